/*
 * Handles taps on the video grid: looks up the tapped VideoModel in the fragment's list, records
 * an analytics event named after its title, and opens VideoDetailActivity with the model as an
 * extra.
 */
package com.weldevo.train.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldevo.train.model.VideoModel;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the clicked video. The grid has no header row, so the position indexes the list directly.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final VideoFragment fragment;

    ItemClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes videos directly; a header row added to the grid would shift every index
        // by one.
        VideoModel video = this.fragment.videos.get(position);
        // The event id is the video's title, so the counts are kept per video.
        MobclickAgent.onEvent(this.fragment.appContext, video.getTitle());
        Intent intent = new Intent(this.fragment.appContext, VideoDetailActivity.class);
        intent.putExtra("videoModel", video);
        // The start goes through the application context, not an activity, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.appContext.startActivity(intent);
    }
}
