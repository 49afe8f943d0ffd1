/*
 * Dialog-sized screen that lets the user take a photo or pick one from the gallery, then returns
 * the image's file path to the caller. Both routes end with the image in one temp file in the
 * camera cache directory. That path goes back in the caller's own intent under PHOTO_PATH_KEY with
 * RESULT_OK. Cancel, back, unhandled touches and non-OK results all return RESULT_CANCELED.
 * photoPath links the outgoing capture to the returning result and survives recreation through the
 * saved state.
 */
package com.weldevo.train.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weldevo.train.BaseActivity;
import com.weldevo.train.R;
import com.weldevo.train.util.CacheUtils;
import com.weldevo.train.util.ImageUtils;
import com.weldevo.train.util.MediaIntents;
import com.weldevo.train.util.UiUtils;

import java.io.File;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {
	private String photoPath;
	/**
	 * Request codes for the capture and gallery intents; handleSelectedPhoto compares against them
	 * to tell a pick from a capture.
	 */
	public static final int REQUEST_CODE_TAKE_PHOTO = 1000000000;
	public static final int REQUEST_CODE_PICK_PHOTO = 1000000001;
	public static final int REQUEST_CODE_THIRD = 1000000002;
	public static final String PHOTO_PATH_KEY = "photo_path";
	/**
	 * The launching intent is reused as the result intent, so the path extra is added to the
	 * caller's own intent.
	 */
	private Intent callerIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_head);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.dialog_layout).setOnClickListener(this);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		callerIntent = getIntent();
		// the camera may have outlived this screen: its photo goes to the path chosen before
		photoPath = savedInstanceState == null ? null : savedInstanceState.getString(PHOTO_PATH_KEY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PHOTO_PATH_KEY, photoPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:
			setResult(Activity.RESULT_CANCELED, callerIntent);
			finish();
			break;
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			break;
		default:
			setResult(Activity.RESULT_CANCELED, callerIntent);
			finish();
			break;
		}
	}

	/**
	 * Capture needs mounted external storage; without it a toast is shown and the screen stays
	 * open.
	 */
	private void takePhoto() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			UiUtils.showShortToast(this, R.string.sdcard_not_mount);
			return;
		}
		// createTempPhotoFile sets photoPath before the camera starts, so the returning result
		// knows where the photo went.
		MediaIntents.captureImage(this, Uri.fromFile(createTempPhotoFile()), REQUEST_CODE_TAKE_PHOTO);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(Activity.RESULT_CANCELED, callerIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always uses the same file name, so each capture or pick overwrites the previous temp image.
	 * It also records the path in photoPath as a side effect.
	 */
	private File createTempPhotoFile() {
		File cacheFile = new File(CacheUtils.getCameraDir(this), "take_or_select_temp.jpg");
		photoPath = cacheFile.getAbsolutePath();
		return cacheFile;
	}

	private void pickPhoto() {
		MediaIntents.pickImage(this, REQUEST_CODE_PICK_PHOTO);
	}

	/**
	 * Called for touches no view consumed; any such touch cancels and closes the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setResult(Activity.RESULT_CANCELED, callerIntent);
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as the user backing out of the camera or gallery, cancels this
		// screen too.
		if (resultCode == Activity.RESULT_OK) {
			ProgressDialog dialog = UiUtils.showProgressDialog(this, "", "加载中", null);
			handleSelectedPhoto(requestCode, data);
			UiUtils.dismissDialog(dialog);
		} else {
			setResult(Activity.RESULT_CANCELED, callerIntent);
			finish();
		}
	}

	/**
	 * For a pick, data must carry a Uri. That Uri is resolved to a file path and copied over the
	 * temp file. For a capture, the camera already wrote to photoPath, so control goes straight to
	 * returning it.
	 */
	private void handleSelectedPhoto(int requestCode, Intent data) {

		if (requestCode == REQUEST_CODE_PICK_PHOTO) {
			if (data == null) {
				UiUtils.showShortToast(this, R.string.select_photo_error);
				setResult(Activity.RESULT_CANCELED, callerIntent);
				finish();
				return;
			}
			Uri uri = data.getData();
			if (uri == null) {
				UiUtils.showShortToast(this, R.string.select_photo_error);
				setResult(Activity.RESULT_CANCELED, callerIntent);
				finish();
				return;
			}
			String src = ImageUtils.getPathFromUri(this, uri);
			if (src != null) {
				// copy the picked image into the temp photo file
				createTempPhotoFile();
				
				CacheUtils.copyFile(src, photoPath);
			}
		}
		// A non-null path is returned to the caller; without one the caller gets RESULT_CANCELED
		// after an error toast.
		if (photoPath != null) {
			callerIntent.putExtra(PHOTO_PATH_KEY, photoPath);
			setResult(Activity.RESULT_OK, callerIntent);
			finish();
		} else {
			UiUtils.showShortToast(this, R.string.photo_file_error);
			setResult(Activity.RESULT_CANCELED, callerIntent);
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The caller gets the outcome in its own onActivityResult under requestCode and reads the path
	 * from PHOTO_PATH_KEY.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SelectPhotoActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
}
