/*
 * Static UI helpers shared across the app: one tracked progress dialog, one reused Toast and one
 * reused FloatToast popup, alert dialogs, dp/px conversion, main-thread dispatch through the
 * application's main Handler, resource lookups through the application context, and soft keyboard
 * control. The static progressDialog, toast and customToast fields carry state between calls, so
 * showing a new progress dialog first dismisses the tracked one. Toast methods do nothing off the
 * main thread; runOnMainThread and dismissProgressDialogOnUiThread are the ways to reach it from
 * elsewhere.
 */
package com.weldevo.train.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.platform.util.StringUtils;

public class UiUtils {

	/**
	 * At most one progress dialog is tracked; showProgressDialog replaces it, and dismissDialog
	 * and DismissDialogTask clear it.
	 */
	public static ProgressDialog progressDialog;

	public static ProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog pd = createProgressDialog(context, title, message, true, cancelListener);
		if (pd != null) {
			try {
				// The old dialog is dismissed and progressDialog set to null before show; if show
				// throws, the field stays null and the unshown pd is still returned.
				dismissDialog(progressDialog);
				pd.show();
				progressDialog = pd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pd;
	}

	public static ProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message) {
		// Same as the cancelable variant, except the dialog cannot be cancelled and no cancel
		// listener is set.
		ProgressDialog pd = createProgressDialog(context, title, message, false, null);
		if (pd != null) {
			try {
				dismissDialog(progressDialog);
				pd.show();
				progressDialog = pd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pd;
	}

	public static ProgressDialog createProgressDialog(Context context,
			CharSequence title, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog pd = null;
		try {
			// A finishing Activity yields null instead of a dialog, and so does any exception
			// while building one, so callers must handle null.
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return pd;
			}
			pd = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setTitle(title);
			pd.setMessage(message);
			pd.setCancelable(cancelable);
			if (cancelable) {
				pd.setOnCancelListener(cancelListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}

	public static void dismissDialog(ProgressDialog dialog) {
		// Both the given dialog and the tracked one are dismissed; passing null still dismisses
		// and clears the tracked one.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				progressDialog = null;
			}
		}
	}

	public static void dismissProgressDialogOnUiThread() {
		runOnMainThread(new DismissDialogTask());
	}

	/**
	 * Kept across calls and never cleared, so the Context given when it is first created is held
	 * by the toast for the life of the process.
	 */
	private static Toast toast;

	public static void showLongToast(final Context context,
			final String content) {
		showToastWithGravity(context, content, Gravity.CENTER, true);
	}

	public static void showLongToast(final Context context, final int content) {
		showToastWithGravity(context, context.getString(content),
				Gravity.CENTER, true);
	}

	public static void showShortToast(Context context, String content) {
		showToastWithGravity(context, content, Gravity.CENTER, false);
	}

	public static void showShortToast(Context context, int content) {
		showToastWithGravity(context, context.getString(content),
				Gravity.CENTER, false);
	}

	public static void showToast(Context context, String content) {
		showShortToast(context, content);
	}

	public static void showBottomToast(Context context, String content) {
		// Places the toast horizontally centered, 100 dp above the bottom edge.
		showToastWithOffset(context, content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpToPx(100,
				context.getResources()), true);
	}

	public static void showCustomToast(Context context, String content,
			int left, int top, boolean isLong) {
		// Offsets are measured from the top-left corner.
		showPopupToast(context, content, Gravity.TOP | Gravity.LEFT,
				left, top, isLong);
	}

	private static FloatToast customToast;

	private static void showToastWithGravity(Context c, String s, int gravity,
			boolean isLong) {
		showToastWithOffset(c, s, gravity, 0, 0, isLong);
	}

	private static void showToastWithOffset(Context c, String s, int gravity,
			int xOffset, int yOffset, boolean isLong) {
		// A null context, blank text or a call off the main thread returns silently; nothing is
		// posted to the main thread.
		if (c == null || StringUtils.isBlank(s)
				|| Thread.currentThread() != c.getMainLooper().getThread()) {
			return;
		}
		// The shared toast is created once; each call sets its text, gravity, offsets and
		// duration.
		if (toast == null) {
			toast = Toast.makeText(c, s, isLong ? Toast.LENGTH_LONG
					: Toast.LENGTH_SHORT);
			toast.setGravity(gravity, xOffset, yOffset);
		} else {
			toast.setText(s);
			toast.setGravity(gravity, xOffset, yOffset);
			toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		}
		if (StringUtils.isNotBlank(s)) {
			toast.show();
		}
	}

	private static void showPopupToast(Context c, String s, int gravity,
			int xOffset, int yOffset, boolean isLong) {
		if (c == null || StringUtils.isBlank(s)
				|| Thread.currentThread() != c.getMainLooper().getThread()) {
			return;
		}
		// While the popup is showing only its text changes, so the new offsets are ignored;
		// otherwise a fresh popup is made at the new position.
		if (customToast == null) {
			customToast = FloatToast.create(c, s, 1.5, xOffset, yOffset);
		} else if (customToast.isShowing()) {
			customToast.setText(s);
		} else {
			customToast = FloatToast.create(c, s, 1.5, xOffset, yOffset);
		}
		if (StringUtils.isNotBlank(s)) {
			customToast.show();
		}
	}

	public static void showAlertDialog(Context context, int iconResId,
			String title, String message, String posString,
			DialogInterface.OnClickListener posListener, String neuString,
			DialogInterface.OnClickListener neuListener, String negString,
			DialogInterface.OnClickListener negListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setIcon(iconResId);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null label leaves that button out, so a dialog can have zero to three buttons.
		if (posString != null) {
			builder.setPositiveButton(posString, posListener);
		}
		if (neuString != null) {
			builder.setNeutralButton(neuString, neuListener);
		}
		if (negString != null) {
			builder.setNegativeButton(negString, negListener);
		}
		// Unlike showMessageDialog, this is not wrapped in try/catch, so failures reach the
		// caller.
		builder.show();
	}

	public static void showMessageDialog(Context context, String title,
			String message, int iconResId) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setIcon(iconResId);
			builder.setTitle(title);
			builder.setMessage(message);
			// A positive button with a null listener just closes the dialog.
			builder.setPositiveButton(R.string.ensure, null);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// Screen unit conversion
	
	/**
	 * convert dp to px
	 */
	public static int dpToPx(int dp) {
		// Rounds half away from zero: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and -3 dp gives
		// -4.5 - 0.5 = -5 px.
		return (int) (dp * getAppContext().getResources().getDisplayMetrics().density
				+ (dp >= 0 ? 0.5f : -0.5f));
	}
	
	public static int dpToPx(int dp, Resources resources) {
		return (int) (dp * resources.getDisplayMetrics().density
				+ (dp >= 0 ? 0.5f : -0.5f));
	}
	
	/**
	 * convert px to dp
	 */
	public static int pxToDp(int px) {
		// At density 1.5, 5 px gives 3.33 + 0.5 = 3.83, truncated to 3 dp.
		return (int) (px / getAppContext().getResources().getDisplayMetrics().density
				+ (px >= 0 ? 0.5f : -0.5f));
	}
	
	public static int pxToDp(int px, Resources resources) {
		return (int) (px / resources.getDisplayMetrics().density
				+ (px >= 0 ? 0.5f : -0.5f));
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// Android system lib extension
	
	/**
	 * get global app context
	 */
	public static Context getAppContext() {
		return TrainAppContext.getInstance();
	}

	/**
	 * get the main/ui thread
	 */
	public static Thread getMainThread() {
		return TrainAppContext.getMainThread();
	}

	/**
	 * get the main/ui thread id 
	 */
	public static long getMainThreadId() {
		return TrainAppContext.getMainThreadId();
	}

	/**
	 * get the main/ui thread handler 
	 */
	public static Handler getMainHandler() {
		return TrainAppContext.getMainHandler();
	}

	public static boolean postDelayedToMainThread(final Runnable runnable,
			long delay) {
		// Returns false when the runnable could not be queued.
		return getMainHandler().postDelayed(runnable, delay);
	}

	public static boolean postToMainThread(final Runnable runnable) {
		return getMainHandler().post(runnable);
	}

	public static void removeMainCallbacks(final Runnable runnable) {
		getMainHandler().removeCallbacks(runnable);
	}

	public static boolean isMainThread() {
		// Compares Process.myTid with the id TrainAppContext stores for the main thread.
		return Process.myTid() == getMainThreadId();
	}

	public static void runOnMainThread(final Runnable runnable) {
		// On the main thread the runnable runs synchronously before this returns; elsewhere it is
		// only queued.
		if (isMainThread())
			runnable.run();
		else
			postToMainThread(runnable);
	}

	public static View inflateView(int resId) {
		// With a null root the inflated view has no parent, and it takes the application context's
		// theme rather than an Activity's.
		return LayoutInflater.from(getAppContext()).inflate(resId, null);
	}

	public static Resources getResources() {
		return getAppContext().getResources();
	}

	public static String getString(int resId) {
		return getResources().getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return getResources().getStringArray(resId);
	}

	public static int getDimensionPixelSize(int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	public static Drawable getDrawable(int resId) {
		return getResources().getDrawable(resId);
	}

	public static int getColor(int resId) {
		return getResources().getColor(resId);
	}

	public static ColorStateList getColorStateList(int resId) {
		return getResources().getColorStateList(resId);
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The EditText must be attached to a window, because its window token identifies which
		// window's keyboard to hide.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 延迟显示输入法
	 */
	public static void showSoftInputDelayed(Context context, EditText editText) {
		// The task runs on the main thread after 300 ms.
		postDelayedToMainThread(new ShowKeyboardTask(context, editText), 300);
	}

	/**
	 * 从父容器中移除view
	 */
	public static void removeFromParent(View v) {
		if (v == null) {
			return;
		}
		ViewParent parent = v.getParent();
		if (parent == null) {
			return;
		}
		// Only ViewGroup parents can remove a child; any other parent leaves the view attached.
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(v);
		}
	}
}
