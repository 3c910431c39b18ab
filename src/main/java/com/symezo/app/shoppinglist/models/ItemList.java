package com.symezo.app.shoppinglist.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A list as the SQLite store keeps it: its items point back to it through its uuid.
 */
public class ItemList {
    private String mUuid;
    private String mTitle;
    private int mColor;
    private List<Item> mItems = new ArrayList<>();

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public List<Item> getItems() {
        return mItems;
    }

    public void setItems(List<Item> items) {
        mItems = items;
    }
}
