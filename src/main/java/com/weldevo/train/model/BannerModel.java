/*
 * Holds one banner entry read from a JSON object; the JSON constructor copies five fields through
 * their setters, looking each up by a public static key name. The key names are class-wide and can
 * be reassigned, so changing one affects every later parse, while instances carry only the parsed
 * values.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static fields are not serialized, so a changed key name never travels with a serialized
     * banner.
     */
    public static String businessIdKey = "businessId";
    public static String entityIdKey = "entityId";
    public static String idKey = "id";
    public static String imgUrlKey = "imgUrl";
    public static String typeKey = "type";

    private int businessId;
    private int entityId;
    private int id;
    private String imgUrl;
    private String type;

    public BannerModel() {
    }

    /**
     * Missing keys do not throw: optInt gives 0 and optString an empty string, so a banner without
     * imgUrl still builds, with an empty imgUrl.
     */
    public BannerModel(JSONObject jsonObject) {
        this.setBusinessId(jsonObject.optInt(BannerModel.businessIdKey));
        this.setEntityId(jsonObject.optInt(BannerModel.entityIdKey));
        this.setId(jsonObject.optInt(BannerModel.idKey));
        this.setImgUrl(jsonObject.optString(BannerModel.imgUrlKey));
        this.setType(jsonObject.optString(BannerModel.typeKey));
    }

    public int getBusinessId() {
        return businessId;
    }

    /**
     * Takes effect for every banner parsed afterwards, not for ones already built.
     */
    public static void setBusinessIdKey(String businessIdKey) {
        BannerModel.businessIdKey = businessIdKey;
    }

    public int getEntityId() {
        return entityId;
    }

    public static void setEntityIdKey(String entityIdKey) {
        BannerModel.entityIdKey = entityIdKey;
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
        BannerModel.idKey = idKey;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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
        BannerModel.typeKey = typeKey;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }
}
