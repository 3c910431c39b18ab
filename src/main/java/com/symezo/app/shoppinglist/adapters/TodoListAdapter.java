package com.symezo.app.shoppinglist.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symezo.app.shoppinglist.R;
import com.symezo.app.shoppinglist.data.source.TodoListRepository;
import com.symezo.app.shoppinglist.models.TodoList;
import com.symezo.lib.ecswipelayout.ECSwipeLayout;
import com.symezo.lib.ecswipelayout.ECSwipeLayoutListener;

/**
 * One swipe row per list in the repository. Lists are read from the repository on every bind, as
 * an import replaces its list object.
 */
public class TodoListAdapter extends RecyclerView.Adapter<TodoListAdapter.ViewHolder> {
    private Context mContext;
    private TodoListRepository mRepository;
    private TodoListListener mTodoListListener;

    public TodoListAdapter(Context context, TodoListRepository repository, TodoListListener listener) {
        mContext = context;
        mRepository = repository;
        mTodoListListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.todo_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoList todoList = mRepository.getAllTodoList().get(position);
        holder.contentView.setText(todoList.toString().trim());
        holder.contentView.setTextColor(todoList.getColor());
    }

    @Override
    public int getItemCount() {
        return mRepository.size();
    }

    public interface TodoListListener {
        void onTodoListClick(int position);

        void onDeleteBtnClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements ECSwipeLayoutListener {
        TextView contentView;
        View deleteButton;

        ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.content);
            deleteButton = itemView.findViewById(R.id.delete);
            ((ECSwipeLayout) itemView).setListener(this);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ECSwipeLayout) itemView).close(false);
                    mTodoListListener.onDeleteBtnClick(getAdapterPosition());
                }
            });
            // The button lies under the row's surface: it takes touches only while the row is
            // open, so that a swipe or a tap on a closed row reaches the swipe layout.
            deleteButton.setClickable(false);
        }

        @Override
        public void onClick(ECSwipeLayout layout) {
            mTodoListListener.onTodoListClick(getAdapterPosition());
        }

        @Override
        public boolean shouldCaptureTouch(ECSwipeLayout layout) {
            return true;
        }

        @Override
        public void onOpen(ECSwipeLayout layout) {
            deleteButton.setClickable(true);
        }

        @Override
        public void onClose(ECSwipeLayout layout) {
            deleteButton.setClickable(false);
        }
    }
}
