/*
 * Puts a ListView inside the pull-to-refresh layout and passes the adapter and click listener
 * through to it. Every position the list reports is shifted by one because of the header row.
 */
package com.weldevo.train.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. The list gets exactly one non-selectable header row, so item
 * positions start at 1 (the item listeners read position - 1).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs carry the list attributes (divider, selector...) to the inner list
        ListView list = new ListView(context, attrs);
        // The platform list id replaces the id from the shared attrs, so the outer view alone
        // carries the XML id.
        list.setId(android.R.id.list);
        View headerRow = new View(context);
        // The header row has zero height, so it takes up no space.
        headerRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Added while no adapter is set yet. The false makes the row unselectable, so taps on it
        // never reach the item click listener.
        list.addHeaderView(headerRow, null, false);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
