/*
 * Gathers shared integer constants: result codes for success, account actions, token and parameter
 * problems, data operations and failures, plus two record status values.
 */
package com.weldevo.train.platform.constants;

public class ResultCode {
    /**
     * Continues the token sequence 10001 to 10003 just above CODE_PARAM_BASE.
     */
    public static final int ERROR_SESSION_EXPIRED = 10004;

    /**
     * 成功
     */
    public final static int CODE_OK = 100;

    /**
     * 用户基本（包括登录、查看）
     */
    public final static int CODE_ACCOUNT_BASE = 100100;
    /**
     * 用户登录
     */
    public final static int CODE_ACCOUNT_LOGIN = 100101;
    /**
     * 用户注册
     */
    public final static int CODE_ACCOUNT_REGISTER = 100102;
    /**
     * 密码重置
     */
    public final static int CODE_ACCOUNT_RESET = 100103;
    /**
     * 登出
     */
    public final static int CODE_ACCOUNT_LOGOUT = 100104;
    /**
     * 记录状态：启用
     */
    public final static int STATUS_ENABLED = 1;
    /**
     * 记录状态：禁用
     */
    public final static int STATUS_DISABLED = 2;
    /**
     * 服务器错误
     */
    public final static int CODE_SERVER_ERROR = 500;
    /**
     * 参数基本
     */
    public final static int CODE_PARAM_BASE = 10000;
    /**
     * 数据库基本
     */
    public final static int CODE_DATA_BASE = 40000;
    /**
     * 数据库新增
     */
    public final static int CODE_DATA_INSERT = 40001;
    /**
     * 数据库更新
     */
    public final static int CODE_DATA_UPDATE = 40002;
    /**
     * 数据库删除
     */
    public final static int CODE_DATA_DELETE = 40003;
    /**
     * 未知错误
     */
    public final static int CODE_UNKNOWN_ERROR = 49999;
    /**
     * 致命错误
     */
    public final static int CODE_FATAL_ERROR = 50000;
    /**
     * 网络错误
     */
    public final static int CODE_NETWORK_ERROR = 49998;
    /**
     * 无效的授权
     */
    public final static int CODE_TOKEN_INVALID = 10001;
    /**
     * 授权过期
     */
    public final static int CODE_TOKEN_EXPIRED = 10002;
    /**
     * 缺少授权
     */
    public final static int CODE_TOKEN_MISSING = 10003;
}
