/*
 * Keeps settings in an in-memory string map that is seeded once from stored preferences with four
 * account values, then read and written by key. Reads and writes ignore null or empty keys, and
 * booleans are held as the strings "true" and "false". Nothing shown here writes the map back to
 * preferences, so puts last only as long as this instance.
 */
package com.weldevo.train.settings;

import com.weldevo.train.TrainAppContext;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingsStore {
	public static final String OPEN_SOUND_KEY = "openSound";
	public static final String OPEN_VIBRATE_KEY = "openVibrate";
	public static final String OPEN_DND_KEY = "openDnd";
	public static final String DND_START_TIME_KEY = "dndStartTime";
	public static final String DND_END_TIME_KEY = "dndEndTime";
	public static final String GESTURE_PASSWORD_KEY = "gesturePassword";

	private Map<String, String> cache = new HashMap<String, String>();
	private boolean loaded = false;

	/**
	 * Only the first call reads preferences, and later calls return at once. Preference changes
	 * made after that first load are never seen through this store.
	 */
	public void loadDefaults(){
		if(!this.loaded){
			this.cache.put("userId", PreferenceUtil.getString(TrainAppContext.getInstance(), "userId", ""));
			this.cache.put("accessToken", PreferenceUtil.getString(TrainAppContext.getInstance(), "accessToken", ""));
			this.cache.put("isAdmin", PreferenceUtil.getString(TrainAppContext.getInstance(), "isAdmin", ""));
			this.cache.put("isVip", PreferenceUtil.getString(TrainAppContext.getInstance(), "isVip", ""));

			this.loaded = true;
		}
	}

	private String booleanOrDefault(String value, Boolean defaultValue){
		if(StringUtils.isEmpty(value))
			return String.valueOf(defaultValue);
		else{
			if (value.trim().equals(Boolean.TRUE.toString()))
				return Boolean.TRUE.toString();
			else
				return Boolean.FALSE.toString();
		}
	}
	private String valueOrDefault(String value, String defaultValue){
		return !StringUtils.isEmpty(value) ? value : defaultValue;
	}

	/**
	 * Returns null for an empty key and also for any key that was never put or loaded.
	 */
	public String getValue(String key) {
		if(StringUtils.isEmpty(key))
			return null;
		else
			return this.cache.get(key);
	}

	/**
	 * True only when the cached value, trimmed, equals "true" exactly and case-sensitively. So "
	 * true " gives true, while "TRUE", an empty value or a missing key gives false.
	 */
	public boolean getBoolean(String key) {
		boolean ret = false;
		if(!StringUtils.isEmpty(key)){
			String value = this.cache.get(key);
			if(!StringUtils.isEmpty(value))
				ret = value.trim().equals(Boolean.TRUE.toString()) ? true : false;
		}
		return ret;
	}

	/**
	 * Empty keys are dropped silently, and a null value is stored as null because HashMap allows
	 * it.
	 */
	public void putValue(String key, String value) {
		if(!StringUtils.isEmpty(key))
			this.cache.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		if(!StringUtils.isEmpty(key)){
			this.cache.put(key, value ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
		}
	}

	// Names the callers use for getValue / putValue.
	public String get(String key) {
		return getValue(key);
	}

	public String getString(String key) {
		return getValue(key);
	}

	public void put(String key, String value) {
		putValue(key, value);
	}
}
