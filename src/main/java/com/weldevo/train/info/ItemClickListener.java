/*
 * Opens the detail screen for a tapped article. It first logs an analytics event named by the
 * article's title, then passes the article itself as a serializable extra.
 */
package com.weldevo.train.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final InfoFragment fragment;
    ItemClickListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one, so position 1 opens articles.get(0).
        final int index = position - 1;
        MobclickAgent.onEvent(this.fragment.context, this.fragment.articles.get(index).getTitle());
        Intent intent = new Intent(this.fragment.context, InfoDetailActivity.class);
        intent.putExtra("infoModel", this.fragment.articles.get(index));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.context.startActivity(intent);
    }
}
