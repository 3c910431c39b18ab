package com.symezo.app.shoppinglist;

import android.app.Application;

import com.symezo.app.shoppinglist.data.source.TodoListRepository;
import com.symezo.app.shoppinglist.data.source.local.TodoListFileDataSource;
import com.symezo.app.shoppinglist.models.TodoListManager;

public class App extends Application {
    public static final String DATA_DEFAULT_NAME = "default.json";
    @SuppressWarnings("unused")
    private static final String TAG = App.class.getSimpleName();
    /**
     * Null until onCreate runs, so getInstance returns null if called before the application is
     * created.
     */
    private static App mInstance;

    public static App getInstance() {
        return mInstance;
    }

    private TodoListFileDataSource mLocalDataSource;
    private TodoListRepository mTodoListRepository;
    private TodoListManager mTodoListManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        mLocalDataSource = TodoListFileDataSource.getInstance(this);
        mTodoListRepository = TodoListRepository.getInstance(mLocalDataSource);
        mTodoListManager = new TodoListManager();
    }

    public TodoListManager getTodoListManager() {
        return mTodoListManager;
    }

    public TodoListRepository getTodoListRepository() {
        return mTodoListRepository;
    }

}
