package com.symezo.app.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symezo.lib.ecswipelayout.ECSwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SAVED = "{\"data\":["
            + "{\"name\":\"Market\",\"color\":-16744448,\"items\":[{\"content\":\"eggs\",\"finished\":true},{\"content\":\"milk\",\"finished\":false}]},"
            + "{\"name\":\"Hardware\",\"color\":-65536,\"items\":[]}]}";

    private App app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView rows;

    private void start(String saved) throws Exception {
        app = Fresh.appWith(saved);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        rows = activity.findViewById(R.id.todoLists);
        ShadowLooper.idleMainLooper();
    }

    private TextView row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content);
    }

    private ShadowActivity.IntentForResult started;

    /** Opens the list screen that the launcher screen started. */
    private TodoListActivity listScreen() {
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TodoListActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(TodoListActivity.class, started.intent).setup().get();
    }

    /** Leaves the list screen (back, unless it finished itself) and hands its result back. */
    private void leave(TodoListActivity list) {
        if (!list.isFinishing()) {
            list.finish();
        }
        shadowOf(activity).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private void runListScreen(String title, String item) {
        TodoListActivity list = listScreen();
        ((EditText) list.findViewById(R.id.listTitle)).setText(title);
        ((EditText) list.findViewById(R.id.newItem)).setText(item);
        list.findViewById(R.id.add).performClick();
        leave(list);
    }

    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
        SystemClock.sleep(20);
    }

    /** Chooses a file through the import action, as FileActivity hands it back. */
    private void importFile(File file) {
        shadowOf(activity).clickMenuItem(R.id.action_import);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileActivity.class.getName(), chooser.intent.getComponent().getClassName());
        controller.pause();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedListsShowAsRowsInTheirColours() throws Exception {
        start(SAVED);
        assertEquals(2, rows.getChildCount());
        assertEquals("Market\n[ ]milk\n[x]eggs", row(0).getText().toString());
        assertEquals(-16744448, row(0).getCurrentTextColor());
        assertEquals("Hardware", row(1).getText().toString());
        assertEquals(Color.RED, row(1).getCurrentTextColor());
    }

    @Test
    public void addGivesANewRow() throws Exception {
        start("{\"data\":[]}");
        shadowOf(activity).clickMenuItem(R.id.action_add);
        runListScreen("Bakery", "rolls");
        assertEquals(1, rows.getChildCount());
        assertEquals("Bakery\n[ ]rolls", row(0).getText().toString());
    }

    @Test
    public void tappingARowOpensItAndTheEditShowsInTheRow() throws Exception {
        start(SAVED);
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        touch(second, MotionEvent.ACTION_DOWN, 100);
        touch(second, MotionEvent.ACTION_UP, 100);
        Intent opened = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(1, opened.getIntExtra("itemListPos", -1));
        runListScreen("Tools", "nails");
        assertEquals("Tools\n[ ]nails", row(1).getText().toString());
    }

    @Test
    public void deletedAndEmptiedListsLoseTheirRows() throws Exception {
        start(SAVED);
        activity.onTodoListClick(1);
        TodoListActivity list = listScreen();
        shadowOf(list).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        leave(list);
        assertEquals(1, rows.getChildCount());

        shadowOf(activity).clickMenuItem(R.id.action_add);
        leave(listScreen());
        assertEquals(1, app.getTodoListRepository().size());
        assertEquals(1, rows.getChildCount());
        assertEquals("Market\n[ ]milk\n[x]eggs", row(0).getText().toString());
    }

    @Test
    public void swipedOpenRowsDeleteButtonDeletesThatList() throws Exception {
        start(SAVED);
        ECSwipeLayout first = (ECSwipeLayout) rows.findViewHolderForAdapterPosition(0).itemView;
        // The swipe starts over the delete button that the closed row hides.
        int width = first.getWidth();
        touch(first, MotionEvent.ACTION_DOWN, width - 10);
        for (int x = width - 40; x > 10; x -= 30) {
            touch(first, MotionEvent.ACTION_MOVE, x);
        }
        touch(first, MotionEvent.ACTION_UP, 10);
        assertTrue(first.isOpen());
        // A later layout pass keeps the open row open.
        first.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(-first.findViewById(R.id.delete).getWidth(), first.findViewById(R.id.content).getLeft());
        first.findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, app.getTodoListRepository().size());
        assertEquals(1, rows.getChildCount());
        assertEquals("Hardware", row(0).getText().toString());
    }

    @Test
    public void exportWritesAFileThatImportThroughTheChooserReadsBack() throws Exception {
        start(SAVED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.action_export);
        File[] exported = new File(Environment.getExternalStorageDirectory(), "LifeList").listFiles();
        assertEquals(1, exported.length);
        assertTrue(exported[0].getName().matches("LifeList-\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.json"));
        assertEquals(activity.getString(R.string.export_success, exported[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());

        app.getTodoListRepository().deleteTodoList(0);
        app.getTodoListRepository().addTodoList().setName("Other");
        importFile(exported[0]);
        assertEquals(activity.getString(R.string.import_success), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getTodoListRepository().isDataChanged());
        assertEquals(2, rows.getChildCount());
        assertEquals("Market\n[ ]milk\n[x]eggs", row(0).getText().toString());
        assertEquals("Hardware", row(1).getText().toString());
    }

    @Test
    public void exportFailureIsReported() throws Exception {
        start(SAVED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the LifeList folder should be: the export cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LifeList").createNewFile());
        shadowOf(activity).clickMenuItem(R.id.action_export);
        assertEquals(activity.getString(R.string.export_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importReportsAFileThatIsNotJsonAndMalformedJson() throws Exception {
        start(SAVED);
        File dir = Environment.getExternalStorageDirectory();
        File text = new File(dir, "lists.txt");
        File broken = new File(dir, "broken.json");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write(SAVED.getBytes("utf-8"));
        }
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("{\"data\":[{\"name\":".getBytes("utf-8"));
        }

        importFile(text);
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.getTodoListRepository().size());
        assertEquals("Hardware", row(1).getText().toString());

        ShadowToast.reset();
        importFile(broken);
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.getTodoListRepository().size());
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void savedFileThatFailsToParseIsNotOverwritten() throws Exception {
        String noColour = SAVED.replace("\"color\":-65536,", "");
        start(noColour);
        assertEquals(0, rows.getChildCount());
        controller.pause();
        try (FileInputStream in = app.openFileInput(App.DATA_DEFAULT_NAME)) {
            byte[] kept = new byte[in.available()];
            in.read(kept);
            assertEquals(noColour, new String(kept, "utf-8"));
        }
    }
}
