package com.weldevo.train.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldevo.train.model.EventModel;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final EventFragment fragment;

    ItemClickListener(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        MobclickAgent.onEvent(this.fragment.appContext, ((EventModel) this.fragment.events.get(position - 1)).getTitle());
        Intent intent = new Intent(this.fragment.appContext, EventDetailActivity.class);
        intent.putExtra("eventModel", (Serializable) this.fragment.events.get(position - 1));
        intent.addFlags(268435456);
        this.fragment.appContext.startActivity(intent);
    }
}
