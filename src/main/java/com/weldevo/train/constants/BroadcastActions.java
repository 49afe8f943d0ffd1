/*
 * String constants for local broadcast actions, each built from one shared prefix plus an event
 * name.
 */
package com.weldevo.train.constants;

/**
 * 本地广播的 action 名称（都经由应用的 LocalBroadcastManager）。
 * 发送方和接收方用了不同名字的同一事件取同一个值。
 */
public class BroadcastActions {
    private static final String PREFIX = "com.weldevo.train.action.";

    public static final String ACTION_LOGIN = PREFIX + "LOGIN";

    /** 退出登录或登录失效 */
    public static final String ACTION_LOGOUT = PREFIX + "LOGOUT";
    /**
     * The aliases hold the very same string, so a receiver registered for LOGOUT also gets intents
     * sent as LOGIN_EXPIRED or ACTION_NOT_LOGGED_IN and cannot tell them apart by action.
     */
    public static final String LOGOUT = ACTION_LOGOUT;
    public static final String ACTION_NOT_LOGGED_IN = ACTION_LOGOUT;
    public static final String LOGIN_EXPIRED = ACTION_LOGOUT;

    /** 收藏状态改变 */
    public static final String ACTION_COLLECT = PREFIX + "COLLECT";
    public static final String COLLECT_CHANGED = ACTION_COLLECT;
    public static final String COLLECTION_CHANGED = ACTION_COLLECT;
    /**
     * This is a separate value from ACTION_COLLECT, so COLLECT receivers do not get uncollect
     * events.
     */
    public static final String ACTION_UNCOLLECT = PREFIX + "UNCOLLECT";

    /** 主界面接收的下载更新请求 */
    public static final String ACTION_MAIN_RECEIVER = PREFIX + "MAIN_RECEIVER";
    public static final String UPDATE_DOWNLOAD = ACTION_MAIN_RECEIVER;

    public static final String ACTION_REFRESH_HOME = PREFIX + "REFRESH_HOME";
    public static final String ACTION_NEW_VERSION_CHANGED = PREFIX + "NEW_VERSION_CHANGED";
    public static final String NETWORK_CONNECTED = PREFIX + "NETWORK_CONNECTED";
}
