/*
 * Shows a folder-browsing dialog that lists subfolders and files whose names end with one of the
 * subtitle suffixes from resources, and hands the chosen file's canonical path to a listener
 * before finishing the host Activity. create() builds the views and the dialog, then calls
 * browseTo with the start folder. browseTo refreshes the shared mFileList through makeList and
 * sets a new adapter over that list. A click on a folder or on the ".." entry calls browseTo
 * again. setListViewHeight and reshow save the scroll position, rebuild everything with create(),
 * and restore that position. The context must be an Activity, because it is cast to one.
 */
package com.lge.videoplayer.gadgets.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.ThemeDialogHelper;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SubtitleSearchDialog implements AdapterView.OnItemClickListener {
    private static final String TAG = "SubtitleSearching";
    private ListView mListView = null;
    private File mCurrentDir = null;
    /**
     * Rows of the folder being shown; the current adapter reads this same list object and
     * onItemClick indexes it, so it is refilled only through browseTo.
     */
    private ArrayList<FileArrayList> mFileList = null;
    /**
     * Filename suffixes loaded in create(); a file is listed when its name ends with one of them,
     * compared case-sensitively by endsWith.
     */
    private String[] mFilters = null;

    private Context mContext = null;

    private static final String DEFAULT_PATH = "/mnt";
    private static final String STORAGE_SELF_PATH = "/storage/self";
    private static final String STORAGE_SELF_PRIMARY_PATH = "/storage/self/primary";
    private static final int SUBTITLE_DIRECTORY = 0x1;
    private static final int SUBTITLE_FILE = 0x2;
    /**
     * Type 0 makes getFilename show ".." and type 2 is the only type onItemClick treats as a
     * selection rather than navigation.
     */
    private static final int SUBTITLE_UP_DIRECTORY = 0x0;
    /**
     * Start folder from the constructor; browseTo overwrites it so that a later create() reopens
     * at the last folder browsed.
     */
    private String mPath = null;
    private AlertDialog mSearchDialog;
    /**
     * Pixel top of the first visible row and its position, saved before a rebuild and passed to
     * setSelectionFromTop afterwards.
     */
    private int mScrollY = 0;
    private int mTopVisiblePosition = 0;

    private SearchCompletListener mSearchCompletListener;

    private TextView mTextView;

    /**
     * [ Subtitle search interface ]
     * 
     */
    interface SearchCompletListener {
        void selectPath(String filePath);
    }

    public SubtitleSearchDialog(Context context) {
        mContext = context;
    }

    public SubtitleSearchDialog(Context context, String path) {
        this(context);
        mPath = path;
    }

    public void setSearchCompletListener(SearchCompletListener listener) {
        mSearchCompletListener = listener;
    }

    /**
     * Each call replaces the list, views and dialog; if the frame cannot be inflated it returns
     * before any browsing and leaves mSearchDialog unchanged.
     */
    public void create() {
        VLog.i(TAG, "called");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        mFileList = new ArrayList<FileArrayList>();
        mFilters = mContext.getResources().getStringArray(R.array.subtitle_ext);

        ViewGroup layout = ThemeDialogHelper.inflateFrame(mContext);
        if (layout == null) {
            return;
        }
        // Keeps start and end padding but removes top and bottom padding around the path text and
        // list.
        layout.setPaddingRelative(layout.getPaddingStart(), 0, layout.getPaddingEnd(), 0);
        mTextView = ThemeDialogHelper.addText(layout);
        mListView = ThemeDialogHelper.createListView(mContext, layout);
        mListView.setOnItemClickListener(this);

        if (mPath != null) {
            VLog.i(TAG, mPath);
            File searchPath = new File(mPath);
            // A path that is not an existing directory falls back to /mnt.
            if (searchPath.isDirectory())
                browseTo(new File(mPath));
            else
                browseTo(new File(DEFAULT_PATH));
        } else
            browseTo(new File(DEFAULT_PATH));

        mSearchDialog = builder.setTitle(R.string.sp_search_subtitle_NORMAL).setView(layout)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mSearchDialog = null;
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Clears the field only if it still points at this dialog, so a newer
                        // dialog made by reshow's create() is not dropped.
                        if (mSearchDialog == dialog) {
                            mSearchDialog = null;
                        }
                    }
                }).setCancelable(true).create();
    }

    private synchronized void browseTo(File newCurrentDir) {
        // mFileList and mTextView exist only after create(), so browsing before it does nothing.
        if (newCurrentDir == null || mFileList == null || mTextView == null) {
            return;
        }
        mCurrentDir = newCurrentDir;
        mFileList.clear();
        VLog.i(TAG, mCurrentDir.getPath());
        mPath = mCurrentDir.getPath();

        mTextView.setText(mCurrentDir.getPath());
        makeList();

        if (mListView != null) {
            // A fresh adapter over the refilled list makes the view redraw; the cast requires the
            // context to be an Activity.
            mListView.setAdapter(new SubtitleListAdapter((Activity) mContext, mFileList));
        }
    }

    private void makeList() {
        // The parent entry goes first, so ".." is always row 0; none is added at the filesystem
        // root or in /storage, e.g. /storage/emulated shows ".." for /storage but /storage shows
        // none.
        if (mCurrentDir.getParentFile() != null
                && !"/storage".equalsIgnoreCase(mCurrentDir.toString())) {
            mFileList.add(new FileArrayList(mCurrentDir.getParentFile(), SUBTITLE_UP_DIRECTORY));
        }

        File[] fileList = mCurrentDir.listFiles();

        if (fileList != null) {
            // File's natural order compares paths, so folders and files are interleaved
            // alphabetically rather than grouped.
            Arrays.sort(fileList);
            for (File file : fileList) {
                if (file.isDirectory()) {
                    if (file.canRead() && !file.isHidden()) {
                        mFileList.add(new FileArrayList(file, SUBTITLE_DIRECTORY));
                    }
                    // /storage/self is unreadable yet still listed, so the user can reach its
                    // primary folder.
                    if (!file.canRead() && file.getPath().equals(STORAGE_SELF_PATH)) {
                        mFileList.add(new FileArrayList(new File(STORAGE_SELF_PATH),
                                SUBTITLE_DIRECTORY));
                    }
                } else if (mFilters != null) {
                    for (String s : mFilters) {
                        if (file.getName().endsWith(s)) {
                            mFileList.add(new FileArrayList(file, SUBTITLE_FILE));
                        }
                    }
                }
            }
        }
        // Listing /storage/self yields nothing readable, so its primary child is added by hand.
        if (mCurrentDir.getPath().equals(STORAGE_SELF_PATH)) {
            mFileList
                    .add(new FileArrayList(new File(STORAGE_SELF_PRIMARY_PATH), SUBTITLE_DIRECTORY));
        }
    }

    /**
     * One row: a File plus a type code that chooses its label, icon and click action.
     */
    class FileArrayList {
        int mImageType;
        File mFile;

        public FileArrayList(File file, int imagetype) {
            mImageType = imagetype;
            mFile = file;
        }

        public String getFilename() {
            // The up entry shows ".." instead of the parent folder's name.
            return mImageType == 0 ? ".." : mFile.getName();
        }

        /**
         * Any type other than the two folder codes gets the file icon.
         */
        private int getIconId() {
            switch (mImageType) {
                case SUBTITLE_UP_DIRECTORY:
                    return R.drawable.ic_vp_search_up_folder_normal;
                case SUBTITLE_DIRECTORY:
                    return R.drawable.ic_search_folder;
                default:
                    break;
            }

            return R.drawable.ic_search_file;
        }
    }

    public class SubtitleListAdapter extends BaseAdapter {
        public ArrayList<FileArrayList> mList;
        public TextView text;
        public ImageView image;

        public SubtitleListAdapter(Activity context, ArrayList<FileArrayList> aArrayList) {
            // Stores the Activity into the enclosing dialog's mContext; browseTo passes that same
            // object, so the value does not change.
            mContext = context;
            mList = aArrayList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            VLog.i(TAG, "getItem( " + position + " )");

            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, which onItemClick uses as the index into mFileList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileArrayList fileList = (FileArrayList) getItem(position);

            if (fileList == null) {
                return null;
            }

            View v = ThemeDialogHelper.getListItemWithIcon(convertView, parent,
                    fileList.getFilename(), fileList.getIconId());

            if (v != null) {
                TextView tv = (TextView) v.findViewById(R.id.title);
                // The up row gets a spoken description built from two strings instead of reading
                // "..".
                if (fileList.getFilename().equalsIgnoreCase("..")) {
                    tv.setContentDescription(mContext.getResources().getString(
                            R.string.sp_subtitle_natvigation_up)
                            + " "
                            + mContext.getResources().getString(R.string.sp_button_NORMAL));
                }
            }
            return v;
        }

        class ViewHolder {
            public TextView tv_title = null;
            public ImageView iv_image = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mFileList != null) {
            // Since getItemId returns the position, id indexes the same list the adapter shows.
            FileArrayList fileList = mFileList.get((int) id);

            if (fileList != null) {
                // Type 2 is a subtitle file; folders and the ".." entry navigate instead.
                if (fileList.mImageType != 2) {
                    browseTo(fileList.mFile);
                } else {
                    if (mSearchCompletListener != null) {
                        try {
                            // The canonical path resolves links such as /storage/self/primary; if
                            // it throws, the error is only logged.
                            mSearchCompletListener.selectPath(fileList.mFile.getCanonicalPath());
                        } catch (Exception e) {
                            VLog.d(TAG, e.getLocalizedMessage());
                        }
                    }
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * Sets the list height to 325dp in portrait and 195dp otherwise, saving the scroll state
     * first.
     */
    public void setListViewHeight(int currentOrientation) {
        if (mListView != null) {
            View v = mListView.getChildAt(0);
            if (v != null) {
                mScrollY = v.getTop();
            }
            mTopVisiblePosition = mListView.getFirstVisiblePosition();

            float targetH = 195.0f;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                targetH = 325.0f;
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) mListView.getLayoutParams();
            lp.height = VideoUtil.dp2px(mContext, targetH);// px
            mListView.setLayoutParams(lp);

            // A showing dialog is rebuilt so the new height takes effect, and the height is set
            // again on the new list view that create() made.
            if (mSearchDialog != null) {
                if (mSearchDialog.isShowing()) {
                    dismiss();
                    reshow();
                    if (mListView != null && mListView.getLayoutParams() != null) {
                        mListView.getLayoutParams().height = lp.height;
                        mListView.requestLayout();
                    }
                }
            }
        }
    }

    public void show() {
        if (mSearchDialog != null) {
            mSearchDialog.show();
        }
    }

    /**
     * Saves the scroll state, replaces the dialog through create(), which reopens at mPath,
     * restores the scroll position and shows the new dialog.
     */
    public void reshow() {
        if (mSearchDialog != null) {
            if (mListView != null) {
                View v = mListView.getChildAt(0);
                if (v != null) {
                    mScrollY = v.getTop();
                }
                mTopVisiblePosition = mListView.getFirstVisiblePosition();
            }
            mSearchDialog.dismiss();
            create();
            if (mListView != null) {
                mListView.setSelectionFromTop(mTopVisiblePosition, mScrollY);
            }
            mSearchDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing; a hidden or missing dialog is left as is.
     */
    public void dismiss() {
        if (mSearchDialog != null) {
            if (mSearchDialog.isShowing()) {
                mSearchDialog.dismiss();
            }
        }
    }
}
