package com.symezo.app.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.symezo.app.shoppinglist.views.FileListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private ActivityController<FileActivity> controller;
    private FileActivity activity;

    /** Opens the chooser, which asks for the permission, and hands it the user's answer. */
    private void openAndAnswer(int answer) throws Exception {
        App app = Fresh.app();
        controller = Robolectric.buildActivity(FileActivity.class).setup();
        activity = controller.get();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        controller.pause();
        activity.onRequestPermissionsResult(1000, new String[]{STORAGE}, new int[]{answer});
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    private FileListFragment shown() {
        return (FileListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView.ViewHolder row(int position) {
        return ((RecyclerView) shown().getView()).findViewHolderForAdapterPosition(position);
    }

    private String names() {
        RecyclerView rows = (RecyclerView) shown().getView();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            b.append(((TextView) row(i).itemView.findViewById(R.id.fileName)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    private void select(int position) {
        row(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedChooserOpensAtLifeListEntersFoldersAndReturnsAJsonFile() throws Exception {
        File lifeList = new File(Environment.getExternalStorageDirectory(), "LifeList");
        File old = new File(lifeList, "Old");
        assertTrue(old.mkdirs());
        for (String name : new String[]{"notes.txt", ".hidden", "lists.json"}) {
            assertTrue(new File(lifeList, name).createNewFile());
        }
        openAndAnswer(PackageManager.PERMISSION_GRANTED);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(lifeList, shown().getCurrentPath());
        assertEquals("Old lists.json notes.txt", names());

        select(0);
        assertEquals(old, shown().getCurrentPath());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(lifeList, shown().getCurrentPath());

        select(2);
        assertTrue(row(2).itemView.isSelected());
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertFalse(activity.isFinishing());

        select(1);
        assertFalse(row(2).itemView.isSelected());
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(lifeList, "lists.json")), shadowOf(activity).getResultIntent().getData());

        // A folder shown in place of the listing starts with nothing selected.
        shown().setCurrentPath(old);
        ShadowLooper.idleMainLooper();
        assertEquals("", names());
        shadowOf(activity).clickMenuItem(R.id.action_done);
    }

    @Test
    public void refusedPermissionIsReportedAndClosesTheChooser() throws Exception {
        openAndAnswer(PackageManager.PERMISSION_DENIED);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
