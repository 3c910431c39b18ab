/*
 * Shows one circular cell for each entry in Colors.colors, and marks the cell at mSelectedIndex as
 * checked. When a cell is checked, its color is passed to the OnSelectColorListener, if one is
 * set. The adapter never changes mSelectedIndex on its own, so a caller must call setSelectedIndex
 * to move the check mark. That call redraws every cell.
 */
package com.symezo.app.shoppinglist.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symezo.app.shoppinglist.R;
import com.symezo.app.shoppinglist.models.Colors;
import com.symezo.app.shoppinglist.views.CircleColorView;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private static final String TAG = ColorAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Defaults to 0, so the first preset color starts checked.
     */
    private int mSelectedIndex;
    private OnSelectColorListener mOnSelectColorListener;

    public ColorAdapter(Context context) {

        mContext = context;
    }


    public interface OnSelectColorListener {
        void onSelectedColor(int color);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleColorView colorView;

        public ViewHolder(View itemView) {
            super(itemView);
            colorView = (CircleColorView) itemView.findViewById(R.id.colorView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder");
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder");
        // The position indexes Colors.colors directly, which getItemCount keeps in range.
        holder.colorView.setColor(Colors.colors[position]);
        if (mSelectedIndex != position) {
            holder.colorView.setChecked(false);
        } else {
            holder.colorView.setChecked(true);
        }
        // A new listener is set on every bind, so a recycled cell reports its current color. The
        // listener reports view.getColor() whatever the value of isChecked.
        holder.colorView.setOnCheckedListener(new CircleColorView.OnCheckedListener() {
            @Override
            public void onChecked(CircleColorView view, boolean isChecked) {

                if (mOnSelectColorListener != null) {
                    mOnSelectColorListener.onSelectedColor(view.getColor());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: " + Colors.colors.length);
        return Colors.colors.length;
    }

    public OnSelectColorListener getOnSelectColorListener() {
        return mOnSelectColorListener;
    }

    public void setOnSelectColorListener(OnSelectColorListener onSelectColorListener) {
        mOnSelectColorListener = onSelectColorListener;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        // Every cell is rebound, because both the old and the new selected cell need redrawing.
        notifyDataSetChanged();
    }
}
