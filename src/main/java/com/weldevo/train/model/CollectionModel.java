/*
 * Holds one collected article as a list entry, with author, times, id, cover, VIP flag, title and
 * type, read from a JSON object by the JSON constructor. Every key name is a public static field,
 * so reassigning one, through its setter or directly, changes how all later objects are parsed but
 * not objects already built. Timestamps are kept as the strings the server sends; no date parsing
 * happens here.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CollectionModel implements Serializable {

    /**
     * Fixed so that objects serialized with this field layout read back; static key names are not
     * part of the serialized form.
     */
    private static final long serialVersionUID = 1L;
    public static String authorKey = "author";
    public static String createTimeKey = "createTime";
    public static String idKey = "id";
    public static String coverKey = "cover";
    public static String isOnlyVipKey = "isOnlyVip";
    public static String titleKey = "title";
    public static String typeKey = "type";
    public static String updateTimeKey = "updateTime";

    private String author;
    private String createTime;
    private int id;
    private String cover;
    /**
     * Stored as a raw int flag; this class does not interpret its values.
     */
    private int isOnlyVip;
    private String title;
    private String type;
    private String updateTime;

    public CollectionModel() {
    }

    /**
     * Each lookup tolerates a missing key, so an empty JSON object yields id 0, isOnlyVip 0 and
     * empty strings for the six text fields.
     */
    public CollectionModel(JSONObject jsonObject) {
        this.setAuthor(jsonObject.optString(CollectionModel.authorKey));
        this.setCreateTime(jsonObject.optString(CollectionModel.createTimeKey));
        this.setId(jsonObject.optInt(CollectionModel.idKey));
        this.setCover(jsonObject.optString(CollectionModel.coverKey));
        // optInt truncates a fractional number, so 1.9 becomes 1, and reads the string "1" as 1.
        this.setIsOnlyVip(jsonObject.optInt(CollectionModel.isOnlyVipKey));
        this.setTitle(jsonObject.optString(CollectionModel.titleKey));
        this.setType(jsonObject.optString(CollectionModel.typeKey));
        this.setUpdateTime(jsonObject.optString(CollectionModel.updateTimeKey));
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
     * Writes a class-wide field; objects already constructed keep the author they were given.
     */
    public static void setAuthorKey(String authorKey) {
        CollectionModel.authorKey = authorKey;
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
        CollectionModel.idKey = idKey;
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
        CollectionModel.coverKey = coverKey;
    }

    public int getIsOnlyVip() {
        return isOnlyVip;
    }

    /**
     * Changes the key used for isOnlyVip in every later parse.
     */
    public static void setIsOnlyVipKey(String isOnlyVipKey) {
        CollectionModel.isOnlyVipKey = isOnlyVipKey;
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
        CollectionModel.titleKey = titleKey;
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
        CollectionModel.typeKey = typeKey;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setIsOnlyVip(int isOnlyVip) {
        this.isOnlyVip = isOnlyVip;
    }
}
