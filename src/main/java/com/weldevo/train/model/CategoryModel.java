/*
 * Holds a category's id, name and type, filled from a JSON object by the JSON constructor or set
 * one by one after the no-argument constructor. The JSON key names live in static fields shared by
 * the whole class, each with a getter and setter.
 */
package com.weldevo.train.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryModel implements Serializable {

    private static final long serialVersionUID = 1L;
    public static String idKey = "id";
    public static String nameKey = "name";
    public static String typeKey = "type";

    private int id;
    private String name;
    private String type;

    public CategoryModel() {}

    /**
     * A numeric string such as "7" for id is read as 7 by optInt; a missing or non-numeric id
     * becomes 0.
     */
    public CategoryModel(JSONObject jsonObject) {
        this.setId(jsonObject.optInt(CategoryModel.idKey));
        this.setName(jsonObject.optString(CategoryModel.nameKey));
        this.setType(jsonObject.optString(CategoryModel.typeKey));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static String getIdKey() {
        return idKey;
    }

    public static void setIdKey(String idKey) {
        CategoryModel.idKey = idKey;
    }

    public static String getNameKey() {
        return nameKey;
    }

    public static void setNameKey(String nameKey) {
        CategoryModel.nameKey = nameKey;
    }

    public static String getTypeKey() {
        return typeKey;
    }

    public static void setTypeKey(String typeKey) {
        CategoryModel.typeKey = typeKey;
    }
}
