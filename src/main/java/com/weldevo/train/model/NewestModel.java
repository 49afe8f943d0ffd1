/*
 * Holds one entry of a newest-items list, with business and entity ids, cover, creation time,
 * introduction, title and type, read from a JSON object by the JSON constructor. Key names are
 * public static fields shared by the class, so reassigning one affects every later parse. The type
 * string is stored as sent; this class does not branch on it.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NewestModel implements Serializable {

    /**
     * Static key fields are not written when an instance is serialized; only the seven instance
     * values are.
     */
    private static final long serialVersionUID = 1L;
    public static String businessIdKey = "businessId";
    public static String coverKey = "cover";
    public static String createTimeKey = "createTime";
    public static String introductionKey = "introduction";
    public static String entityIdKey = "entityId";
    public static String titleKey = "title";
    public static String typeKey = "type";

    /**
     * The two ids are plain ints; when their keys are missing both read 0, the same as an explicit
     * 0.
     */
    private int businessId;
    private String cover;
    private String createTime;
    private String introduction;
    private int entityId;
    private String title;
    private String type;

    public NewestModel() {
    }

    /**
     * None of the seven lookups throws, so a JSON object with no matching keys still yields a
     * model with empty strings and zero ids.
     */
    public NewestModel(JSONObject jsonObject) {
        this.setBusinessId(jsonObject.optInt(NewestModel.businessIdKey));
        this.setCover(jsonObject.optString(NewestModel.coverKey));
        this.setCreateTime(jsonObject.optString(NewestModel.createTimeKey));
        this.setIntroduction(jsonObject.optString(NewestModel.introductionKey));
        this.setEntityId(jsonObject.optInt(NewestModel.entityIdKey));
        this.setTitle(jsonObject.optString(NewestModel.titleKey));
        this.setType(jsonObject.optString(NewestModel.typeKey));
    }

    public int getBusinessId() {
        return businessId;
    }

    /**
     * There is no key getter for businessId, but the field itself is public, so it can also be
     * read or set directly.
     */
    public static void setBusinessIdKey(String businessIdKey) {
        NewestModel.businessIdKey = businessIdKey;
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
        NewestModel.coverKey = coverKey;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public static String getIntroductionKey() {
        return introductionKey;
    }

    public static void setIntroductionKey(String introductionKey) {
        NewestModel.introductionKey = introductionKey;
    }

    public String getTitle() {
        return title;
    }

    public static String getTitleKey() {
        return titleKey;
    }

    public static void setTitleKey(String titleKey) {
        NewestModel.titleKey = titleKey;
    }

    public void setTitle(String title) {
        this.title = title;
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
        NewestModel.typeKey = typeKey;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getEntityId() {
        return entityId;
    }

    public static void setEntityIdKey(String entityIdKey) {
        NewestModel.entityIdKey = entityIdKey;
    }

    /**
     * entityId is assigned exactly as given, with no check against businessId.
     */
    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }
}
