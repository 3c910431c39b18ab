package com.symezo.app.shoppinglist.data.source;

import android.os.Environment;

import com.symezo.app.shoppinglist.data.source.local.TodoListFileDataSource;
import com.symezo.app.shoppinglist.models.TodoList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TodoListRepository {
    private boolean isDataChanged;
    private static TodoListRepository mInstance;
    private TodoListDataSource mLocalDataSource;

    private TodoListRepository(TodoListDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    /**
     * The first call fixes the data source; every later call returns that same instance and
     * ignores its argument.
     */
    public static TodoListRepository getInstance(TodoListDataSource localDataSource) {
        if (mInstance == null) {
            mInstance = new TodoListRepository(localDataSource);
        }
        return mInstance;
    }

    public TodoList addTodoList() {
        return mLocalDataSource.addTodoList();
    }

    /**
     * The file source ignores the argument and saves every list, so edits made directly on the
     * object are written too.
     */
    public void updateTodoList(TodoList todoList) {
        mLocalDataSource.updateTodoList(todoList);

    }

    /**
     * For the file source this only removes the list from memory; nothing reaches disk until
     * save() is called.
     */
    public void deleteTodoList(TodoList todoList) {
        mLocalDataSource.deleteTodoList(todoList);
    }

    public List<TodoList> getAllTodoList() {
        return mLocalDataSource.getAllTodoList();
    }


    /**
     * Both positions must be valid indices or Collections.swap throws IndexOutOfBoundsException;
     * nothing is saved here.
     */
    public void swapTodoList(int fromPosition, int toPosition) {
        Collections.swap(getAllTodoList(), fromPosition, toPosition);
    }

    /**
     * The list is removed first and inserted after, so toPos counts positions after the removal;
     * for example, moving 0 to 2 in [A, B, C] gives [B, C, A].
     */
    public void moveTo(int fromPos, int toPos) {
        getAllTodoList().add(toPos, getAllTodoList().remove(fromPos));
    }

    public int size() {
        return getAllTodoList().size();
    }

    public void deleteTodoList(int pos) {
        getAllTodoList().remove(pos);
        mLocalDataSource.save();
    }

    /**
     * Only a file-backed source is exported; for any other source the listener is never called.
     * The file name carries the time to the second, without colons, which some file systems
     * refuse.
     */
    public void export(OnExportListener onExportListener) {
        if (mLocalDataSource instanceof TodoListFileDataSource) {
            TodoListFileDataSource fileDataSource = (TodoListFileDataSource) mLocalDataSource;
            String data = fileDataSource.getJSONString();
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream throws FileNotFoundException and the listener gets onError.
            File sdCardFile = Environment.getExternalStorageDirectory();
            File dir = new File(sdCardFile, "LifeList");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String dateString = sdf.format(new Date());
            String fileName = "LifeList-" + dateString + ".json";
            File exportFile = new File(dir, fileName);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(exportFile);
                out.write(data.getBytes());
                out.close();
                // onSuccess is called only after close returns, so the file is complete when the
                // listener sees it.
                onExportListener.onSuccess(dir, exportFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                onExportListener.onError();
            } catch (IOException e) {
                e.printStackTrace();
                onExportListener.onError();
            }
        }
    }

    public void importFromFile(String dataFile, OnImportListener onImportListener) {
        // Only the suffix is tested, so any name ending in "json" passes, with or without a dot.
        if (!dataFile.endsWith("json")) {
            onImportListener.onError();
            return;
        }
        if (mLocalDataSource instanceof TodoListFileDataSource) {
            try {
                TodoListFileDataSource fileDataSource = (TodoListFileDataSource) mLocalDataSource;
                FileInputStream input = new FileInputStream(dataFile);
                // The buffer is sized by available() and filled with one read call.
                byte[] buffer = new byte[input.available()];
                input.read(buffer, 0, buffer.length);
                input.close();
                // The file is decoded as UTF-8, the same encoding saveToFile writes.
                String json = new String(buffer, "utf-8");
                // On success the source's in-memory lists are replaced, but nothing is saved here;
                // the caller must call save() to keep them.
                if (!fileDataSource.convertJSONString2Object(json)) {
                    onImportListener.onError();
                    return;
                }
                onImportListener.onSuccess();
                // The flag is set after onSuccess returns, so the listener itself still sees the
                // previous value.
                isDataChanged = true;
            } catch (FileNotFoundException e) {
                onImportListener.onError();
            } catch (IOException e) {
                e.printStackTrace();
                onImportListener.onError();
            }
        }
    }

    public void save() {
        mLocalDataSource.save();
    }

    public interface OnImportListener {
        void onSuccess();

        void onError();
    }

    public interface OnExportListener {
        void onSuccess(File dir, File file);

        void onError();
    }

    /**
     * Set only by a successful import or by setDataChanged; callers clear it once they have
     * reloaded.
     */
    public boolean isDataChanged() {
        return isDataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        isDataChanged = dataChanged;
    }

}
