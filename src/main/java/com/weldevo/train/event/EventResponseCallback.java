/*
 * Handles the reply to one event-list request for the fragment that owns the task, turning JSON
 * into EventModel entries and then choosing which view the fragment shows. A reply counts as
 * success only when "status" is 1, and its "obj" array holds the events. Any other status shows a
 * toast with "errorMes" and then the error view, and network errors and unparsable text also lead
 * to the error view.
 */
package com.weldevo.train.event;

import com.weldevo.train.model.EventModel;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventResponseCallback extends StringCallback {
    final EventFragment.LoadEventsTask task;

    EventResponseCallback(EventFragment.LoadEventsTask loadEventsTask) {
        this.task = loadEventsTask;
    }

    @Override
    public void onError(Call call, Exception e) {
        this.task.fragment.showError();
    }

    @Override
    public void onResponse(String response) {
        // Kept on the fragment because UpdateListRunnable skips its update while this text is
        // empty.
        this.task.fragment.responseJson = response;
        try {
            JSONObject json = new JSONObject(this.task.fragment.responseJson);
            if (json.optInt("status") == 1) {
                JSONArray items = json.optJSONArray("obj");
                if (items == null || items.length() < 1) {
                    this.task.fragment.noMoreData = true;
                }
                // The first page replaces the list; later pages are appended to it.
                if (this.task.fragment.requestedPage == 1) {
                    this.task.fragment.events.clear();
                }
                // A short page ends paging: with pageSize 6, a reply of 4 items sets noMoreData,
                // and a reply of 6 clears it.
                if (items == null || items.length() < this.task.fragment.pageSize) {
                    this.task.fragment.noMoreData = true;
                } else {
                    this.task.fragment.noMoreData = false;
                }
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item != null) {
                        this.task.fragment.events.add(new EventModel(item));
                    }
                }
                this.task.fragment.showList();
                return;
            }
            UiUtils.showShortToast(this.task.fragment.appContext, json.optString("errorMes"));
            this.task.fragment.showError();
        } catch (JSONException e) {
            this.task.fragment.showError();
        }
    }
}
