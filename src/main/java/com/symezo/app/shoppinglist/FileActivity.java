/*
 * A file picker over external storage. After asking for storage write permission it shows a
 * FileListFragment for the storage root, then pushes the LifeList folder on top when that folder
 * exists. Choosing a directory pushes another fragment onto the back stack. Choosing a file whose
 * name ends in json returns its file Uri to the caller with RESULT_OK and closes. Without the
 * permission it shows a toast and closes.
 */
package com.symezo.app.shoppinglist;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.symezo.app.shoppinglist.views.FileListFragment;

import java.io.File;

public class FileActivity extends BaseActivity implements FileListFragment.OnFileSelectedListener {
    public static final String FILE_PATH = "file_path";

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.choose_file));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Runs once, at creation: an answer to the permission request arrives at the next resume.
        initFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as the back button, so it pops one directory level or
            // leaves the picker.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void initFragment() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnPermissionListener() {
            @Override
            public void onResult(int result) {
                if(result == PackageManager.PERMISSION_GRANTED) {
                    File root = Environment.getExternalStorageDirectory();
                    File path = new File(root, "LifeList");

                    // The root is not put on the back stack, so backing out of it closes the
                    // activity; the LifeList folder is, so back from it returns to the root.
                    pushFileFragment(root, false);

                    if(path.exists() && path.isDirectory()) {
                        pushFileFragment(path, true);
                    }
                } else {
                    Toast.makeText(FileActivity.this, "没有SD卡权限", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    @Override
    public void onDirectorySelected(File file) {
        if(file.isDirectory()) {
            pushFileFragment(file, true);
        }
    }

    @Override
    public void onFileSelected(File file) {
        // Only the suffix is checked, case-insensitively, so e.g. Notes.JSON passes; other files
        // are ignored and the picker stays open.
        if(file.getName().toLowerCase().endsWith("json")) {
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(file));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void pushFileFragment(File path, boolean addToBackStack) {
        // A path that is not a directory pushes nothing.
        if(path.isDirectory()) { // 是文件夹
            FileListFragment fileListFragment = new FileListFragment();
            fileListFragment.setOnFileSelectedListener(this);
            fileListFragment.setCurrentPath(path);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(addToBackStack) {
                transaction.addToBackStack(path.getAbsolutePath());
            }
            transaction.replace(R.id.container, fileListFragment);
            // Lets the commit go through instead of throwing even if the activity's state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        }
    }
}
