/*
 * Holds a named, colored list of items and keeps unfinished items ahead of finished ones. setItems
 * and sortItems reorder the item list in place. The file data source calls sortItems before each
 * save, and toString renders a plain-text checklist.
 */
package com.symezo.app.shoppinglist.models;

import java.util.ArrayList;
import java.util.List;

public class TodoList {
    private int mColor;
    private String mName;
    private List<Item> mItems;

    public TodoList() {
        mItems = new ArrayList<>();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<Item> getItems() {
        return mItems;
    }

    public void setItems(List<Item> items) {
        // The caller's list is kept as is, not copied, so the sort below reorders the caller's
        // list too.
        this.mItems = items;
        sortItems();
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * This is a stable split, so order within each group is kept; for example, [A done, B, C done,
     * D] becomes [B, D, A, C]. The same list object is cleared and refilled, so anyone holding
     * getItems() sees the new order.
     */
    public void sortItems() {
        List<Item> unfinishList = new ArrayList<>();
        List<Item> finishedList = new ArrayList<>();
        for (Item item : mItems) {
            if (item.isFinished()) {
                finishedList.add(item);
            } else {
                unfinishList.add(item);
            }
        }
        mItems.clear();
        mItems.addAll(unfinishList);
        mItems.addAll(finishedList);
    }

    @Override
    public String toString() {
        // The output is the name line followed by one line per item, marked "[x]" or "[ ]"; a null
        // name prints as "null".
        StringBuilder builder = new StringBuilder();
        builder.append(mName + "\n");
        for (Item item : mItems) {
            if (item.isFinished()) {
                builder.append("[x]" + item.getContent() + "\n");
            } else {
                builder.append("[ ]" + item.getContent() + "\n");
            }
        }
        return builder.toString();
    }
}
