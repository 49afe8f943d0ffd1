package com.weldevo.train.plugin;

import java.io.Serializable;

/**
 * 应用模型
 * 
 */
public class PluginModel implements Serializable {
    
    /**
     * Fixed serialization id. Changing it, or changing fields in a way that breaks compatibility,
     * stops instances serialized earlier from deserializing.
     */
    private static final long serialVersionUID = -5701193304028412847L;
    private String title;
    private String subtitle;
    private String url;
    private int order;
    private String name;
    private String version;
    private String iconUrl;
    private int priority;
    private String packageName;
    private String checksum;
    private long fileSize;
    private boolean enabled;
    private String author;
    private String homepage;
    private String category;
    private String group;
    private String pagePath;
    /**
     * Defaults to true, so a model built without setting it counts as visible. enabled starts
     * false, the int and long fields start at 0, and the strings start null.
     */
    private boolean visible = true;
    private int downloadCount;
    private String extra;
    
    /**
     * 通过pagePath获取Class对象
     */
    public Class getPageClass() {
        
        // Passes a null bundle to FragmentResolver, whereas openNativePage passes its launch
        // bundle. A null pagePath is forwarded as is.
        return FragmentResolver.findFragmentClass(pagePath, null);
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public int getOrder() {
        return order;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getIconUrl() {
        return iconUrl;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public int getPriority() {
        return priority;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public String getChecksum() {
        return checksum;
    }
    
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
    
    public long getFileSize() {
        return fileSize;
    }
    
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public String getAuthor() {
        return author;
    }
    
    public void setAuthor(String author) {
        this.author = author;
    }
    
    public String getHomepage() {
        return homepage;
    }
    
    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }
    
    public String getCategory() {
        return category;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    public String getGroup() {
        return group;
    }
    
    public void setGroup(String group) {
        this.group = group;
    }
    
    public String getPagePath() {
        return pagePath;
    }
    
    /**
     * getPageClass reads whatever is stored here on each call, so a later change affects the next
     * lookup.
     */
    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public int getDownloadCount() {
        return downloadCount;
    }
    
    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }
    
    public String getExtra() {
        return extra;
    }
    
    public void setExtra(String extra) {
        this.extra = extra;
    }
    
}
