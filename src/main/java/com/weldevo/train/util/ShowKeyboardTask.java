package com.weldevo.train.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * 显示输入法的任务
 */
final class ShowKeyboardTask extends TimerTask {
    final Context context;
    final EditText inputView;

    ShowKeyboardTask(Context context, EditText inputView) {
        this.context = context;
        this.inputView = inputView;
    }
    
    /**
     * Runs on the main thread. showSoftInput and then toggleSoftInput are both called with
     * SHOW_FORCED, and the context is used only to get the input method service.
     */
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
