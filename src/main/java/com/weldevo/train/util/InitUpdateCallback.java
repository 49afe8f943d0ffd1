/*
 * Turns the server's update answer into user-facing actions. UpdateCheckCallback passes the parsed
 * "obj" to onResult, which stores the context and then calls processUpdateInfo. That method copies
 * the offered version, URL, size and force flag into package-visible fields. It also records in
 * preferences and by local broadcast whether a new version exists. Then it either starts
 * SilentDownloadTask or builds a confirmation dialog. The dialog's listener classes and download
 * tasks keep a reference to this object and read those fields later, so the fields must be filled
 * before any button is clicked.
 */
package com.weldevo.train.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.weldevo.train.R;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.settings.update.UpdateCallback;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class InitUpdateCallback implements UpdateCallback
{
	private static final String TAG = "InitUpdateCallback";

	Context context = null;
	private boolean showNewestToast = false;
	private boolean showIgnoreOption = false;

	private boolean silentDownload = false;

	public InitUpdateCallback(boolean silentDownload)
	{
		this.silentDownload = silentDownload;
	}

	public InitUpdateCallback(boolean showNewestToast, boolean showIgnore)
	{
		this.showNewestToast = showNewestToast;
		this.showIgnoreOption = showIgnore;
	}

	private AlertDialog.Builder dialogBuilder;
	String versionName;
	String downloadUrl;
	boolean forceUpdate;
	String savePath;
	String apkName;
	int fileSize;

	private String updateHint;

	/**
	 * Sets the context first because processUpdateInfo and every listener read it; calling
	 * processUpdateInfo without a prior onResult leaves context null.
	 */
	@Override
	public void onResult(Context context, Object result)
	{
		this.context = context;
		processUpdateInfo((JSONObject) result);
	}

	/**
	 * Returns true only when the confirmation dialog is shown; a null input, no update, silent
	 * download or an ignored version all return false.
	 */
	public boolean processUpdateInfo(JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			if (jsonObject.optInt("isNeedUpdate") == 1)
			{
				// get relative parameters from JSONObject
				JSONObject updateEntity = jsonObject.optJSONObject("updateEntity");
				versionName = updateEntity.optString("updateVersionName");
				String updateContent = updateEntity.optString("updateHint");

				downloadUrl = updateEntity.optString("url");
				forceUpdate = jsonObject.optBoolean("forceUpdate", false);
				fileSize = updateEntity.optInt("fileSize");

				// In silent mode the new-version flag and broadcast below are skipped; only the
				// background download is started.
				if (silentDownload)
				{
					new Thread(new SilentDownloadTask(this)).start();
				}
				else
				{

					// The flag key carries the installed versionCode, so the stored "new version
					// available" state applies only to the current build.
					PreferenceUtil.putBoolean(context, getVersionKey(context), true);
					Intent intent = new Intent(BroadcastActions.ACTION_NEW_VERSION_CHANGED);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

					// The dialog is skipped only when the ignore option is on and the offered name
					// equals the stored ignored name, ignoring case; for example "2.1" against
					// stored "2.1" shows nothing.
					if (!showIgnoreOption || !versionName.equalsIgnoreCase(PreferenceUtil.getString(context, "ignore_version", "")))
					{
						dialogBuilder = new AlertDialog.Builder(context);
						dialogBuilder.setTitle(context.getString(R.string.confirm_install_hint) + " Version" + versionName);

						if (StringUtils.isNotEmpty(updateContent))
						{
							if (fileSize > 0)
							{
								// Converts bytes to megabytes with two decimals, for example
								// 5242880 / 1024 / 1024 gives "5.00MB"; the size is shown only
								// alongside non-empty update text.
								String filesize = new DecimalFormat("0.00").format(((float) fileSize) / 1024 / 1024) + "MB";
								dialogBuilder.setMessage(updateContent + "\n" + context.getString(R.string.update_file_size) + filesize);
							}
							else
							{
								dialogBuilder.setMessage(updateContent);
							}
						}
						else
						{
							dialogBuilder.setMessage(R.string.confirm_install);
						}
						dialogBuilder.setPositiveButton(R.string.do_update_app, new InstallClickListener(this));

						if (showIgnoreOption)
						{
							dialogBuilder.setNeutralButton(context.getResources().getString(R.string.ignore_update), new IgnoreVersionListener(this));
						}

						// A forced update cannot be dismissed by back or by tapping outside, and
						// it gets no cancel button, so only install, or ignore when enabled,
						// remain.
						if (forceUpdate)
						{
							dialogBuilder.setCancelable(false);
						}
						else
						{
							dialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), new CancelClickListener(this));
						}
						dialogBuilder.show();

						return true;
					}
				}

			}
			else
			{
				// Clears the new-version flag for this build and broadcasts, so listeners see the
				// change even when no toast follows.
				PreferenceUtil.putBoolean(context, getVersionKey(context), false);
				Intent intent = new Intent(BroadcastActions.ACTION_NEW_VERSION_CHANGED);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

				if (showNewestToast)
				{
					UiUtils.showMessageDialog(context, "", context.getString(R.string.newest_version), 0);
				}
			}
		}
		return false;
	}

	/**
	 * Builds "NEWVERSION_" plus the installed versionCode, for example "NEWVERSION_12"; if the
	 * package lookup throws, the bare prefix is returned.
	 */
	private static String getVersionKey(Context context)
	{
		String versionKey = "NEWVERSION_";
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionKey += packageInfo.versionCode;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return versionKey;
	}
}
