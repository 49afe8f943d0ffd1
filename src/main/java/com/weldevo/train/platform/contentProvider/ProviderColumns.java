/*
 * Extending BaseColumns gives implementers its _ID and _COUNT names alongside this extra key.
 */
package com.weldevo.train.platform.contentProvider;

import android.provider.BaseColumns;

/**
 * 数据库表字段的公共定义。
 */
public interface ProviderColumns extends BaseColumns {
    String SQL_REPLACE = "_sqlReplace";
}
