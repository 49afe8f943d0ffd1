/*
 * Handles the reply for one page of the video list requested by VideoFragment.LoadVideoListTask
 * and writes the result into that fragment's shared fields: responseBody, videos and endReached,
 * then showContent or showError. A network error, a status other than 1 or unparsable JSON all end
 * in showError; only a good reply changes the list.
 */
package com.weldevo.train.video;

import com.weldevo.train.model.VideoModel;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of videos into the fragment.
 */
class VideoListCallback extends StringCallback {
    final VideoFragment.LoadVideoListTask task;

    VideoListCallback(VideoFragment.LoadVideoListTask task) {
        this.task = task;
    }

    @Override
    public void onError(Call call, Exception e) {
        // A failed request leaves videos and endReached as they were.
        this.task.fragment.showError();
    }

    @Override
    public void onResponse(String response) {
        VideoFragment fragment = this.task.fragment;
        // RefreshStateTask reads this as "a reply came".
        fragment.responseBody = response;
        try {
            JSONObject json = new JSONObject(response);
            // 1 is the only success; any other value, including a missing field read as 0, falls
            // through to the toast.
            if (json.optInt("status") == 1) {
                JSONArray items = json.optJSONArray("obj");
                // Page 1 replaces the list and later pages append to it.
                if (fragment.startPage == 1) {
                    fragment.videos.clear();
                }
                // Paging ends when a page comes back short or without an obj array: with pageSize
                // 10, a page of 7 items sets endReached, while a full page of 10 leaves it false
                // and one more request is needed.
                fragment.endReached = items == null || items.length() < fragment.pageSize;
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item != null) {
                        fragment.videos.add(new VideoModel(item));
                    }
                }
                fragment.showContent();
                return;
            }
            // The server's errorMes is shown before the error state.
            UiUtils.showShortToast(fragment.appContext, json.optString("errorMes"));
            fragment.showError();
        } catch (JSONException e) {
            fragment.showError();
        }
    }
}
