/*
 * Describes one local table for the content provider: which database file holds it, its URI path,
 * whether a URI addresses a single row, and how to query it.
 */
package com.weldevo.train.platform.contentProvider;

import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 本地数据库表定义。
 */
public interface ProviderTable {

    boolean isUserScoped();

    String getDatabaseName();

    String[] getProjection();

    String getSelection();

    String getPath();

    Uri getContentUri();

    boolean isSingleItem();

    SQLiteQueryBuilder buildQuery(Uri uri);

    String getTableName();

    String getListTableName();

    String getItemTableName();
}
