/*
 * Shows a Toast's view as a floating window at a chosen screen position for a set number of
 * seconds. The Toast is used only to build the view. show adds that view to the WindowManager with
 * its own layout parameters, and a delayed message to the nested Handler removes it when the time
 * runs out. The showing flag links the two: show either adds the view or restarts the timer, and
 * hide clears the flag, drops pending messages and removes the view.
 */
package com.weldevo.train.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.weldevo.train.R;

public class FloatToast {
    private static final int MSG_HIDE = 2;
    private Toast toast;
    private boolean showing = false;
    private View toastView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private double durationSeconds;
    private HideHandler hideHandler;

    /**
     * Created in the constructor, so it binds to the looper of the thread that builds the toast
     * and runs hide on that thread.
     */
    private class HideHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
            }
        }
    }

    public void hide() {
        showing = false;
        // a hide by hand cancels the timer's
        hideHandler.removeCallbacksAndMessages(null);
        windowManager.removeView(toastView);
    }

    private FloatToast(Context context, String text, double durationSeconds, final int platX, final int platY) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        hideHandler = new HideHandler();
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, platX + toast.getView().getWidth() / 2, platY + 200);

        toastView = toast.getView();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.ToastAnimation;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        layoutParams.x = platX;
        layoutParams.y = platY;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The window takes neither focus nor touches, so input reaches what lies beneath it, and
        // it keeps the screen on while shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.durationSeconds = durationSeconds;
    }

    public static FloatToast create(final Context context, String text, double durationSeconds, final int platX, final int platY) {
        return new FloatToast(context, text, durationSeconds, platX, platY);
    }

    public void setText(String text) {
        toast.setText(text);
        toastView = toast.getView();
    }

    public void setPosition(int platX, int platY) {
        toast.setGravity(Gravity.TOP | Gravity.LEFT, platX + toast.getView().getWidth() / 2, platY);
        toastView = toast.getView();
        layoutParams.x = platX;
        layoutParams.y = platY;
        // The new position is pushed to the window only while it is shown; otherwise it applies on
        // the next show.
        if (showing) {
            windowManager.updateViewLayout(toastView, layoutParams);
        }
    }

    /**
     * Calling show again while visible only restarts the timer. With durationSeconds 1.5, the hide
     * message fires 1500 ms after the latest call.
     */
    public void show() {
        if (showing) {
            hideHandler.removeCallbacksAndMessages(null);
        } else {
            windowManager.addView(toastView, layoutParams);
        }
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE, (long) (this.durationSeconds * 1000));
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

}
