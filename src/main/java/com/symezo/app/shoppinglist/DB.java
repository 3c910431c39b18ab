/*
 * Stores item lists and their items in two SQLite tables, item_list and items, linked by the
 * item's item_list_id, which holds the list's uuid rather than a row id. One helper instance is
 * shared through getInstance. Writes on a list cascade to its items: adding or updating a list
 * upserts each item through addOrUpdate, and deleting a list deletes each of its items by uuid.
 * getAllItemList reads every list row, then queries the items table once per list.
 */
package com.symezo.app.shoppinglist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symezo.app.shoppinglist.models.Item;
import com.symezo.app.shoppinglist.models.ItemList;

import java.util.ArrayList;
import java.util.List;

public class DB extends SQLiteOpenHelper {
    @SuppressWarnings("unused")
    private static final String TAG = DB.class.getSimpleName();
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "shopping_list.db";
    /**
     * Created lazily under the class lock in getInstance, so concurrent callers get the same
     * helper.
     */
    private static DB instance;

    private Context mContext;

    private DB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public static synchronized DB getInstance(Context context) {
        if (instance == null) {
            instance = new DB(context);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; this column order fixes the
        // positions the read methods use, where 0 is _id and 1 is uuid in both tables.
        db.execSQL("CREATE TABLE item_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT, " + "title TEXT,color INTEGER);");
        db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT,item_list_id TEXT," + "content TEXT,finish INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts without checking for an existing row with the same uuid; addOrUpdate makes that
     * check.
     */
    public void addItem(Item item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uuid", item.getUUID());
        values.put("item_list_id", item.getItemListId());
        values.put("content", item.getContent());
        values.put("finish", item.isFinished() ? 1 : 0);
        db.insert("items", null, values);
    }

    public void updateItem(Item item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uuid", item.getUUID());
        values.put("item_list_id", item.getItemListId());
        values.put("content", item.getContent());
        values.put("finish", item.isFinished() ? 1 : 0);
        // Rows are matched by uuid, not _id, so every row sharing the item's uuid is rewritten.
        db.update("items", values, "uuid = ?", new String[]{item.getUUID()});
    }

    /**
     * Chooses by whether any row already has this uuid: one or more matches gives an update, zero
     * gives an insert.
     */
    public void addOrUpdate(Item item) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query("items", null, "uuid = ?", new String[]{item.getUUID()}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            updateItem(item);
        } else {
            addItem(item);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void deleteItem(Item item) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete("items", "uuid = ?", new String[]{item.getUUID()});
    }

    public void addItemList(ItemList itemList) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uuid", itemList.getUuid());
        values.put("title", itemList.getTitle());
        values.put("color", itemList.getColor());
        db.insert("item_list", null, values);
        // The list row is inserted directly, but each item is upserted, so items already stored
        // are updated rather than added again.
        for (int i = 0; i < itemList.getItems().size(); i++) {
            addOrUpdate(itemList.getItems().get(i));
        }
    }

    public void updateItemList(ItemList itemList) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uuid", itemList.getUuid());
        values.put("title", itemList.getTitle());
        values.put("color", itemList.getColor());
        db.update("item_list", values, "uuid = ?", new String[]{itemList.getUuid()});
        for (int i = 0; i < itemList.getItems().size(); i++) {
            addOrUpdate(itemList.getItems().get(i));
        }
    }

    public void deleteItemList(ItemList itemList) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete("item_list", "uuid = ?", new String[]{itemList.getUuid()});
        // Items are removed by their own uuid, so only the items held in the passed list object
        // are deleted.
        for (Item item : itemList.getItems()) {
            deleteItem(item);
        }
    }

    /**
     * Reads by column position (1 uuid, 2 item_list_id, 3 content, 4 finish), matching the CREATE
     * TABLE order; finish counts as true only when stored as 1. An id with no rows gives an empty
     * list.
     */
    public List<Item> getItemsByItemListId(String uuid) {
        SQLiteDatabase db = getReadableDatabase();
        List<Item> items = new ArrayList<>();
        Cursor cursor = db.query("items", null, "item_list_id = ?", new String[]{uuid}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setUUID(cursor.getString(1));
                item.setItemListId(cursor.getString(2));
                item.setContent(cursor.getString(3));
                item.setFinished(cursor.getInt(4) == 1);
                items.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return items;
    }
     public List<ItemList> getAllItemList(){
         List<ItemList> itemLists = new ArrayList<>();
         SQLiteDatabase db = getReadableDatabase();
         Cursor cursor = db.query("item_list", null, null, null, null, null, null);
         if(cursor!=null&&cursor.moveToFirst()){
             do {
                 ItemList itemList = new ItemList();
                 itemList.setUuid(cursor.getString(1));
                 itemList.setTitle(cursor.getString(2));
                 itemList.setColor(cursor.getInt(3));
                 // Costs one query per list row; e.g. three lists take one query on item_list plus
                 // three on items.
                 List<Item> items=getItemsByItemListId(itemList.getUuid());
                 itemList.setItems(items);

                 itemLists.add(itemList);
             } while (cursor.moveToNext());
         }
         if (cursor != null) {
             cursor.close();
         }

         return itemLists;
     }
}
