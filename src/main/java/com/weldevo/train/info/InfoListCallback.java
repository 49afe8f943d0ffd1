package com.weldevo.train.info;

import com.weldevo.train.model.InfoModel;
import com.weldevo.train.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of articles into the fragment. Every failure path ends in showError.
 */
class InfoListCallback extends com.zhy.http.okhttp.callback.StringCallback {
    final InfoFragment.ArticleLoadTask task;
    InfoListCallback(InfoFragment.ArticleLoadTask task) {
        this.task = task;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        this.task.fragment.showError();
    }

    @Override
    public void onResponse(String responseBody) {
        // Stored before parsing, so ListUpdateRunnable sees a non-empty responseBody even when
        // parsing then fails.
        this.task.fragment.responseBody = responseBody;

        try {
            JSONObject jsonObject = new JSONObject(this.task.fragment.responseBody);
            if (jsonObject.optInt("status") == 1) {
                JSONArray array = jsonObject.optJSONArray("obj");
                if (array == null || array.length() < 1) {
                    this.task.fragment.noMoreData = true;
                }
                // Page 1 replaces the list and later pages append to it.
                if (this.task.fragment.startPage == 1) {
                    this.task.fragment.articles.clear();
                }
                // This overrides the empty check above. A page shorter than pageSize sets
                // noMoreData and a full page clears it.
                if(array == null || array.length() < this.task.fragment.pageSize){
                    this.task.fragment.noMoreData = true;
                }else{
                    this.task.fragment.noMoreData = false;
                }
                int arrayLength = array == null ? 0 : array.length();
                // If a JSONException is thrown part way through, the items already added stay in
                // the list when showError runs.
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        this.task.fragment.articles.add(new InfoModel(item));
                    }
                }
                this.task.fragment.showList();
            } else {
                UiUtils.showShortToast(this.task.fragment.context, jsonObject.optString("errorMes"));
                this.task.fragment.showError();
            }
        } catch (JSONException e) {
            this.task.fragment.showError();
        }
    }
}
