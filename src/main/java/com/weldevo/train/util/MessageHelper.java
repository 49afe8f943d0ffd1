/*
 * Holds localized error and authentication message strings in static fields, filled once from a
 * Context's resources, and decides whether a message may be shown for a given context.
 * canShowMessage loads the strings on its first call, then allows showing for any non-Activity
 * context, or for an Activity that is not finishing.
 */
package com.weldevo.train.util;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.weldevo.train.R;
import com.weldevo.train.platform.util.Logger;

public class MessageHelper
{
	/**
	 * Each public string stays null until loadStrings copies it from resources.
	 */
	public static String			errorText				= null;

	public static String			serverError				= null;

	public static String			networkError			= null;

	public static String			serverErrorData			= null;

	public static String			authFailLogin			= null;

	public static String			authFail				= null;

	public static String			authConflict			= null;

	public static String			authLoginFailLimit		= null;

	public static String			authLoginPwdError		= null;

	public static String			authErrorMessage		= null;

	public static String			refreshTokenError		= null;

	private static final String		logTag					= "MessageHelper";

	/**
	 * Lets canShowMessage skip the resource lookups after the first complete load.
	 */
	private static boolean			stringsLoaded			= false;

	private static String			illegalArguments		= null;

	/**
	 * Each field is fetched only while still null, so repeated calls keep the first values read.
	 */
	public static void loadStrings(Context context)
	{
		if (errorText == null)
		{
			errorText = context.getResources().getString(R.string.error);
		}

		if (serverError == null)
		{
			serverError = context.getResources().getString(R.string.server_error);
		}

		if (networkError == null)
		{
			networkError = context.getResources().getString(R.string.error_network);
		}

		if (serverErrorData == null)
		{
			serverErrorData = context.getString(R.string.server_error_data);
		}

		if (authFailLogin == null)
		{
			authFailLogin = context.getResources().getString(R.string.auth_fail_login);
		}

		if (authFail == null)
		{
			authFail = context.getResources().getString(R.string.auth_fail);
		}

		if (authConflict == null)
		{
			authConflict = context.getResources().getString(R.string.auth_conflict);
		}

		if (authLoginFailLimit == null)
		{
			authLoginFailLimit = context.getResources().getString(R.string.auth_login_fail_limit);
		}

		if (authLoginPwdError == null)
		{
			authLoginPwdError = context.getResources().getString(R.string.auth_login_pwd_err);
		}

		if (refreshTokenError == null)
		{
			refreshTokenError = context.getResources().getString(R.string.error_refresh_token);
		}

		if (illegalArguments == null)
		{
			illegalArguments = context.getResources().getString(R.string.illegal_arguments);
		}

		// Set only after every lookup returns; if one throws, the flag stays false and the next
		// canShowMessage call retries the load.
		stringsLoaded = true;
	}

	// 防止出现BadTokenException
	public static boolean canShowMessage(Message msg, Context context)
	{
		// Starts false so that an Activity which is finishing falls through without being allowed.
		boolean canShow = false;
		if (!stringsLoaded)
		{
			loadStrings(context);
		}
		if (!(context instanceof Activity))
		{
			// contexts that are not activities are always allowed
			Logger.log(logTag, "status=0");
			canShow = true;
		}
		else
		{
			Activity activity = (Activity) context;
			// For example, an Activity inside its finish() call returns false here.
			if (!activity.isFinishing())
			{
				Logger.log(logTag, "status=0");
				canShow = true;
			}
		}
		return canShow;
	}
}
