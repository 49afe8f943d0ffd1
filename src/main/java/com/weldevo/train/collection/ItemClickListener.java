/*
 * Opens the detail of a tapped collection row. It logs an analytics event named by the item's
 * title, then has the fragment fetch the video or article detail by id.
 */
package com.weldevo.train.collection;

import android.view.View;
import android.widget.AdapterView;

import com.weldevo.train.model.CollectionModel;
import com.umeng.analytics.MobclickAgent;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final CollectionFragment fragment;

    ItemClickListener(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one, so position 1 reads collections index 0.
        CollectionModel collectionModel = fragment.collections.get(position - 1);
        MobclickAgent.onEvent(fragment.appContext, collectionModel.getTitle());

        // Only video and article items trigger a fetch; other types do nothing here.
        switch (collectionModel.getType()) {
            case "video":
                fragment.fetchVideo(collectionModel.getId());
                break;
            case "article":
                fragment.fetchArticle(collectionModel.getId());
                break;
        }
    }
}
