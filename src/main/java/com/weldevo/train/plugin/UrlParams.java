/*
 * Parses URL query strings into a map from each key to a String array, and builds plugin page URLs
 * with Bundle values appended. parseQueryString turns the text into bytes, and parseQueryBytes
 * decodes them in place: '+' becomes a space, %HH becomes one byte, '&' ends a pair, and the first
 * '=' ends a key. Repeated keys collect their values in order through appendQueryParam.
 * buildPluginUrl looks the plugin up in PluginCache and picks a fragment or a query suffix from
 * its stored group.
 */
package com.weldevo.train.plugin;

import android.os.Bundle;

import com.weldevo.train.platform.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class UrlParams {
	/**
	 * 从URLstring中析出参数并组合成map.
	 * @param map
	 * @param query
	 * @param enc
	 * @throws java.io.UnsupportedEncodingException
	 */
    public static void parseQueryString(Map map, String query, String enc) throws UnsupportedEncodingException {
        if (query == null || query.length() <= 0) {
            return;
        }

        byte[] rawbytes = null;

        try {
            // With no encoding the platform default charset is used. An unknown encoding leaves
            // rawbytes null, and parseQueryBytes then returns with the map unchanged.
            rawbytes = (enc == null) ? query.getBytes() : query.getBytes(enc);
        } catch (UnsupportedEncodingException e) {
        }

        parseQueryBytes(map, rawbytes, enc);
    }
    
	/**
	 * 从URL的bytearray中析出参数并组合成map.
	 * @param map
	 * @param buffer
	 * @param enc
	 * @throws java.io.UnsupportedEncodingException
	 */
    public static void parseQueryBytes(Map map, byte[] buffer, String enc) throws UnsupportedEncodingException {
        if (buffer == null || buffer.length <= 0) {
            return;
        }

        // Decoded bytes are written back into buffer from index 0. The write index numKeyBytes
        // never passes bufOffset, so unread input is never overwritten, but the caller's array is
        // changed.
        String consumed;      
        String key = null;
        int numKeyBytes = 0; // number of read bytes in ~key~ that are kept in buffer
        // For example, "a=1+2&b=%41" yields a -> ["1 2"] and b -> ["A"].
        loop: for (int bufOffset = 0; bufOffset < buffer.length; bufOffset++) {
            switch ((char)buffer[bufOffset]) {
            case '&':
                consumed = new String(buffer, 0, numKeyBytes, enc);
                // Text with no '=' before the '&' has no key and is dropped.
                if (key != null) {
                	appendQueryParam(map, key, consumed);
                	key = null;
                }
                numKeyBytes = 0;
                continue loop;
            case '+':
                // + = SPACE
                buffer[numKeyBytes++] = (byte)' ';
                continue loop;
            case '%':
                // Valid escape sequence is of form %HH:
                // % followed by two hex digits (0..9, a..f, A..F):
                // decode the byte in place, saving intermediate result in ~key~'s buffer.
                // A "%" without two bytes after it is kept as it is.
                if (bufOffset + 2 >= buffer.length) {
                    buffer[numKeyBytes++] = buffer[bufOffset];
                    continue loop;
                }
                buffer[numKeyBytes++] = (byte)((hexDigitValue(buffer[++bufOffset])<<4) + hexDigitValue(buffer[++bufOffset]));
                continue loop;
            case '=':
            	if(key == null){ // only the first '=' ends the key
	            	key = new String(buffer, 0, numKeyBytes, enc);
	            	numKeyBytes = 0;
	            	continue loop;
            	}
            	else{
            		//不变
            		buffer[numKeyBytes++] = buffer[bufOffset];
            		continue loop;
            	}
            default:
            	buffer[numKeyBytes++] = buffer[bufOffset];
                continue loop;
            }
        } // for
        // The last pair has no trailing '&', so it is flushed here. A key with nothing after its
        // '=' gets an empty string.
        if (key != null) {
        	appendQueryParam(map, key, new String(buffer, 0, numKeyBytes, enc));
        }
    }


    /**
     * The array grows by one for each value, so duplicate keys keep their values in arrival order.
     */
    private static void appendQueryParam(Map map, String key, String value){
    	String[] array = (String[])map.get(key);
    	String[] newArray;
    	if (array == null) {
    		newArray = new String[] {value};
    		map.put(key, newArray);
    	}
    	else {
    		newArray = new String[array.length + 1];
    		System.arraycopy(array, 0, newArray, 0, array.length);
    		newArray[array.length] = value;
    		map.put(key, newArray);
    	}
    }

 
    /**
     * Any byte that is not a hex digit counts as 0, so "%zz" decodes to a zero byte.
     */
    private static byte hexDigitValue(byte b) {
        if (b >= '0' && b <= '9')
            return (byte)(b - '0');

        if (b >= 'a' && b <= 'f')
            return (byte)(b - 'a' + 10);
        
        if(b >= 'A' && b <= 'F')
        	return (byte)(b - 'A' + 10);

        return 0;
    }

    /**
     * Returns url unchanged for an empty id or an unknown plugin.
     */
    public static String buildPluginUrl(String url, Bundle bundle, String pluginId){
        if(StringUtils.isEmpty(pluginId)){
            return url;
        }

        PluginModel model = PluginCache.getPluginById(pluginId);
        if(model == null){
            return url;
        }

        String finalUrl;

        // getChecksum holds the JSON "group" value, as parsePlugins stores it.
        if(PluginGroupEnum.CRM_WAP_H5.toString().equals(model.getChecksum())){ //移动crm页面下，应用这种追加方式
            finalUrl = url + toQueryFragment(bundle);
        }else{ //其它纯H5应用
            finalUrl = appendQuery(url, bundle);
        }

        return finalUrl;
    }
    
    /**
     * Builds "#k=v&k=v" from the non-null values in keySet order; for example, {a=1, b=2} gives
     * "#a=1&b=2". With no usable value it returns "".
     */
    public static String toQueryFragment(Bundle params) {
		if(params == null){
			return "";
		}
		
		StringBuilder sbQueryFragment = new StringBuilder();
		sbQueryFragment.append("#");
		
		for(String key: params.keySet()){
			
			Object value = params.get(key);
			if(value == null){
				continue;
			}
			if (sbQueryFragment.length() > 1) {
				sbQueryFragment.append("&");
			}
			sbQueryFragment.append(key).append("=").append(value.toString());
		}

		if(sbQueryFragment.length() <= 1){
			return "";
		}
		
		return sbQueryFragment.toString();
	}
    
    /**
     * url must be non-null when params is given. The separator depends on url: no '?' adds "?", a
     * trailing '&' adds nothing, and anything else adds "&". For example, "p?x=1" with {y=2} gives
     * "p?x=1&y=2". The separator is added even when query is empty.
     */
    public static String appendQuery(String url, Bundle params){
    	if(params == null){
    		return url;
    	}
		
		StringBuilder sbQueryFragment = new StringBuilder();
		
		for(String key: params.keySet()){
			
			Object value = params.get(key);
			if(value == null){
				continue;
			}
			if (sbQueryFragment.length() > 1) {
				sbQueryFragment.append("&");
			}
			sbQueryFragment.append(key).append("=").append(value.toString());
		}

		String query = "";
		if(sbQueryFragment.length() <= 1){
			query = "";
		}else{
			query = sbQueryFragment.toString();
		}
		
		if(url.indexOf("?") < 0){
			url += "?" + query;
		}else if(url.endsWith("&")){
			url += query;
		}else{
			url += "&" + query;
		}

		return url;
	}
}
