/*
 * Two static helpers: one reads a field by reflection from a class, either from an instance or as
 * a static field, and one maps a fragment URI to the class that hosts it.
 */
package com.weldevo.train.plugin;

import android.os.Bundle;

import com.weldevo.train.MainActivity;
import com.weldevo.train.platform.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FragmentResolver {

    /**
     * Only "home" and "my" resolve; any other URI gives null. Both tabs live in MainActivity, which
     * the router starts as an Activity.
     */
    private static Map<String, Class> fragmentClasses = new HashMap<>();

    static{
        fragmentClasses.put("home", MainActivity.class);
        fragmentClasses.put("my", MainActivity.class);
    }

    public static Object getStaticField(Class<?> clazz, String fieldName){
    	return getFieldValue(clazz, null, fieldName);
    }
    
	public static Object getField(Object object, String fieldName) {
		Class<?> clazz = object.getClass();
		
		return getFieldValue(clazz, object, fieldName);
	}
	
	/**
	 * The field must be declared on clazz itself, because getDeclaredField does not search
	 * superclasses. A null class, an empty name, or any lookup or access error is printed and
	 * returns null, so a caller cannot tell a field that holds null from a failure.
	 */
	public static Object getFieldValue(Class<?> clazz, Object object, String fieldName){
		Object result = null;
		if(clazz == null || StringUtils.isEmpty(fieldName)){
			return result;
		}
		
		try {
			Field field = clazz.getDeclaredField(fieldName);
			try {
				field.setAccessible(true);
				result = field.get(object);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		return result;
	}

    /**
     * extras plays no part in the lookup.
     */
    public static Class<?> findFragmentClass(String fragmentUri, Bundle extras){
        return fragmentClasses.get(fragmentUri);
    }

}
