/*
 * Supplies shared behaviour for content-provider tables: registering a list URI and an item URI,
 * choosing the database file, and building queries. Subclasses supply the path, the table names
 * and the two match codes. The last digit of tableType decides single-row handling in both
 * buildQuery and getTableName.
 */
package com.weldevo.train.platform.contentProvider;

import android.annotation.SuppressLint;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.weldevo.train.platform.config.AppConfigHolder;
import com.weldevo.train.platform.util.StringUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseTableProvider implements ProviderTable {

    /**
     * Defaults to -1, which isSingleItem reads as a list table because -1 % 10 is -1 in Java.
     */
    protected int tableType = -1;

    public BaseTableProvider(int tableType) {
        this.tableType = tableType;
    }

    @SuppressLint("UseSparseArrays")
    public Map<Integer, ProviderTable> registerUris(UriMatcher uriMatcher) {
        uriMatcher.addURI(ProviderContract.AUTHORITY, getPath(), getListCode());
        uriMatcher.addURI(ProviderContract.AUTHORITY, getPath() + "/#", getItemCode());
        Map<Integer, ProviderTable> tables = new HashMap<>();
        // Each code maps to the handler that createHandler builds for it, not to this instance, so
        // callers look up the handler by the code UriMatcher returns.
        tables.put(getListCode(), createHandler(getListCode()));
        tables.put(getItemCode(), createHandler(getItemCode()));
        return tables;
    }

    public abstract int getListCode();

    public abstract ProviderTable createHandler(int code);

    public abstract int getItemCode();

    @Override
    public String[] getProjection() {
        return null;
    }

    @Override
    public String getDatabaseName() {
        String dbName;
        if (isUserScoped()) {
            String userId;
            userId = AppConfigHolder.getConfig().getUserId();
            // A blank or missing user id falls back to user_data_empty.db, while user id "42"
            // gives user_data_42.db.
            if (StringUtils.isEmpty(userId)) {
                dbName = MessageFormat.format("user_data_{0}.db", "empty");
            } else {
                dbName = MessageFormat.format("user_data_{0}.db", userId);
            }
        } else {
            dbName = "all_data.db";
        }
        return dbName;
    }

    /**
     * 类型值个位为 1 时表示单条记录
     */
    @Override
    public boolean isSingleItem() {
        // For example, type 21 gives 1 and is single-row, while 20 gives 0 and is a list.
        return tableType % 10 == 1;
    }

    @Override
    public SQLiteQueryBuilder buildQuery(Uri uri) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        if (!this.isSingleItem()) {
            qBuilder.setTables(this.getPath());
        } else {
            qBuilder.setTables(this.getPath());
            // Takes path segment 1 as the row id, which matches an item URI of the form path/id
            // when the path is a single segment.
            qBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
        }
        return qBuilder;
    }

    @Override
    public String getTableName() {
        String tableName;
        if (!this.isSingleItem()) {
            tableName = getListTableName();
        } else {
            tableName = getItemTableName();
        }
        return tableName;
    }
}
