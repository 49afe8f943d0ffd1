/*
 * Opens the detail screen for a tapped event, first logging the event's title as an analytics
 * event.
 */
package com.weldevo.train.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final EventFragment fragment;

    ItemClickListener(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the events index, so position 1 maps to the first
        // event.
        MobclickAgent.onEvent(this.fragment.appContext, this.fragment.events.get(position - 1).getTitle());
        Intent intent = new Intent(this.fragment.appContext, EventDetailActivity.class);
        intent.putExtra("eventModel", this.fragment.events.get(position - 1));
        // The new-task flag lets the start work even when appContext is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.appContext.startActivity(intent);
    }
}
