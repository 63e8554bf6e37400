/*
 * Shows a selectable list of subtitle entries whose texts arrive as Intent extras and returns the
 * chosen index. initList reads the language list, storage list and current index before the
 * adapter is built, because the adapter takes mLanguageList as its data. Each row shows a language
 * and a storage line, with a radio button checked at the current index. A tap adjusts the position
 * for the header, marks the row, passes the index to PreferenceActivityModel and closes the
 * activity.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.lge.lgdynamicactionbar.AppBarLayout;
import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

/**
 * Activity for Subtitle Language List.
 */

public class SubtitleLanguageSelectActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SubtitleLanguageSelectActivity";

    private ListView mListView = null;

    private String[] mLanguageList;
    private String[] mStorageList;

    private TwoLineListAdapter mListAdapter;

    /**
     * -1 means nothing is selected, so no row's radio button is checked.
     */
    private int mCurrentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VLog.e(TAG, "called onCreate");
        setContentView(R.layout.activity_subtitle_select);
        setDynamicActionBar();
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);

        // Must come before the adapter is built, because the adapter constructor reads
        // mLanguageList.
        initList();

        mListAdapter = new TwoLineListAdapter(this, mCurrentIndex);
        mListView.setAdapter(mListAdapter);
        mListView.setNestedScrollingEnabled(true);
        View headerView = View.inflate(this, R.layout.listview_header, null);
        // The header is added as not selectable, but it still takes position 0 in the ListView,
        // which onItemClick makes up for.
        mListView.addHeaderView(headerView, null, false);

        View footerView = View.inflate(this, R.layout.listview_footer, null);
        mListView.addFooterView(footerView, null, false);
    }

    /**
     * The title is set on the app bar layout, so the toolbar's own title is hidden to avoid
     * showing it twice.
     */
    public void setDynamicActionBar() {
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);
        String title = getResources().getString(R.string.sp_select_subtitles);
        appBar.setAppBarTitle(title);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * A missing list extra leaves that array null; a missing CURRENT_INDEX keeps the -1 default.
     */
    private void initList() {
        Intent intent = getIntent();

        if (intent.hasExtra("LANGUAGE_LIST")) {
            mLanguageList = intent.getStringArrayExtra("LANGUAGE_LIST");
        } else {
            mLanguageList = null;
        }

        if (intent.hasExtra("STORAGE_LIST")) {
            mStorageList = intent.getStringArrayExtra("STORAGE_LIST");
        } else {
            mStorageList = null;
        }

        if (intent.hasExtra("CURRENT_INDEX")) {
            mCurrentIndex = intent.getIntExtra("CURRENT_INDEX", -1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Turns the ListView position into an array index; with one header, a tap at position 3
        // selects item 2.
        position -= mListView.getHeaderViewsCount();
        mCurrentIndex = position;
        mListAdapter.setCurrentSelectedItem(position);
        PreferenceActivityModel preferenceActivityModel = PreferenceActivityModel.getInstance();
        if (preferenceActivityModel != null) {
            // The listener gets the new index before finish(), so the choice is delivered even
            // though the activity closes right away.
            preferenceActivityModel.notifyChanged(mCurrentIndex);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes the list without reporting any selection.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fills each row from two parallel arrays at the same position, so mStorageList must be at
     * least as long as mLanguageList.
     */
    private class TwoLineListAdapter extends ArrayAdapter<CharSequence> {
        private LayoutInflater mInflater;
        private int mLayout;
        private int mCurIdx = -1;

        public TwoLineListAdapter(Context context, int currentIndex) {
            super(context, R.layout.language_item, mLanguageList);

            mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            mLayout = R.layout.language_item;

            mCurIdx = currentIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = null;
            if (convertView == null) {
                row = mInflater.inflate(mLayout, parent, false);
            } else {
                row = convertView;
            }
            // platform drawables for the first, last and middle rows
            if (position == 0) {
                row.setForeground(getContext().getDrawable(33687113));
                row.findViewById(R.id.listview_divider).setVisibility(View.VISIBLE);
            } else if (position == mLanguageList.length - 1) {
                row.setForeground(getContext().getDrawable(33687111));
                row.findViewById(R.id.listview_divider).setVisibility(View.GONE);
            } else {
                row.setForeground(getContext().getDrawable(33687112));
                row.findViewById(R.id.listview_divider).setVisibility(View.VISIBLE);
            }
            ((TextView) row.findViewById(android.R.id.text1)).setText(mLanguageList[position]);
            ((TextView) row.findViewById(android.R.id.text2)).setText(mStorageList[position]);

            RadioButton rb = (RadioButton) row.findViewById(R.id.subtitle_outline_checkbox);

            // Recycled rows are set both ways here, so a reused view never keeps an old checked
            // state.
            if (position == mCurIdx) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            return row;
        }

        /**
         * Redraws the list only when the selection actually changes.
         */
        public void setCurrentSelectedItem(int index) {
            if (mCurIdx != index) {
                mCurIdx = index;
                notifyDataSetChanged();
            }
        }
    }
}
