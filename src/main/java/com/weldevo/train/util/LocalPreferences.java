/*
 * Wraps named SharedPreferences files with one cached wrapper per name, all created from the
 * application context. The helpers cover strings, ints, booleans, string lists stored as numbered
 * keys, and Serializable objects stored as Base64 text. Every write uses commit, which writes to
 * disk synchronously. Readers fall back to "", 0, false or null when a value is missing.
 */
package com.weldevo.train.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.weldevo.train.TrainAppContext;
import com.weldevo.train.platform.util.Base64Utils;
import com.weldevo.train.platform.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalPreferences
{
	private final static String DEFAULT_PREF_NAME = "xinzhu";

	private static String DEFAULT_KEY = "DEFAULTKEY";

	public final static String ACCESSOR_NAME = "LocalAccessor";

	private SharedPreferences prefs = null;

	/**
	 * The cache is keyed by the requested name, and getDefault uses its own key, so
	 * getInstance(null) and getDefault return different wrappers over the same default file.
	 */
	private static Map<String, LocalPreferences> instances = new HashMap<String, LocalPreferences>();

	private LocalPreferences(String prefName)
	{
		Context context = TrainAppContext.getInstance();

		if (StringUtils.isEmpty(prefName))
			prefs = context.getSharedPreferences(DEFAULT_PREF_NAME, Context.MODE_PRIVATE);
		else
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

	}

	public static LocalPreferences getDefault()
	{
		LocalPreferences instance = instances.get(DEFAULT_KEY);

		if (instance == null)
		{
			instance = new LocalPreferences(null);
			instances.put(DEFAULT_KEY, instance);
		}

		return instance;
	}

	/**
	 * Creates the wrapper on the first request for a name and returns the cached one afterwards;
	 * an empty or null name opens the default file.
	 */
	public static LocalPreferences getInstance(String prefName)
	{
		LocalPreferences instance = instances.get(prefName);

		if (instance == null)
		{
			instance = new LocalPreferences(prefName);
			instances.put(prefName, instance);
		}

		return instance;
	}

	public void putString(String key, String value)
	{
		Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public String getString(String key)
	{
		if (prefs != null)
			return prefs.getString(key, "");
		return "";
	}

	public void putBoolean(String key, Boolean value)
	{
		Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public void putInt(String key, int value)
	{
		Editor edit = prefs.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public int getInt(String key)
	{
		if (prefs != null)
			return prefs.getInt(key, 0);
		return 0;

	}

	public Boolean getBoolean(String key)
	{
		if (prefs != null)
			return prefs.getBoolean(key, false);
		return false;
	}

	public void remove(String key)
	{
		if (prefs != null)
		{
			Editor edit = prefs.edit();
			edit.remove(key);
			edit.commit();
		}
	}

	/**
	 * Stores the count under key + "_size" and each item under key + "_" + index. For example,
	 * ["a","b"] under "hist" writes hist_size=2, hist_0="a" and hist_1="b". Entries beyond a
	 * shorter new list stay in the file, but getStringList stops reading at the stored size.
	 */
	public void putStringList(String key, ArrayList<String> list)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key + "_size", list.size());
		for (int i = 0; i < list.size(); i++)
		{
			editor.remove(key + "_" + i);

			editor.putString(key + "_" + i, list.get(i));
		}

		editor.commit();
	}

	/**
	 * Reads exactly the stored count of items; a missing count gives an empty list, and a missing
	 * item reads as "".
	 */
	public ArrayList<String> getStringList(String key)
	{
		if (prefs != null)
		{
			ArrayList<String> list = new ArrayList<String>();
			int size = prefs.getInt(key + "_size", 0);
			for (int i = 0; i < size; i++)
			{
				list.add(prefs.getString(key + "_" + i, ""));
			}
			return list;
		}
		return null;
	}

	/**
	 * Uses the stored count to find the numbered entries, so it removes only the items written by
	 * the last putStringList.
	 */
	public void removeStringList(String key)
	{
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			int size = prefs.getInt(key + "_size", 0);
			for (int i = 0; i < size; i++)
			{
				editor.remove(key + "_" + i);
			}
			editor.remove(key + "_size");
			editor.commit();
		}
	}

	/**
	 * Serializes the object with Java serialization and stores the bytes as Base64 text; it
	 * returns the commit result, or false if serialization throws.
	 */
	public boolean putObject(String key, Serializable obj)
	{
		boolean result = false;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try
		{
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);// 将对象序列化
			String objBase64 = new String(Base64Utils.encode(baos.toByteArray()));// 进行64编码

			Editor edit = prefs.edit();
			edit.putString(key, objBase64);

			result = edit.commit();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return result; 

	}

	/**
	 * Reverses putObject; it returns null for a missing or empty value and also when the stream is
	 * corrupt or the class cannot be found.
	 */
	public Serializable getObject(String key)
	{
		Serializable object = null;

		String objBase64 = prefs.getString(key, ""); // 读出字符串

		if (StringUtils.isEmpty(objBase64))
			return null;

		// 进行反64转码

		byte[] objBytes = Base64Utils.decode(objBase64);

		ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
		ObjectInputStream ois;


		try
		{
			ois = new ObjectInputStream(bais);

			try
			{
				object = (Serializable) ois.readObject();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		catch (StreamCorruptedException e)
		{
			e.printStackTrace();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return object;
	}

}
