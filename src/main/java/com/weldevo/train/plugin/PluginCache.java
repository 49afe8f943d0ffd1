/*
 * Keeps the plugin catalogue. parsePlugins turns a server JSON list into PluginModel entries and
 * saves them, with sequence and modified markers, in the "plugin" preference store, then reloads
 * the in-memory cache. loadPlugins fills two static structures from that store when needed: a list
 * of visible non-widget plugins, and a map by page path that holds every stored entry. Every store
 * key gets the configured cache scope appended, so each scope keeps its own copy. Separate helpers
 * save and read named lists of plugin ids.
 */
package com.weldevo.train.plugin;

import com.weldevo.train.platform.config.AppConfigHolder;
import com.weldevo.train.platform.util.ClientInfo;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.util.LocalPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginCache {
	
	private static final String localSaveKeyPrefix = "pluginDefineLocalSaveKey_";
	private static final String hasClientCacheKeyPrefix = "pluginDefineHasClientCache_";
	private static final String latestSeqKeyPrefix = "pluginDefineLatestSeqKey_";
	private static final String latestModifiedKeyPrefix = "pluginDefineLatestModifiedKey_";
	private static final String latestModifiedCVersionKeyPrefix = "pluginDefineLatestModifiedCVersionKey_";
	private static final String storeName = "plugin";
	/**
	 * Only loadPlugins fills these two, and it fills them together. loadPlugins hands the list
	 * itself to callers.
	 */
	private static final List<PluginModel> plugins = new ArrayList<PluginModel>();
	private static final Map<String, PluginModel> pluginsById = new HashMap<String, PluginModel>();
	
	private static LocalPreferences getStore() {
		return LocalPreferences.getInstance(storeName);
	}
	
	private static String toStoreKey(String key) {
		return scopedKey(key);
	}
	
	private static String scopedKey(String key){
		return key + AppConfigHolder.getConfig().getCacheScope();
	}
	
	public static List<PluginModel> loadPlugins(){
		List<PluginModel> loadedPlugins = null;
		// The store is read only while the list is empty. If no stored entry is visible and
		// non-widget, the list stays empty, so every call reads the store again.
		if(plugins.isEmpty()){
			Serializable o = getStore().getObject(scopedKey(localSaveKeyPrefix));
			if(o == null){
				return new ArrayList<PluginModel>();
			}
			
			@SuppressWarnings("unchecked")
			List<PluginModel> temps = (ArrayList<PluginModel>)o;
			plugins.clear();
			pluginsById.clear();
			for(PluginModel p : temps){
				// An entry without a page path is skipped entirely, because the page path is the
				// map key.
				if(p == null || StringUtils.isEmpty(p.getPagePath())){
					continue;
				}

                //不支持Widget插件加载
				if(p.isVisible() && !PluginTypeEnum.WIDGET.toString().equals(p.getCategory())){
					plugins.add(p);
				}
				// Hidden and widget entries also go into the map, so getPluginById can find
				// plugins that loadPlugins does not list.
				pluginsById.put(p.getPagePath(), p);
			}
			
			loadedPlugins = plugins;
		}
		
		if(loadedPlugins == null){
			loadedPlugins = plugins;
		}
		
		return loadedPlugins;
	}
	
	public static void reloadPlugins(){
		// Emptying the list makes loadPlugins read the store again, and that read clears and
		// rebuilds the map as well.
		plugins.clear();
		loadPlugins();
	}
	
	public  static void savePreferAndPluginIds(ArrayList<String> preferIds, ArrayList<String> pluginIds){
		savePluginIds(preferIds, "preferPluginIds");
		savePluginIds(pluginIds, "pluginIds");
	}
	
	public static void savePluginIds(ArrayList<String> pluginIds, String key){
		if(pluginIds != null){
			getStore().putStringList(toStoreKey(key), pluginIds);
			// The separate "has" flag records that a list was saved, so hasPluginIds is true even
			// for a saved empty list.
			getStore().putBoolean(toStoreKey("has" + key), true);
		}
	}
	
	public static boolean hasPluginIds(String key){
		return getStore().getBoolean(toStoreKey("has" + key));
	}
	
	public static ArrayList<String> getPluginIds(String key){
		return getStore().getStringList(toStoreKey(key));
	}
	
	/**
	 * Returns null for a null json, for a missing array, or when any element fails getString.
	 * Otherwise it returns every element as a string, in order.
	 */
	public static ArrayList<String> parseStringArray(JSONObject json, String key){
		ArrayList<String> result = null;
		if(json == null){
			return result;
		}
		
		result = new ArrayList<String>();
		JSONArray ja = json.optJSONArray(key);
		if(ja == null){
			return null;
		}
		int l = ja.length();
		boolean hasError = false;
		for(int i = 0; i < l; i++){
			try {
				result.add(ja.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
				hasError = true;
			}
		}
		
		if(hasError){
			result = null;
		}
		
		return result;
	}
	
	public static PluginModel getPluginById(String id){
		if(pluginsById.isEmpty()){
			loadPlugins();
		}
		
		return pluginsById.get(id);
	}
	
	public static int parsePlugins(JSONObject rootJson){
		// seq ends as the highest "seq" among the array's objects. It stays -1 when the root is
		// null or the array is missing or empty, and then nothing is stored.
		int seq = -1;
		if(rootJson == null){
			return seq;
		}
		
		JSONArray plugins = rootJson.optJSONArray("plugins");
		if(plugins == null || plugins.length() <= 0){
			return seq;
		}
		
		int l = plugins.length();
		List<PluginModel> temps = new ArrayList<PluginModel>();
		
		long latestModified = -1;
		for(int i = 0; i < l; i++){
			JSONObject json;
			try {
				json = plugins.getJSONObject(i);
				PluginModel temp = new PluginModel();
				int seqTemp = json.optInt("seq");
				if(seq < seqTemp){
					seq = seqTemp;
				}
				
				long modified = json.optLong("modified");
				if(latestModified < modified){
					latestModified = modified;
				}
				
				// The server "id" becomes the page path, which is the lookup key. Entries that
				// lack it or a "name" (the title) are dropped below, but their seq and modified
				// values have already been counted.
				temp.setPagePath(json.optString("id"));
				temp.setVisible(json.optBoolean("avaliable"));
				temp.setEnabled(json.optBoolean("isNew"));
				temp.setName(json.optString("description"));
				temp.setCategory(json.optString("ext"));
				temp.setChecksum(json.optString("group"));
				temp.setPackageName(json.optString("iconUri"));
				temp.setGroup(json.optString("introduction"));
				temp.setAuthor(json.optString("msgRelation"));
				temp.setTitle(json.optString("name"));
				temp.setFileSize(json.optLong("onlineTime"));
				temp.setPriority(json.optInt("order"));
				temp.setExtra(json.optString("platform"));
				temp.setDownloadCount(json.optInt("requiredClientVersion"));
				temp.setHomepage(json.optString("site"));
				temp.setOrder(json.optInt("size"));
				temp.setIconUrl(json.optString("type"));
				temp.setVersion(json.optString("uri"));
				temp.setSubtitle(json.optString("versionCode"));
				temp.setUrl(json.optString("versionName"));
				
				if(!StringUtils.isEmpty(temp.getPagePath())
						&& !StringUtils.isEmpty(temp.getTitle())){
					temps.add(temp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The root "latestModified" is used only when it is newer than every entry's value; for
		// example, entries 100 and 250 with a root of 200 keep 250.
		long tempModified = rootJson.optLong("latestModified",-1);
		if(latestModified < tempModified){
			latestModified = tempModified;
		}
		
		// Even an empty list is saved. The markers are written and the cache reloaded only when
		// the store reports success.
		boolean result = getStore().putObject(scopedKey(localSaveKeyPrefix), (Serializable) temps);
		if(result){
			getStore().putBoolean(scopedKey(hasClientCacheKeyPrefix), true);
			getStore().putString(scopedKey(latestSeqKeyPrefix), "" + seq);
			getStore().putString(scopedKey(latestModifiedKeyPrefix), "" + latestModified);
			String globalVersion = ClientInfo.getInstance().getClientVersion();
			//记录下来是基于那个客户端版本的
			getStore().putString(scopedKey(latestModifiedCVersionKeyPrefix), globalVersion);
			
			// Clearing and re-reading puts the new list into both in-memory structures.
			reloadPlugins();
		}
		
		return seq;
	}
	
	public static boolean hasClientCache(){
		return getStore().getBoolean(scopedKey(hasClientCacheKeyPrefix));
	}
	
	/**
	 * Returns -1 when nothing is stored or the stored text is not an integer.
	 */
	public static int getLatestSeq(){
		int latestSeq = -1;
		String temp = getStore().getString(scopedKey(latestSeqKeyPrefix));
		if(!StringUtils.isEmpty(temp)){
			try{
				latestSeq = Integer.parseInt(temp);
			}catch(Exception e){
				
			}
		}
		
		return latestSeq;
	}
	
	public static long getLatestModified(){
		long latestModified = -1;
		String currentGlobalVersion = ClientInfo.getInstance().getClientVersion();
		String savedGlobalVersion = getStore().getString(scopedKey(latestModifiedCVersionKeyPrefix));
		
		// The saved time counts only if it was recorded under the current client version. After a
		// client upgrade this returns -1 until parsePlugins runs again.
		if(!StringUtils.isEmpty(savedGlobalVersion) 
				&& StringUtils.isEqual(currentGlobalVersion, savedGlobalVersion)){
			String temp = getStore().getString(scopedKey(latestModifiedKeyPrefix));
			if(!StringUtils.isEmpty(temp)){
				try{
					latestModified = Long.parseLong(temp);
				}catch(Exception e){
					
				}
			}
		}
		
		return latestModified;
	}
	
	/**
	 * getLatestModified parses the stored "-1" back to -1.
	 */
	public static void resetLatestModified(){
		getStore().putString(scopedKey(latestModifiedKeyPrefix), "-1");
	}
}
