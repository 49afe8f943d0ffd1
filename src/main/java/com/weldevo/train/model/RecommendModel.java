/*
 * Holds one recommended item built from a JSON object, reading each field under a key name kept in
 * a public static field. The key names are class-wide state: the static setters change them for
 * every instance and for all later parsing. The no-argument constructor leaves strings null and
 * ints 0 for filling through the setters.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RecommendModel implements Serializable{
	
private static final long serialVersionUID = 1L;
	
	/**
	 * These key names are static and non-final, so any code can reassign them. Static fields are
	 * not serialized, so a changed key does not travel with a serialized instance.
	 */
	public static String authorKey = "author";
	public static String createTimeKey = "createTime";
	public static String idKey = "id";
	public static String coverKey = "cover";
	public static String isOnlyVipKey = "isOnlyVip";
	public static String titleKey = "title";
	public static String typeKey = "type";
	public static String updateTimeKey = "updateTime";
	
	private String author;//作者
	private String createTime;//创建时间
	private int id;// id
	private String cover;//封面 
	private int isOnlyVip;//是否只属于VIP 
	private String title; //标题 
	private String type; //类型
	private String updateTime;//更新时间 
	
	public RecommendModel() {
	}
	
	/**
	 * Missing keys do not throw: optString gives an empty string and optInt gives 0 when the key
	 * is absent or its value can't be read as a number. So an id of 0 may mean the id was missing.
	 * Keys are read when this constructor runs, so reassigning a key affects only objects built
	 * afterwards.
	 */
	public RecommendModel(JSONObject json) {
		setAuthor(json.optString(RecommendModel.getAuthorKey()));
		setCreateTime(json.optString(RecommendModel.createTimeKey));
		setId(json.optInt(RecommendModel.getIdKey()));
		setCover(json.optString(RecommendModel.getCoverKey()));
		// isOnlyVip is stored exactly as read, with no range check; for example, {"isOnlyVip":1}
		// gives 1 and a missing key gives 0.
		setIsOnlyVip(json.optInt(RecommendModel.isOnlyVipKey));
		setTitle(json.optString(RecommendModel.getTitleKey()));
		setType(json.optString(RecommendModel.getTypeKey()));
		setUpdateTime(json.optString(RecommendModel.updateTimeKey));
	}


	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	
	public static String getAuthorKey() {
		return authorKey;
	}

	/**
	 * Changes the key used by every later JSON construction of this class, not just one object.
	 */
	public static void setAuthorKey(String authorKey) {
		RecommendModel.authorKey = authorKey;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public static String getIdKey() {
		return idKey;
	}

	public static void setIdKey(String idKey) {
		RecommendModel.idKey = idKey;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public static String getCoverKey() {
		return coverKey;
	}

	public static void setCoverKey(String coverKey) {
		RecommendModel.coverKey = coverKey;
	}

	public int getIsOnlyVip() {
		return isOnlyVip;
	}

	public static void setIsOnlyVipKey(String isOnlyVipKey) {
		RecommendModel.isOnlyVipKey = isOnlyVipKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public static String getTitleKey() {
		return titleKey;
	}

	public static void setTitleKey(String titleKey) {
		RecommendModel.titleKey = titleKey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static String getTypeKey() {
		return typeKey;
	}

	public static void setTypeKey(String typeKey) {
		RecommendModel.typeKey = typeKey;
	}

	public void setIsOnlyVip(int isOnlyVip) {
		this.isOnlyVip = isOnlyVip;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
