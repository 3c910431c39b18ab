package com.symezo.app.shoppinglist;

import com.symezo.app.shoppinglist.data.source.TodoListRepository;
import com.symezo.app.shoppinglist.data.source.local.TodoListFileDataSource;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The static singletons outlive one Robolectric test: this drops them and starts App again, as a
 * new start of the app would.
 */
class Fresh {
    static App app() throws Exception {
        for (Class<?> c : new Class<?>[]{TodoListRepository.class, TodoListFileDataSource.class, DB.class}) {
            Field f = c.getDeclaredField(c == DB.class ? "instance" : "mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    /** Writes default.json as an earlier run would have left it, then starts App again. */
    static App appWith(String json) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        try (FileOutputStream out = app.openFileOutput(App.DATA_DEFAULT_NAME, 0)) {
            out.write(json.getBytes("utf-8"));
        }
        return app();
    }
}
