/*
 * Lets the user create a new to-do list or edit an existing one, and returns a result code to the
 * screen that started it. onCreate picks the list: the "itemListPos" extra selects a stored list
 * to edit, and without it a new list is added to the repository. The adapter is built over the
 * list's items. The listeners here change those same items and then notify the adapter, keeping
 * unfinished items above finished ones. finish() saves the title, deletes a list that was left
 * empty, and picks the result code from mAction.
 */
package com.symezo.app.shoppinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;
import co.paulburke.android.itemtouchhelperdemo.helper.SimpleItemTouchHelperCallback;

import com.symezo.app.shoppinglist.adapters.TodoItemAdapter;
import com.symezo.app.shoppinglist.models.Colors;
import com.symezo.app.shoppinglist.models.Item;
import com.symezo.app.shoppinglist.models.TodoList;

import io.github.pritavio.colorslider.ColorPickerDialog;
import io.github.pritavio.colorslider.ColorSelector;

import java.util.Collections;

public class TodoListActivity extends BaseActivity {

    /**
     * Result codes start at 1, so they do not clash with the platform's RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_ADD = 1;
    public static final int RESULT_EDIT = 2;
    public static final int RESULT_REMOVE = 3;
    public static final int RESULT_NOTHING = 4;

    private TodoItemAdapter mTodoItemAdapter;

    private LinearLayout mContainer;
    private Toolbar mToolbar;
    private EditText mNewItemEdit;
    private EditText mTitleEdit;
    private RecyclerView mListView;
    private Button mAddButton;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Index of the edited list in getAllTodoList(), or -1 for a new list; it is sent back as the
     * "pos" extra.
     */
    private int mPos;
    private TodoList mTodoList;
    /**
     * Chooses the result code in finish(); only the delete dialog sets REMOVE.
     */
    private Action mAction;

    public enum Action {
        ADD, EDIT, REMOVE
    }

    /**
     * Each handler changes mTodoList.getItems() first and then notifies the adapter at the same
     * positions, so it relies on that list being the one the adapter was given in onCreate.
     */
    private TodoItemAdapter.ItemListener mItemListener = new TodoItemAdapter.ItemListener() {
        @Override
        public void onDeleteBtnClick(Item item) {

        }

        @Override
        public void onCheckBtnClick(Item item) {
            // Toggling before the move lets the rebind at prePos draw the new check state.
            item.setFinished(!item.isFinished());
            int prePos = mTodoList.getItems().indexOf(item);
            mTodoItemAdapter.notifyItemChanged(prePos);

            // The item is removed before the search so it cannot match itself. It then goes in
            // front of the first finished item, or at the end if none is finished. Example:
            // checking A in [A, B, C(finished)] gives [B, C], movetoPos 1, then [B, A, C] and a
            // move from 0 to 1. Unchecking C in [A, B, C(finished)] gives movetoPos 2, so C stays
            // last.
            mTodoList.getItems().remove(prePos);
            int movetoPos = mTodoList.getItems().size();
            for(int i = 0; i < mTodoList.getItems().size(); ++i) {
                if(mTodoList.getItems().get(i).isFinished()) {
                    movetoPos = i;
                    break;
                }
            }

            mTodoList.getItems().add(movetoPos, item);
            int newPos = mTodoList.getItems().indexOf(item);
            mTodoItemAdapter.notifyItemMoved(prePos, newPos);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Swaps only when the target row is unfinished, so a dragged item cannot cross into
            // the finished block.
            if(!mTodoList.getItems().get(toPosition).isFinished()) {
                Collections.swap(mTodoList.getItems(), fromPosition, toPosition);
                mTodoItemAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onItemDismiss(int position) {
            mTodoList.getItems().remove(position);
            mTodoItemAdapter.notifyItemRemoved(position);
        }
    };

    private OnStartDragListener mOnStartDragListener = new OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Finished rows cannot start a drag. Together with onItemMove, this keeps the finished
            // block in place.
            if(viewHolder instanceof TodoItemAdapter.ViewHolder) {
                TodoItemAdapter.ViewHolder holder = (TodoItemAdapter.ViewHolder) viewHolder;
                if(!holder.item.isFinished()) {
                    mItemTouchHelper.startDrag(viewHolder);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_list);
        mToolbar = getView(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mListView = getView(R.id.contents);
        mTitleEdit = getView(R.id.listTitle);
        mAddButton = getView(R.id.add);
        mNewItemEdit = getView(R.id.newItem);
        mAddButton.setOnClickListener(mAddButtonTouched);
        mNewItemEdit.requestFocus();
        // The -1 default marks the add case.
        mPos = getIntent().getIntExtra("itemListPos", -1);
        if(mPos != -1) {
            // edit item
            mTodoList = mTodoRepository.getAllTodoList().get(mPos);
            mTitleEdit.setText(mTodoList.getName());
            mAction = Action.EDIT;
        } else {
            // add
            mAction = Action.ADD;
            mTodoList = mTodoRepository.addTodoList();
            // The keyboard is shown after a 200 ms delay, most likely so the view is ready by
            // then; only new lists get it.
            mNewItemEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mNewItemEdit, 0);
                }
            }, 200);
        }

        // The title is drawn in the list's color, which showColorPickerDialog also updates.
        mTitleEdit.setTextColor(mTodoList.getColor());

        mTodoItemAdapter = new TodoItemAdapter(this, mTodoList.getItems());
        mTodoItemAdapter.setItemListener(mItemListener);
        mTodoItemAdapter.setDragStartListener(mOnStartDragListener);
        mListView.setAdapter(mTodoItemAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListView.setItemAnimator(new DefaultItemAnimator());
        // Links swipe and drag gestures to the adapter, which forwards them to mItemListener.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this, mTodoItemAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mListView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if(id == android.R.id.home){
            // Goes through onBackPressed so that back, and finish() with it, use the slide_down
            // exit animation.
            onBackPressed();
        } else if(id == R.id.action_delete) {
            showDialog();
        } else if(id == R.id.action_color) {
            showColorPickerDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes the activity, which runs the overridden finish() below.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    public void finish() {
        // The title text is stored before the empty check, so an untitled list with no items is
        // removed from the repository instead of being kept.
        mTodoList.setName(mTitleEdit.getText().toString());
        if(TextUtils.isEmpty(mTodoList.getName()) && mTodoList.getItems().size() == 0) {
            mTodoRepository.deleteTodoList(mTodoList);
            setResult(RESULT_NOTHING);
        } else {
            Intent data = new Intent();
            // For a new list mPos is still -1 here.
            data.putExtra("pos", mPos);

            switch (mAction) {
                case ADD:
                    setResult(RESULT_ADD, data);
                    break;
                case EDIT:
                    setResult(RESULT_EDIT, data);
                    break;
                case REMOVE:
                    setResult(RESULT_REMOVE, data);
                    break;
            }
        }

        super.finish();
    }

    public void showDialog(){
        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.info)).setMessage(getString(R.string.delete_info)).
        setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mAction is set before finish() so that finish() reports RESULT_REMOVE.
                mAction = Action.REMOVE;
                mTodoRepository.deleteTodoList(mTodoList);
                dialog.dismiss();
                finish();
                overridePendingTransition(0, R.anim.slide_down);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void showColorPickerDialog() {
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this);

        // Each color change is applied to the list and the title at once, not only when the dialog
        // closes.
        builder.setOnColorChangedListener(new ColorSelector.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mTodoList.setColor(color);
                mTitleEdit.setTextColor(color);
            }
        })
                .setPresetColors(Colors.colors)
                .setColor(mTodoList.getColor())
                .create()
                .show();
    }

    private View.OnClickListener mAddButtonTouched = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String newItem = mNewItemEdit.getText().toString();
            // Only an empty string is skipped; whitespace counts as content. New items go at index
            // 0, the top of the unfinished block. The field is cleared in both cases.
            if (!newItem.isEmpty()) {
                Item item = new Item();
                item.setContent(newItem);
                item.setFinished(false);
                mTodoList.getItems().add(0, item);
                mTodoItemAdapter.notifyItemInserted(0);
            }
            mNewItemEdit.setText("");
        }
    };
}
