/*
 * Binds each Item to a row with an editable text field, a check button and a drag handle. Edits in
 * the text field are written back into the Item. Check taps are passed to an ItemListener, and so
 * are the drag moves and swipe dismissals that reach it through the ItemTouchHelperAdapter
 * interface. Finished items are shown struck through and grey, and their drag handle is hidden.
 * The adapter holds the list it was given and does not change it itself; the listener changes the
 * list and notifies the adapter.
 */
package com.symezo.app.shoppinglist.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperAdapter;
import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;

import com.symezo.app.shoppinglist.R;
import com.symezo.app.shoppinglist.models.Item;

import java.util.List;

public class TodoItemAdapter extends RecyclerView.Adapter<TodoItemAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private static final String TAG = TodoItemAdapter.class.getSimpleName();

    private Context mContext;
    private List<Item> mItems;
    private ItemListener mItemListener;
    private OnStartDragListener mDragStartListener;

    public TodoItemAdapter(Context context, List<Item> itemList) {
        mContext = context;
        mItems = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.todo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        Log.d(TAG, "onBindViewHolder i" + position + "item " + mItems.get(position).getContent());
        final Item item = mItems.get(position);
        // Stored on the holder so the drag start listener can check whether the row's item is
        // finished.
        viewHolder.item = item;

        // The old watcher still points at the item this holder showed before. Removing it before
        // setText stops the new content from being written into that earlier item.
        if(viewHolder.textWatcher != null) {
            viewHolder.contentText.removeTextChangedListener(viewHolder.textWatcher);
        }

        if(item.isFinished()) {
            viewHolder.checkBtn.setImageResource(R.mipmap.ic_check_box_grey600_24dp);
            // Hiding the handle on finished rows means a drag cannot start from them.
            viewHolder.handleView.setVisibility(View.GONE);
        } else {
            viewHolder.checkBtn.setImageResource(R.mipmap.ic_check_box_outline_blank_grey600_24dp);
            viewHolder.handleView.setVisibility(View.VISIBLE);
        }

        if(item.isFinished()) {
            SpannableString ss = new SpannableString(item.getContent());
            // The span covers the whole content, from 0 to its length.
            ss.setSpan(new StrikethroughSpan(), 0,item.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.contentText.setText(ss);
            viewHolder.contentText.setTextColor(Color.parseColor("#4d4d4d"));
        } else {
            viewHolder.contentText.setText(item.getContent());
            viewHolder.contentText.setTextColor(Color.BLACK);
        }

        viewHolder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    // Rows with empty content ignore the check button, so blank items never move
                    // into the finished block.
                    if (!item.getContent().equals("")) {
                        mItemListener.onCheckBtnClick(item);
                    }
                }

            }
        });

        viewHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts on touch down. Returning false leaves the event free for other
                // handlers.
                if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(viewHolder);
                }
                return false;
            }
        });

        // Added only after the text has been set, so binding does not fire it. Each change the
        // user types is then copied into the bound item.
        viewHolder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: " + s.toString());
                item.setContent(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        viewHolder.contentText.addTextChangedListener(viewHolder.textWatcher);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageButton checkBtn;
        public EditText contentText;
        /**
         * The item last bound to this holder; it is updated on every bind.
         */
        public Item item;
        /**
         * Kept so the next bind can detach it.
         */
        public TextWatcher textWatcher;
        public ImageView handleView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBtn = (ImageButton) itemView.findViewById(R.id.checkBtn);
            contentText = (EditText) itemView.findViewById(R.id.contentText);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
        }
    }

    public interface ItemListener {
        void onDeleteBtnClick(Item item);
        void onCheckBtnClick(Item item);
        void onItemMove(int fromPosition, int toPosition);
        void onItemDismiss(int position);
    }

    public ItemListener getItemListener() {
        return mItemListener;
    }

    public void setItemListener(ItemListener itemListener) {
        mItemListener = itemListener;
    }

    public OnStartDragListener getDragStartListener() {
        return mDragStartListener;
    }

    public void setDragStartListener(OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list is reordered only by the listener, which may refuse the move. This method
        // returns true either way.
        if(mItemListener != null) {
            mItemListener.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public boolean isStartDrag() {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removal and notification are left to the listener; with no listener set, a swipe changes
        // nothing here.
        if(mItemListener != null) {
            mItemListener.onItemDismiss(position);
        }
    }
}
