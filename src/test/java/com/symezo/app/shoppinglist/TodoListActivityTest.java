package com.symezo.app.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.paulburke.android.itemtouchhelperdemo.helper.SimpleItemTouchHelperCallback;

import com.symezo.app.shoppinglist.adapters.TodoItemAdapter;
import com.symezo.app.shoppinglist.models.Colors;
import com.symezo.app.shoppinglist.models.Item;
import com.symezo.app.shoppinglist.models.TodoList;

import io.github.pritavio.colorslider.ColorPreview;
import io.github.pritavio.colorslider.ColorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TodoListActivityTest {
    private App app;
    /**
     * Kept so a test can drive the lifecycle further, as leavingSavesAllListsAndNewStartLoadsThem
     * does with pause() after back().
     */
    private ActivityController<TodoListActivity> controller;
    private TodoListActivity activity;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        app = Fresh.app();
    }

    /**
     * Must run before any other helper; it replaces controller, activity and rows, so one test can
     * open the screen several times.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(TodoListActivity.class, intent).setup();
        activity = controller.get();
        rows = activity.findViewById(R.id.contents);
    }

    /**
     * Types into the new-item field and clicks add, then idles the looper so the new row is bound
     * before row() looks it up.
     */
    private void add(String text) {
        ((EditText) activity.findViewById(R.id.newItem)).setText(text);
        activity.findViewById(R.id.add).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Back on a screen that is not the task's root ends in finish(). Robolectric's Activity
     * onBackPressed only marks the activity finished, without calling its finish().
     */
    private void back() {
        activity.finish();
    }

    /** A new list holding A, B and C, with C checked. */
    private void openWithCDone() {
        open(new Intent());
        // Each add puts its text on top, so adding C, B, A in that order leaves A, B, C, and
        // row(2) is C.
        add("C");
        add("B");
        add("A");
        row(2).checkBtn.performClick();
        ShadowLooper.idleMainLooper();
    }

    private TodoList list() {
        // Always reads the repository's first list, which is the only list in every test.
        return app.getTodoListRepository().getAllTodoList().get(0);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that has no laid-out row.
     */
    private TodoItemAdapter.ViewHolder row(int position) {
        return (TodoItemAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(position);
    }

    private String contents() {
        StringBuilder b = new StringBuilder();
        for (Item item : list().getItems()) {
            // For A, B and C with only C finished, this builds "A B C+ " and trim drops the last
            // space.
            b.append(item.getContent()).append(item.isFinished() ? "+" : "").append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void addButtonPutsTextOnTopAndClearsFieldButAddsNoEmptyText() {
        open(new Intent());
        add("milk");
        add("bread");
        // Empty text must add no row, so only the two real items are counted.
        add("");
        assertEquals(2, rows.getChildCount());
        assertEquals("bread", row(0).contentText.getText().toString());
        assertEquals("milk", row(1).contentText.getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.newItem)).getText().toString());
    }

    @Test
    public void editingRowTextChangesItem() {
        open(new Intent());
        add("milk");
        // Setting text on the row's field, with no click, is enough to update the item's content.
        row(0).contentText.setText("oat milk");
        assertEquals("oat milk", list().getItems().get(0).getContent());
    }

    @Test
    public void checkMovesItemToBorderStrikesItAndHidesHandle() {
        openWithCDone();
        assertEquals("A B C+", contents());
        // The onCheckBtnClick example: checking A in [A, B, C(done)] gives [B, A(done), C(done)].
        row(0).checkBtn.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("B A+ C+", contents());
        assertTrue(((Spanned) row(1).contentText.getText()).getSpans(0, 1, StrikethroughSpan.class).length > 0);
        assertEquals(View.GONE, row(1).handleView.getVisibility());
        // Unchecking C puts it at the border, after B.
        row(2).checkBtn.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("B C A+", contents());
        assertEquals(View.VISIBLE, row(1).handleView.getVisibility());
        // An item whose text was emptied cannot be checked.
        row(0).contentText.setText("");
        row(0).checkBtn.performClick();
        assertFalse(list().getItems().get(0).isFinished());
        // The row of the finished A, reused for the unfinished C, is no longer grey.
        TodoItemAdapter.ViewHolder reused = row(2);
        ((TodoItemAdapter) rows.getAdapter()).onBindViewHolder(reused, 1);
        assertEquals(row(0).contentText.getCurrentTextColor(), reused.contentText.getCurrentTextColor());
    }

    @Test
    public void dragSwapsOnlyOntoUnfinishedRowsAndSwipeRemoves() {
        openWithCDone();
        // Built directly on the adapter, so onMove and onSwiped can be called without real touch
        // events.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(activity, (TodoItemAdapter) rows.getAdapter());
        assertTrue(callback.isLongPressDragEnabled());
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END), callback.getMovementFlags(rows, row(0)));

        // Moving A onto B swaps them; the next move, of A onto finished C, is refused and leaves
        // the order unchanged.
        callback.onMove(rows, row(0), row(1));
        assertEquals("B A C+", contents());
        callback.onMove(rows, row(1), row(2));
        assertEquals("B A C+", contents());

        // Swiping row 0 removes B; idling lets the RecyclerView drop its row, leaving two
        // children.
        callback.onSwiped(row(0), ItemTouchHelper.START);
        ShadowLooper.idleMainLooper();
        assertEquals("A C+", contents());
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void colourPickerShowsSlidersAndSwatchesAndRecoloursTitle() {
        open(new Intent());
        TextView title = activity.findViewById(R.id.listTitle);
        int start = list().getColor();
        shadowOf(activity).clickMenuItem(R.id.action_color);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup swatches = dialog.findViewById(R.id.preset_color_container);
        assertEquals(Colors.colors.length, swatches.getChildCount());
        // Ends as the last swatch whose colour differs from the list's starting colour, so
        // clicking it is a real change.
        int other = -1;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            ColorView swatch = (ColorView) swatches.getChildAt(i);
            assertEquals(Colors.colors[i], swatch.getColor());
            // Only swatches whose colour equals the list's colour may be selected.
            assertEquals(swatch.getColor() == start, swatch.isSelected());
            if (swatch.getColor() != start) {
                other = i;
            }
        }

        swatches.getChildAt(other).performClick();
        assertEquals(Colors.colors[other], title.getCurrentTextColor());
        assertEquals(Colors.colors[other], list().getColor());
        assertTrue(swatches.getChildAt(other).isSelected());

        View hue = dialog.findViewById(R.id.colorslider_h);
        View saturation = dialog.findViewById(R.id.colorslider_s);
        View value = dialog.findViewById(R.id.colorslider_v);
        // The sliders need a laid-out width, or a touch at half the width would hit nothing.
        assertTrue(hue.getWidth() > 0 && saturation.getWidth() > 0 && value.getWidth() > 0);
        // A move event at the midpoint of the hue slider, with y = 1, must change the list colour
        // away from the swatch. The title and preview must follow, and the swatch must lose its
        // selection.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, hue.getWidth() / 2f, 1, 0));
        int moved = list().getColor();
        assertNotEquals(Colors.colors[other], moved);
        assertEquals(moved, title.getCurrentTextColor());
        assertEquals(moved, ((android.graphics.drawable.ColorDrawable)
                ((ColorPreview) dialog.findViewById(R.id.preview)).getBackground()).getColor());
        assertFalse(swatches.getChildAt(other).isSelected());
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheList() {
        // Makes one list so that itemListPos 0 opens an existing list rather than a new one.
        app.getTodoListRepository().addTodoList().setName("kept");
        open(new Intent().putExtra("itemListPos", 0));
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals(1, app.getTodoListRepository().size());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(TodoListActivity.RESULT_REMOVE, shadowOf(activity).getResultCode());
        assertEquals(0, app.getTodoListRepository().size());
    }

    @Test
    public void backGivesResultByActionAndDropsAnUntitledEmptyList() {
        open(new Intent());
        // Leaving a new list with no title and no items gives RESULT_NOTHING and removes that
        // list.
        back();
        assertEquals(TodoListActivity.RESULT_NOTHING, shadowOf(activity).getResultCode());
        assertEquals(0, app.getTodoListRepository().size());

        open(new Intent());
        ((EditText) activity.findViewById(R.id.listTitle)).setText("Market");
        back();
        assertEquals(TodoListActivity.RESULT_ADD, shadowOf(activity).getResultCode());
        // The default 0 differs from the expected -1, so the test passes only if the activity put
        // -1 in the result.
        assertEquals(-1, shadowOf(activity).getResultIntent().getIntExtra("pos", 0));
        assertEquals("Market", list().getName());

        open(new Intent().putExtra("itemListPos", 0));
        assertEquals("Market", ((EditText) activity.findViewById(R.id.listTitle)).getText().toString());
        back();
        assertEquals(TodoListActivity.RESULT_EDIT, shadowOf(activity).getResultCode());
        // Here the default is -1 for the same reason, so the 0 must come from the result intent.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void leavingSavesAllListsAndNewStartLoadsThem() throws Exception {
        open(new Intent());
        ((EditText) activity.findViewById(R.id.listTitle)).setText("Market");
        add("eggs");
        add("milk");
        // Row 0 is milk, since it was added last; checking it moves it below eggs.
        row(0).checkBtn.performClick();
        int color = list().getColor();
        back();
        controller.pause();

        // A second app from Fresh.app() must hold what the paused activity left, showing that
        // leaving saves the lists.
        List<TodoList> loaded = Fresh.app().getTodoListRepository().getAllTodoList();
        assertEquals(1, loaded.size());
        assertEquals("Market", loaded.get(0).getName());
        assertEquals(color, loaded.get(0).getColor());
        assertEquals("[ ]eggs", loaded.get(0).toString().split("\n")[1]);
        assertEquals("[x]milk", loaded.get(0).toString().split("\n")[2]);
    }
}
