/*
 * Applies a reply to the collection-list request to the fragment's shared state. Both outcomes
 * first close the progress dialog and end the pull gesture. A status of 1 merges the obj array
 * into collections according to startPage, sets noMoreData from the page size, then calls
 * showList. A failure status, a parse error or a network error sets needRefresh and shows the
 * error panel.
 */
package com.weldevo.train.collection;

import com.weldevo.train.model.CollectionModel;
import com.weldevo.train.util.UiUtils;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CollectionResponseCallback extends com.zhy.http.okhttp.callback.StringCallback {
    /**
     * The task is held only for its reference to the fragment.
     */
    final CollectionFragment.CollectionFetchTask task;

    CollectionResponseCallback(CollectionFragment.CollectionFetchTask task) {
        this.task = task;
    }

    @Override
    public void onError(Call call, Exception e) {
        UiUtils.dismissDialog(task.fragment.loadingDialog);
        task.fragment.listView.onRefreshComplete();
        task.fragment.needRefresh = true;
        task.fragment.loadingPage.showErrorState();
    }

    @Override
    public void onResponse(String string) {
        UiUtils.dismissDialog(task.fragment.loadingDialog);
        task.fragment.listView.onRefreshComplete();
        // Stored before parsing, so showList sees a non-empty lastResponse even when this body
        // fails to parse.
        task.fragment.lastResponse = string;
        try {
            JSONObject jsonObject = new JSONObject(task.fragment.lastResponse);
            if (jsonObject.optInt("status") == 1) {
                JSONArray jsonArray = jsonObject.optJSONArray("obj");
                // An empty page ends paging; page 1 empties the list, a later page keeps its
                // current items, and showList shows the empty state only for an empty list.
                if (jsonArray == null || jsonArray.length() < 1) {
                    task.fragment.noMoreData = true;
                    task.fragment.needRefresh = false;
                    if (task.fragment.startPage == 1) task.fragment.collections.clear();
                    task.fragment.loadingPage.hideAllStates();
                    task.fragment.showList();
                    return;
                }
                if (task.fragment.startPage == 1) {
                    task.fragment.collections.clear();
                }
                // A short page means no more items remain. With pageSize 6, a reply of 4 items
                // sets noMoreData, while exactly 6 keeps pull-up enabled.
                if (jsonArray.length() < task.fragment.pageSize) {
                    task.fragment.noMoreData = true;
                } else {
                    task.fragment.noMoreData = false;
                }
                int length = jsonArray.length();
                // Items are appended in the reply's order, after any already held.
                for (int i = 0; i < length; i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    if (itemJson != null) {
                        task.fragment.collections.add(new CollectionModel(itemJson));
                    }

                }
                task.fragment.needRefresh = false;
                task.fragment.loadingPage.hideAllStates();
                task.fragment.showList();

            } else {
                UiUtils.showShortToast(task.fragment.appContext, jsonObject.optString("errorMes"));
                task.fragment.needRefresh = true;
                task.fragment.loadingPage.showErrorState();
            }
        } catch (JSONException e) {

            // A body that is not valid JSON, or an array element that is not an object, leaves
            // needRefresh set so the next resume retries.
            task.fragment.needRefresh = true;
            task.fragment.loadingPage.showErrorState();
        }
    }
}
