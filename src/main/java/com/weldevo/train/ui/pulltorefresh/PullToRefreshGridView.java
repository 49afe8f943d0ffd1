/*
 * Puts a GridView inside the pull-to-refresh layout and passes the adapter and click listener
 * through to it.
 */
package com.weldevo.train.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/** Pull-to-refresh GridView (no header: positions index the adapter directly). */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs carry the grid attributes (numColumns, spacing...) to the inner grid
        GridView grid = new GridView(context, attrs);
        // The inner grid drops the id it got from the shared attrs, so only the outer view carries
        // the XML id.
        grid.setId(NO_ID);
        return grid;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
