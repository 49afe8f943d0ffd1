/*
 * Holds one video's text details, cover, three quality URLs, comment and VIP flags, category and
 * counters, filled from a JSON object or through setters. Each JSON key name sits in a public
 * static field shared by all instances. The static key setters change those names for every later
 * JSON construction of this class.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * These key names are static and non-final, so reassigning one affects every later JSON parse.
	 * They are also not part of an instance's serialized state.
	 */
	public static String idKey = "id";
	public static String titleKey = "title";
	public static String authorKey = "author";
	public static String descriptionKey = "description";
	public static String coverKey = "cover";
	public static String createTimeKey = "createTime";
	public static String updateTimeKey = "updateTime";
	public static String highQualityUrlKey = "highQualityUrl";
	public static String midQualityUrlKey = "midQualityUrl";
	public static String lowQualityUrlKey = "lowQualityUrl";
	public static String allowCommentKey = "allowComment";
	public static String isOnlyVipKey = "isOnlyVip";
	public static String categoryIdKey = "categoryId";
	public static String commentNumKey = "commentNum";
	public static String viewNumKey = "viewNum";
	public static String collectNumKey = "collectNum";
	
	/**
	 * With the no-argument constructor, strings stay null and ints stay 0 until set.
	 */
	private int id;
	private String title;
	private String author;
	private String description;
	private String cover;
	private String updateTime;
	private String createTime;
	private String highQualityUrl;
	private String midQualityUrl;
	private String lowQualityUrl;
	private int allowComment;
	private int isOnlyVip;
	private int categoryId;
	private int commentNum;
	private int viewNum;
	private int collectNum;

	public VideoModel() {
	}
	
	/**
	 * Each field is read on its own, so a missing key affects only that field. For example, JSON
	 * with only a highQualityUrl gives that URL plus empty strings for the mid and low URLs. Ints
	 * such as allowComment, isOnlyVip, categoryId and the counters become 0 when absent or not
	 * numeric, and are kept unchecked otherwise.
	 */
	public VideoModel(JSONObject json) {
		setId(json.optInt(VideoModel.getIdKey()));
		setTitle(json.optString(VideoModel.getTitleKey()));
		setAuthor(json.optString(VideoModel.getAuthorKey()));
		setDescription(json.optString(VideoModel.getDescriptionKey()));
		setCover(json.optString(VideoModel.getCoverKey()));
		// The order of these reads does not matter, since no field depends on another.
		setUpdateTime(json.optString(VideoModel.updateTimeKey));
		setCreateTime(json.optString(VideoModel.createTimeKey));
		// All three URLs are stored as given, with no check that any of them is non-empty or well
		// formed.
		setHighQualityUrl(json.optString(VideoModel.highQualityUrlKey));
		setMidQualityUrl(json.optString(VideoModel.midQualityUrlKey));
		setLowQualityUrl(json.optString(VideoModel.lowQualityUrlKey));
		setAllowComment(json.optInt(VideoModel.allowCommentKey));
		setIsOnlyVip(json.optInt(VideoModel.isOnlyVipKey));
		setCategoryId(json.optInt(VideoModel.categoryIdKey));
		setCommentNum(json.optInt(VideoModel.commentNumKey));
		setViewNum(json.optInt(VideoModel.viewNumKey));
		setCollectNum(json.optInt(VideoModel.collectNumKey));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Reading a key through its getter and reading the static field directly give the same value,
	 * and the constructor uses both forms.
	 */
	public static String getIdKey() {
		return idKey;
	}

	public static void setIdKey(String idKey) {
		VideoModel.idKey = idKey;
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
		VideoModel.titleKey = titleKey;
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

	public static void setAuthorKey(String authorKey) {
		VideoModel.authorKey = authorKey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public static String getDescriptionKey() {
		return descriptionKey;
	}

	public static void setDescriptionKey(String descriptionKey) {
		VideoModel.descriptionKey = descriptionKey;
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
		VideoModel.coverKey = coverKey;
	}

	public String getHighQualityUrl() {
		return highQualityUrl;
	}

	public void setHighQualityUrl(String highQualityUrl) {
		this.highQualityUrl = highQualityUrl;
	}

	public String getMidQualityUrl() {
		return midQualityUrl;
	}

	public void setMidQualityUrl(String midQualityUrl) {
		this.midQualityUrl = midQualityUrl;
	}

	public String getLowQualityUrl() {
		return lowQualityUrl;
	}

	/**
	 * Like the other key setters, this renames the key for every later VideoModel parsed from
	 * JSON.
	 */
	public static void setAllowCommentKey(String allowCommentKey) {
		VideoModel.allowCommentKey = allowCommentKey;
	}

	public int getAllowComment() {
		return allowComment;
	}

	public static void setIsOnlyVipKey(String isOnlyVipKey) {
		VideoModel.isOnlyVipKey = isOnlyVipKey;
	}

	public int getIsOnlyVip() {
		return isOnlyVip;
	}

	public static void setCategoryIdKey(String categoryIdKey) {
		VideoModel.categoryIdKey = categoryIdKey;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public static void setCommentNumKey(String commentNumKey) {
		VideoModel.commentNumKey = commentNumKey;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public static void setViewNumKey(String viewNumKey) {
		VideoModel.viewNumKey = viewNumKey;
	}

	public int getViewNum() {
		return viewNum;
	}

	public static void setCollectNumKey(String collectNumKey) {
		VideoModel.collectNumKey = collectNumKey;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setIsOnlyVip(int isOnlyVip) {
		this.isOnlyVip = isOnlyVip;
	}

	/**
	 * These value setters, declared after the getters, are the ones the JSON constructor calls for
	 * the int fields and the low-quality URL.
	 */
	public void setAllowComment(int allowComment) {
		this.allowComment = allowComment;
	}

	public void setLowQualityUrl(String lowQualityUrl) {
		this.lowQualityUrl = lowQualityUrl;
	}

}
