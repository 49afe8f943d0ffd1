/*
 * Empties the input_comment box of the activity that the CommentCallback holds; it is posted to
 * the main thread because it changes a view.
 */
package com.weldevo.train.video;

import android.widget.TextView;

import com.weldevo.train.R;

class CommentClearTask implements Runnable {
    final CommentCallback callback;

    CommentClearTask(CommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TextView commentBox = (TextView) callback.activity.findViewById(R.id.input_comment);
        commentBox.setText("");
    }
}
