/*
 * Base for the app's activities. On creation it takes the shared repository from the App and saves
 * it on every pause, and it reports resume and pause to the analytics agent. It also wraps runtime
 * permission requests: requestPermission registers a listener keyed by permission and answers at
 * once if the permission is already granted, otherwise it asks the system. The system's answers
 * are queued by onRequestPermissionsResult and delivered to listeners only at the next onResume,
 * after which the queue is cleared.
 */
package com.symezo.app.shoppinglist;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.symezo.app.shoppinglist.data.source.TodoListRepository;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
    protected App mApp;
    protected TodoListRepository mTodoRepository;
    /**
     * Results received since the last resume; onRequestPermissionsResult fills this list and
     * onResume empties it.
     */
    private List<PermissionResult> mPermissionResultList;
    /**
     * Holds one listener per permission name; a later requestPermission for the same permission
     * replaces the earlier listener.
     */
    private Map<String, OnPermissionListener> listeners = new HashMap<>();

    public BaseActivity() {
        mPermissionResultList = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (App) getApplication();
        mTodoRepository = mApp.getTodoListRepository();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        for(PermissionResult permissionResult : mPermissionResultList) {
            // i walks grantResults in step with permissions, so result i belongs to permission i;
            // e.g. permissions {A, B} with grantResults {0, -1} reports A granted and B denied.
            int i = 0;
            for(final String permission : permissionResult.permissions) {
                if(listeners.get(permission) != null) {
                    final int result = permissionResult.grantResults[i];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listeners.get(permission).onResult(result);
                        }
                    });
                }
                i++;
            }
        }

        mPermissionResultList.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // Persists the repository each time the activity leaves the foreground.
        mTodoRepository.save();
    }

    class PermissionResult {
        int requestCode;
        String[] permissions;
        int[] grantResults;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionResult result = new PermissionResult();
        result.requestCode = requestCode;
        result.permissions = permissions;
        result.grantResults = grantResults;
        mPermissionResultList.add(result);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public interface OnPermissionListener {
        void onResult(int result);
    }

    public void requestPermission(String permission, OnPermissionListener listener) {
        listeners.put(permission, listener);

        if(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onResult(PackageManager.PERMISSION_GRANTED);
        } else {
            // Every call uses the same request code; onResume matches the answer to its listener
            // by permission name, not by code.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1000);
        }
    }

    /**
     * Retrieve a view from this activity's layout.
     * @param id the view's id
     * @return the view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
