/*
 * Empties the comment input box of the activity held by the given CommentCallback. CommentCallback
 * posts it to the main thread after a comment is accepted.
 */
package com.weldevo.train.info;

import android.widget.TextView;

import com.weldevo.train.R;

class ClearInputRunnable implements Runnable {
    final CommentCallback callback;

    ClearInputRunnable(final CommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TextView textView = (TextView) this.callback.activity.findViewById(R.id.input_comment);
        textView.setText("");
    }
}
