/*
 * Opens the detail for a tapped recommendation. It looks up the RecommendModel at that position in
 * recommendList and, by its type, calls the matching load…Detail with the model's own id, not an
 * entity id. Other types do nothing.
 */
package com.weldevo.train.home;

import android.view.View;
import android.widget.AdapterView;

import com.weldevo.train.model.RecommendModel;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;

    RecommendItemClickListener(final HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches a recommendList index because RecommendAdapter serves rows straight
        // from that list.
        RecommendModel model = fragment.recommendList.get(position);
        switch (model.getType()) {
        case "activity":
            fragment.loadActivityDetail(model.getId());
            break;
        case "video":
            fragment.loadVideoDetail(model.getId());
            break;
        case "article":
            fragment.loadArticleDetail(model.getId());
            break;

        default:
            break;
        }
    }

}
