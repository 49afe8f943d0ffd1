/*
 * Opens the detail for a tapped newest-items row. It looks up the row's NewestModel by position in
 * newestList and, by its type, calls the matching load…Detail with the model's entity id. Other
 * types do nothing.
 */
package com.weldevo.train.home;

import android.view.View;
import android.widget.AdapterView;

import com.weldevo.train.model.NewestModel;

class NewestItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;

    NewestItemClickListener(final HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches a newestList index because NewestAdapter serves rows straight from
        // that list.
        NewestModel model = fragment.newestList.get(position);
        switch (model.getType()) {
        case "activity":
            fragment.loadActivityDetail(model.getEntityId());
            break;
        case "video":
            fragment.loadVideoDetail(model.getEntityId());
            break;
        case "article":
            fragment.loadArticleDetail(model.getEntityId());
            break;
        default:
            break;
        }
    }


}
