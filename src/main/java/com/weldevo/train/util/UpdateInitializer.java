/*
 * Holds a static initialize entry point whose body is empty, so calling it has no effect.
 */
package com.weldevo.train.util;

import android.content.Context;

public class UpdateInitializer
{
	private static final String TAG = UpdateInitializer.class.getSimpleName();

	public static void initialize(Context context)
	{
	}
	
}
