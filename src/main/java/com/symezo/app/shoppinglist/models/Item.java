package com.symezo.app.shoppinglist.models;

/**
 * Only content and finished go to and from the JSON file. mItemListId and mUUID are not stored
 * there.
 */
public class Item {
    private String mContent;
    private boolean mFinished;
    private String mItemListId;
    private String mUUID;

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getItemListId() {
        return mItemListId;
    }

    public void setItemListId(String itemListId) {
        mItemListId = itemListId;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String UUID) {
        mUUID = UUID;
    }
}
