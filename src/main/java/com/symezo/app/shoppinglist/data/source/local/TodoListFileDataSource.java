package com.symezo.app.shoppinglist.data.source.local;

import android.content.Context;
import android.util.Log;

import com.symezo.app.shoppinglist.App;
import com.symezo.app.shoppinglist.data.source.TodoListDataSource;
import com.symezo.app.shoppinglist.models.Colors;
import com.symezo.app.shoppinglist.models.Item;
import com.symezo.app.shoppinglist.models.TodoList;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoListFileDataSource implements TodoListDataSource {
    private String mFilename = App.DATA_DEFAULT_NAME;
    /**
     * This is the live list that getAllTodoList returns, so changes the repository makes to it are
     * what the next save writes. openFile sets it when the file is missing, and
     * convertJSONString2Object sets it whether parsing succeeds or fails.
     */
    private List<TodoList> mTodoListList;
    private static TodoListFileDataSource mInstance;
    private Context mContext;
    private final static String TAG = TodoListFileDataSource.class.getSimpleName();

    private TodoListFileDataSource(Context context) {
        mContext = context;
        // The file is loaded during construction, so the Context must already be able to open app
        // files.
        openFile(mFilename);
    }

    /**
     * The Context from the first call is kept for as long as the singleton lives.
     */
    public static TodoListFileDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TodoListFileDataSource(context);
        }
        return mInstance;
    }

    private boolean openFile(String filename) {
        try {
            FileInputStream fileInputStream = mContext.openFileInput(filename);
            int size = fileInputStream.available();
            byte[] buffer = new byte[size];
            fileInputStream.read(buffer);
            String json = new String(buffer, "utf-8");
            Log.d(TAG, json);
            boolean result = convertJSONString2Object(json);
            // mFilename is kept only when the file parses, so a file that fails is never
            // overwritten by save().
            mFilename = result ? filename : null;
            fileInputStream.close();
            return result;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "文件没找到");
            // On first run the file is missing, so the lists start empty and mFilename stays set,
            // which lets the first save create the file.
            mTodoListList = new ArrayList<>();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void saveToFile(String filename) {
        try {
            // MODE_PRIVATE replaces the file's contents, so each save rewrites the whole document.
            FileOutputStream fileOutputStream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            String json = convertObject2JSONString();
            Log.d(TAG, "saveToFile " + json);
            fileOutputStream.write(json.getBytes("utf-8"));
            fileOutputStream.flush();
            // sync pushes the bytes to storage before close. Failures below are only printed, and
            // the caller gets no signal.
            fileOutputStream.getFD().sync();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void save() {
        if (mFilename != null) {
            saveToFile(mFilename);
        }
    }

    public String getJSONString() {
        return convertObject2JSONString();
    }

    /**
     * On any JSONException the loaded lists are kept, or are an empty list when none were loaded
     * yet. An import of malformed data therefore leaves what is loaded.
     */
    public boolean convertJSONString2Object(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // "data", "color", "items" and "finished" are read with get* and must be present;
            // "name" and "content" use optString, which yields "" when absent. Any missing key or
            // wrong type ends the whole parse.
            JSONArray jsonArray = jo.getJSONArray("data");
            List<TodoList> todoLists = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TodoList todoList = new TodoList();
                JSONObject obj = jsonArray.getJSONObject(i);
                todoList.setName(obj.optString("name"));
                todoList.setColor(obj.getInt("color"));
                JSONArray items = obj.getJSONArray("items");
                List<Item> itemList = new ArrayList<>();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject itemObject = items.getJSONObject(j);
                    Item item = new Item();
                    item.setContent(itemObject.optString("content"));
                    item.setFinished(itemObject.getBoolean("finished"));
                    itemList.add(item);
                }
                // setItems also sorts, so unfinished items come first straight after loading.
                todoList.setItems(itemList);
                todoLists.add(todoList);
            }
            // The result is assigned only after every entry has parsed, so a partial result never
            // replaces the loaded lists.
            mTodoListList = todoLists;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            if (mTodoListList == null) {
                mTodoListList = new ArrayList<>();
            }
            return false;
        }
    }

    /**
     * Each list's items are sorted as a side effect, so the in-memory order can change on every
     * save or export.
     */
    private String convertObject2JSONString() {
        JSONObject root = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            root.put("data", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < mTodoListList.size(); i++) {
            TodoList todoList = mTodoListList.get(i);
            todoList.sortItems();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int j = 0; j < todoList.getItems().size(); j++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("content", todoList.getItems().get(j).getContent());
                    obj.put("finished", todoList.getItems().get(j).isFinished());
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonObject.put("name", todoList.getName());
                jsonObject.put("color", todoList.getColor());
                jsonObject.put("items", jsonArray);
                arr.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String json = null;
        try {
            // The JSON is indented by four spaces; json stays null if formatting throws.
            json = root.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public TodoList addTodoList() {
        TodoList todoList = new TodoList();
        // The new list gets a random palette color, a null name and no items; it is added in
        // memory only.
        todoList.setColor(Colors.randomColor());
        mTodoListList.add(todoList);
        return todoList;
    }

    @Override
    public void updateTodoList(TodoList todoList) {
        save();
    }

    @Override
    public void deleteTodoList(TodoList todoList) {
        mTodoListList.remove(todoList);
    }

    @Override
    public List<TodoList> getAllTodoList() {
        return mTodoListList;
    }
}
