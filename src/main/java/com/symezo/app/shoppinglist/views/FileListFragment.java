/*
 * Shows a directory's entries in a RecyclerView, sorted by name, skipping names that start with a
 * dot. It starts at external storage if no path was set before onCreate. The adapter keeps at most
 * one selected row, and tapping a row toggles it. Tapping a directory also reports it to the
 * listener, which can move to it by calling setCurrentPath. The menu's done action passes the
 * selected file to the listener. setCurrentPath refills the list the adapter reads, so it can run
 * before the view exists and resets the selection once the adapter is there.
 */
package com.symezo.app.shoppinglist.views;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symezo.app.shoppinglist.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileListFragment extends Fragment {
    public static final String PRE_DEFINE_PATH = "pre_define_path";

    private RecyclerView mRecyclerView;
    private FileListAdapter mFileListAdapter;
    /**
     * One list shared with the adapter, which indexes it by position, so it is refilled in place
     * rather than replaced.
     */
    private List<File> mFiles;
    private File mCurrentPath;
    private OnFileSelectedListener mOnFileSelectedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A path set by the host before onCreate is kept; only a missing one falls back to the
        // storage root.
        if (null == mCurrentPath) {
            setCurrentPath(Environment.getExternalStorageDirectory());
        }
        // Without this the fragment's onCreateOptionsMenu is never called and the done action
        // never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filelist, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The list was already filled in onCreate, so the first bind shows the directory without a
        // separate notify.
        mFileListAdapter = new FileListAdapter();
        mRecyclerView.setAdapter(mFileListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.file_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_done:
                // With no selection (-1) or no listener nothing is reported, yet the item still
                // counts as handled.
                if (mFileListAdapter.getSelectedIndex() != -1
                        && null != mOnFileSelectedListener) {
                    mOnFileSelectedListener.onFileSelected(
                            mFiles.get(mFileListAdapter.getSelectedIndex()));
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public File getCurrentPath() {
        return mCurrentPath;
    }

    /**
     * The currentPath must not be null, because listFiles is called on it directly. The same list
     * object is refilled, and a shown adapter drops its selection and redraws the new listing.
     */
    public void setCurrentPath(File currentPath) {
        this.mCurrentPath = currentPath;
        // The directory is read before the old list is cleared.
        File[] files = mCurrentPath.listFiles();
        if (null == mFiles) {
            mFiles = new ArrayList<>();
        }
        mFiles.clear();
        // listFiles() returns null when the directory cannot be read
        if (files != null) {
            for (File f : files) {
                // Names starting with a dot, such as ".nomedia", are left out as hidden entries.
                if (!f.getName().startsWith(".")) {
                    mFiles.add(f);
                }
            }
        }
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters have lower code points.
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        if (null != mFileListAdapter) {
            // After a refill the old index would point at a different file, so the selection is
            // cleared first.
            mFileListAdapter.setSelectedIndex(-1);
            mFileListAdapter.notifyDataSetChanged();
        }
    }

    public OnFileSelectedListener getOnFileSelectedListener() {
        return mOnFileSelectedListener;
    }

    public void setOnFileSelectedListener(OnFileSelectedListener onFileSelectedListener) {
        this.mOnFileSelectedListener = onFileSelectedListener;
    }

    /**
     * onDirectorySelected fires when a row is tapped; onFileSelected fires only from the done
     * action.
     */
    public interface OnFileSelectedListener {
        void onFileSelected(File file);
        void onDirectorySelected(File directory);
    }

    class FileListAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * A single index is kept, so at most one row is highlighted, and -1 means none.
         */
        private int mSelectedIndex = -1;

        public int getSelectedIndex() {
            return mSelectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            mSelectedIndex = selectedIndex;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.file_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final File file = mFiles.get(position);
            if (file.isDirectory()) {
                holder.iconView.setImageResource(R.mipmap.ic_folder_grey600_24dp);
                // The right icon is shown for directories and made invisible for files, which
                // keeps its space so names line up.
                holder.rightView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setImageResource(R.mipmap.ic_insert_drive_file_grey600_24dp);
                holder.rightView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(file.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the selection toggle below, so the toggle follows
                    // any list change the listener makes.
                    if (null != mOnFileSelectedListener && file.isDirectory()) {
                        mOnFileSelectedListener.onDirectorySelected(file);
                    }
                    //click the selected file again can cancel the selected status
                    if (mSelectedIndex == position) {
                        mSelectedIndex = -1;
                    } else {
                        mSelectedIndex = position;
                    }
                    // Every row is rebound, so the old highlighted row loses its selected state as
                    // well.
                    notifyDataSetChanged();
                }
            });

            // Both branches set the state, because a recycled holder may still carry the selection
            // from an earlier row.
            if (mSelectedIndex == position) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }
    }

    /**
     * Caches the three child views once per inflated row, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView rightView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.fileName);
            rightView = (ImageView) itemView.findViewById(R.id.rightIcon);
        }
    }
}
