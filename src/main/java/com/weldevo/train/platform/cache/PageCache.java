/*
 * Holds fetched pages as strings keyed by URL, plus one title, URL, entity tag and expiry that
 * describe the cache as a whole.
 */
package com.weldevo.train.platform.cache;

import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class PageCache {

    private Map<String, String> pages = new HashMap<>();

    private String title;

    private String url;

    private String etag;

    /**
     * Holds the value passed to setExpiry minus one hour, so passing 7,200,000 ms stores 3,600,000
     * ms.
     */
    private long expiry;

    /**
     * Returns the live map, so edits made through it are seen by findPage and removePage.
     */
    public Map<String, String> getPages() {
        return pages;
    }

    public void putPage(String url, String page) {
        pages.put(url, page);
    }

    public String findPage(String url) {
        return pages.get(url);
    }

    public void removePage(String url) {
        pages.remove(url);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public long getExpiry() {
        return expiry;
    }

    /**
     * 保存的时间比传入值提前 1 小时
     */
    public void setExpiry(long expiry) {
        this.expiry = expiry - DateUtils.HOUR_IN_MILLIS;
    }
}
