/*
 * Holds one event read from a JSON object: descriptive text, times, price, VIP flags, scale,
 * schedule, location, phone, and category and business ids. The JSON constructor reads seventeen
 * keys, each named by a public static field, and stores them through setters; the no-argument
 * constructor leaves the object blank for manual filling. Key names are shared by the whole class
 * and can be reassigned, which changes parsing for every later object but not for ones already
 * built.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EventModel implements Serializable {

    /**
     * Static fields such as the key names are left out of serialization, so only the per-event
     * values travel when an event is serialized.
     */
    private static final long serialVersionUID = 1L;
    public static String idKey = "id";
    public static String titleKey = "title";
    public static String authorKey = "author";
    public static String descriptionKey = "description";
    public static String coverKey = "cover";
    public static String contentKey = "content";
    public static String createTimeKey = "createTime";
    public static String updateTimeKey = "updateTime";

    /**
     * This group of keys covers pricing, access and scheduling; time, location and phone are read
     * as strings and the rest as ints.
     */
    public static String priceKey = "price";
    public static String isVipFreeKey = "isVipFree";
    public static String isOnlyVipKey = "isOnlyVip";
    /**
     * Read with optInt like price, so a missing scale reads as 0.
     */
    public static String scaleKey = "scale";
    public static String timeKey = "time";
    public static String locationKey = "location";
    public static String phoneKey = "phone";

    /**
     * Both ids are read as ints, so an id larger than Integer.MAX_VALUE cannot be represented in
     * these fields.
     */
    public static String categoryIdKey = "categoryId";
    public static String businessIdKey = "businessId";

    private int id;
    private String title;
    private String author;
    private String description;
    private String cover;
    private String content;
    private String createTime;
    private String updateTime;

    /**
     * The explicit 0 defaults match Java's own int default and only matter for the no-argument
     * constructor, because the JSON constructor overwrites them, with 0 again when a key is
     * missing.
     */
    private int price = 0;
    private int isVipFree = 0;
    private int isOnlyVip = 0;
    private int scale = 0;
    /**
     * Time is kept as the server's string; nothing here parses or checks its format.
     */
    private String time;
    private String location;
    private String phone;

    private int categoryId;
    private int businessId;


    public EventModel() {
    }

    /**
     * No lookup throws: with {"price":"150"} price becomes 150, while a missing or non-numeric
     * price becomes 0 and cannot be told apart from an explicit 0.
     */
    public EventModel(JSONObject jsonObject) {
        this.setId(jsonObject.optInt(EventModel.idKey));
        this.setTitle(jsonObject.optString(EventModel.titleKey));
        this.setAuthor(jsonObject.optString(EventModel.authorKey));
        this.setDescription(jsonObject.optString(EventModel.descriptionKey));
        this.setCover(jsonObject.optString(EventModel.coverKey));
        this.setContent(jsonObject.optString(EventModel.contentKey));
        // updateTime is read before createTime; the order does not matter because each setter
        // writes only its own field.
        this.setUpdateTime(jsonObject.optString(EventModel.updateTimeKey));
        this.setCreateTime(jsonObject.optString(EventModel.createTimeKey));
        // A fractional price such as 99.5 is truncated to 99 by optInt, so any fraction is lost.
        this.setPrice(jsonObject.optInt(EventModel.priceKey));
        // The two VIP values are stored as raw ints; this class neither limits them to 0 or 1 nor
        // relates them to price.
        this.setIsVipFree(jsonObject.optInt(EventModel.isVipFreeKey));
        this.setIsOnlyVip(jsonObject.optInt(EventModel.isOnlyVipKey));
        this.setScale(jsonObject.optInt(EventModel.scaleKey));
        this.setTime(jsonObject.optString(EventModel.timeKey));
        this.setLocation(jsonObject.optString(EventModel.locationKey));
        this.setPhone(jsonObject.optString(EventModel.phoneKey));
        this.setCategoryId(jsonObject.optInt(EventModel.categoryIdKey));
        this.setBusinessId(jsonObject.optInt(EventModel.businessIdKey));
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

    /**
     * Key setters like this one replace the key for the whole class; a model built afterwards
     * reads the new name, while earlier ones keep their values.
     */
    public static void setIdKey(String idKey) {
        EventModel.idKey = idKey;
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
        EventModel.titleKey = titleKey;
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
        EventModel.authorKey = authorKey;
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
        EventModel.descriptionKey = descriptionKey;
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
        EventModel.coverKey = coverKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static String getContentKey() {
        return contentKey;
    }

    public static void setContentKey(String contentKey) {
        EventModel.contentKey = contentKey;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public static String getPriceKey() {
        return priceKey;
    }

    public static void setPriceKey(String priceKey) {
        EventModel.priceKey = priceKey;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public static void setIsVipFreeKey(String isVipFreeKey) {
        EventModel.isVipFreeKey = isVipFreeKey;
    }

    public int getIsOnlyVip() {
        return isOnlyVip;
    }

    public static void setIsOnlyVipKey(String isOnlyVipKey) {
        EventModel.isOnlyVipKey = isOnlyVipKey;
    }

    public int getScale() {
        return scale;
    }

    public static String getScaleKey() {
        return scaleKey;
    }

    public static void setScaleKey(String scaleKey) {
        EventModel.scaleKey = scaleKey;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static String getTimeKey() {
        return timeKey;
    }

    public static void setTimeKey(String timeKey) {
        EventModel.timeKey = timeKey;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public static String getLocationKey() {
        return locationKey;
    }

    public static void setLocationKey(String locationKey) {
        EventModel.locationKey = locationKey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public static String getPhoneKey() {
        return phoneKey;
    }

    public static void setPhoneKey(String phoneKey) {
        EventModel.phoneKey = phoneKey;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public static void setCategoryIdKey(String categoryIdKey) {
        EventModel.categoryIdKey = categoryIdKey;
    }

    public int getBusinessId() {
        return businessId;
    }

    public static void setBusinessIdKey(String businessIdKey) {
        EventModel.businessIdKey = businessIdKey;
    }

    /**
     * The setters for fields filled late in the constructor are grouped at the end of the class;
     * they are plain assignments with no range check.
     */
    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setIsOnlyVip(int isOnlyVip) {
        this.isOnlyVip = isOnlyVip;
    }

    public void setIsVipFree(int isVipFree) {
        this.isVipFree = isVipFree;
    }

    /**
     * scale accepts any int, including negatives.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }
}
