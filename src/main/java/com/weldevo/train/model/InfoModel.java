/*
 * Holds one article: text fields, cover, times, comment permission, VIP flag, category, and view,
 * comment and collect counts. The JSON constructor reads fourteen keys named by public static
 * fields. InfoListCallback builds one per array item, and ItemClickListener passes it to the
 * detail screen as a serializable extra and uses its title as an analytics event name. Key names
 * are class-wide and can be reassigned, so a change affects all later parses.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoModel implements Serializable {

    /**
     * Because the object travels inside an Intent as a Serializable, this fixed version id and the
     * instance field layout decide whether a passed object reads back; the static key names are
     * not serialized.
     */
    private static final long serialVersionUID = 1L;
    public static String idKey = "id";
    public static String titleKey = "title";
    public static String authorKey = "author";
    public static String introductionKey = "introduction";
    public static String coverKey = "cover";
    public static String contentKey = "content";
    public static String createTimeKey = "createTime";
    public static String updateTimeKey = "updateTime";
    /**
     * allowComment and isOnlyVip are ints read with optInt, so a missing key reads as 0 for both.
     */
    public static String allowCommentKey = "allowComment";
    public static String isOnlyVipKey = "isOnlyVip";

    public static String categoryIdKey = "categoryId";

    /**
     * The three counters hold the values from the JSON; this class changes them only through their
     * setters.
     */
    public static String commentNumKey = "commentNum";
    public static String viewNumKey = "viewNum";
    public static String collectNumKey = "collectNum";

    private int id;
    private String title;
    private String author;
    /**
     * This placeholder survives only the no-argument constructor: the JSON constructor overwrites
     * it with optString, which gives an empty string, not "introduction", when the key is missing.
     */
    private String introduction = "introduction";
    private String cover;
    private String content;
    private String createTime;
    private String updateTime;

    private int allowComment;
    private int isOnlyVip;

    private int categoryId;
    private int commentNum;

    private int viewNum;
    private int collectNum;


    public InfoModel() {
    }

    /**
     * With {"id":5,"title":"A"} the result has id 5, title A, empty strings for the other six text
     * fields and 0 for the six other ints.
     */
    public InfoModel(JSONObject jsonObject) {
        this.setId(jsonObject.optInt(InfoModel.idKey));
        // The title read here is also passed as the analytics event id when the article is tapped,
        // so a missing title passes an empty string as that id.
        this.setTitle(jsonObject.optString(InfoModel.titleKey));
        this.setAuthor(jsonObject.optString(InfoModel.authorKey));
        this.setIntroduction(jsonObject.optString(InfoModel.introductionKey));
        this.setCover(jsonObject.optString(InfoModel.coverKey));
        this.setContent(jsonObject.optString(InfoModel.contentKey));
        this.setCreateTime(jsonObject.optString(InfoModel.createTimeKey));
        this.setUpdateTime(jsonObject.optString(InfoModel.updateTimeKey));
        this.setAllowComment(jsonObject.optInt(InfoModel.allowCommentKey));
        this.setIsOnlyVip(jsonObject.optInt(InfoModel.isOnlyVipKey));
        this.setCategoryId(jsonObject.optInt(InfoModel.categoryIdKey));
        this.setCommentNum(jsonObject.optInt(InfoModel.commentNumKey));
        // optInt on a number beyond the int range does not fail; the value is narrowed to an int.
        this.setViewNum(jsonObject.optInt(InfoModel.viewNumKey));
        this.setCollectNum(jsonObject.optInt(InfoModel.collectNumKey));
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
     * Reassigning a key changes lookups for every InfoModel built afterwards, including those the
     * list callback creates per item.
     */
    public static void setIdKey(String idKey) {
        InfoModel.idKey = idKey;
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
        InfoModel.titleKey = titleKey;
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
        InfoModel.authorKey = authorKey;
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
        InfoModel.introductionKey = introductionKey;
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
        InfoModel.coverKey = coverKey;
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
        InfoModel.contentKey = contentKey;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getAllowComment() {
        return allowComment;
    }

    public static void setAllowCommentKey(String allowCommentKey) {
        InfoModel.allowCommentKey = allowCommentKey;
    }

    public int getIsOnlyVip() {
        return isOnlyVip;
    }

    public static void setIsOnlyVipKey(String isOnlyVipKey) {
        InfoModel.isOnlyVipKey = isOnlyVipKey;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public static void setCategoryIdKey(String categoryIdKey) {
        InfoModel.categoryIdKey = categoryIdKey;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public static void setCommentNumKey(String commentNumKey) {
        InfoModel.commentNumKey = commentNumKey;
    }

    public int getViewNum() {
        return viewNum;
    }

    public static void setViewNumKey(String viewNumKey) {
        InfoModel.viewNumKey = viewNumKey;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public static void setCollectNumKey(String collectNumKey) {
        InfoModel.collectNumKey = collectNumKey;
    }

    /**
     * The count setters assign the value as given, with no lower bound, so a negative count from
     * the server is kept as is.
     */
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

    public void setAllowComment(int allowComment) {
        this.allowComment = allowComment;
    }
}
