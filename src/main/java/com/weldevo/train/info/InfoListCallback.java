package com.weldevo.train.info;

import com.weldevo.train.model.InfoModel;
import com.weldevo.train.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of articles into the fragment. Every failure path ends in refreshData.
 */
class InfoListCallback extends com.zhy.http.okhttp.callback.StringCallback {
    final InfoFragment.ArticleLoadTask task;
    InfoListCallback(InfoFragment.ArticleLoadTask task) {
        this.task = task;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        this.task.fragment.refreshData();
    }

    @Override
    public void onResponse(String responseBody) {
        // Stored before parsing, so ListUpdateRunnable sees a non-empty title even when parsing
        // then fails.
        this.task.fragment.title = responseBody;

        try {
            JSONObject jsonObject = new JSONObject(this.task.fragment.title);
            if (jsonObject.optInt("status") == 1) {
                JSONArray array = jsonObject.optJSONArray("obj");
                if (array == null || array.length() < 1) {
                    this.task.fragment.loading = true;
                }
                // Page 1 replaces the list and later pages append to it.
                if (this.task.fragment.startPage == 1) {
                    this.task.fragment.articles.clear();
                }
                // This overrides the empty check above. With pageSize 10, a page of 7 sets loading
                // and a page of 10 clears it.
                if(array == null || array.length() < this.task.fragment.pageSize){
                    this.task.fragment.loading = true;
                }else{
                    this.task.fragment.loading = false;
                }
                int arrayLength = array == null ? 0 : array.length();
                // If a JSONException is thrown part way through, the items already added stay in
                // the list when refreshData runs.
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject jsonObject1 = array.getJSONObject(i);
                    if (jsonObject1 != null) {
                        InfoModel model = new InfoModel(jsonObject1);
                        this.task.fragment.articles.add(model);
                    }
                }
                this.task.fragment.reloadPage();
            } else {
                UiUtils.showShortToast(this.task.fragment.context, jsonObject.optString("errorMes"));
                this.task.fragment.refreshData();
            }
        } catch (JSONException e) {
            this.task.fragment.refreshData();
        }
    }
}
