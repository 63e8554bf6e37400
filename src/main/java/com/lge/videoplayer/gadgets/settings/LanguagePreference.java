/*
 * A preference that shows a subtitle-language choice but edits it in a separate activity. A click
 * launches SubtitleLanguageSelectActivity with the language list, storage list and checked index
 * stored beforehand. The chosen index comes back through the onChange callback from
 * PreferenceActivityModel; it is mapped to an entry value, offered to the change listener, then
 * stored and persisted by setValue. Entries and values default to the subtitle-language string
 * arrays, and the summary is held locally and drawn in the theme accent color.
 */
package com.lge.videoplayer.gadgets.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.subtitle.PreferenceActivityModel;
import com.lge.videoplayer.gadgets.subtitle.SubtitleLanguageSelectActivity;
import com.lge.videoplayer.util.ThemeUtils;
import com.lge.videoplayer.util.VLog;

public class LanguagePreference extends Preference implements
        Preference.OnPreferenceClickListener, PreferenceActivityModel.OnPreferenceChangedListener {

    private static final String TAG = "LanguagePreference";
    private Context mContext;

    private String[] mLanguageList;
    private String[] mStorageList;
    private int mCheckedItemIdx;

    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;

    private String mSummary;
    private String mValue;
    private boolean mValueSet;
    private PreferenceActivityModel mModel;

    public LanguagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mEntries = mContext.getResources().getStringArray(R.array.entries_subtitle_language_select);
        mEntryValues = mContext.getResources().getStringArray(R.array.entryvalues_subtitle_language_select);
        // Serves as the fallback when onSetInitialValue reads a persisted string and nothing has
        // been stored yet.
        mValue = "language_1";
        super.setOnPreferenceClickListener(this);

        mModel = PreferenceActivityModel.getInstance();
        // Registers this instance with the model so that selections made in the language activity
        // reach onChange.
        mModel.setOnPreferenceChangedListener(this);
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public void setEntryValues(CharSequence[] values) {
        mEntryValues = values;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public void setValue(String value) {
        final boolean changed = !TextUtils.equals(mValue, value);
        // The first call persists even an unchanged value, so the initial value is written once;
        // views are refreshed only on a real change. Example: with mValue "language_1" and
        // mValueSet false, setValue("language_1") persists the value and sets the flag without
        // calling notifyChanged.
        if (changed || !mValueSet) {
            mValue = value;
            mValueSet = true;
            persistString(value);
            if (changed) {
                notifyChanged();
            }
        }
    }

    public String getValue() {
        return mValue;
    }

    public void setValueIndex(int index) {
        // The index must lie within mEntryValues; it is not checked here.
        if (mEntryValues != null) {
            setValue(mEntryValues[index].toString());
        }
    }

    public CharSequence getEntry() {
        int index = getValueIndex();
        return index >= 0 && mEntries != null ? mEntries[index] : null;
    }

    public int findIndexOfValue(String value) {
        if (value != null && mEntryValues != null) {
            // Scans from the end, so a value listed twice gives the higher index; -1 means no
            // match, a null value or no values.
            for (int i = mEntryValues.length - 1; i >= 0; i--) {
                if (mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int getValueIndex() {
        return findIndexOfValue(mValue);
    }

    @Override
    public CharSequence getSummary() {
        return mSummary;
    }

    @Override
    public void setSummary(CharSequence summary) {
        if (summary != null && !summary.equals(mSummary)) {
            // Keeps a String copy, so later edits to a mutable CharSequence that was passed in do
            // not change the stored summary.
            mSummary = new StringBuilder(summary).toString();
            notifyChanged();
        } else if (summary == null && mSummary != null) {
            mSummary = null;
            notifyChanged();
        }
    }

    public void callChangeListenerByActivity(int newValue) {
        try {
            // Negative indexes are ignored, and indexes past the end throw and are logged below;
            // in both cases the value is left unchanged. A listener that returns false from
            // callChangeListener vetoes the update.
            if (newValue >= 0 && mEntryValues != null) {
                final String entryValue = mEntryValues[newValue].toString();
                if (callChangeListener(entryValue)) {
                    setValue(entryValue);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            VLog.e(TAG, e.getMessage());
        }

    }

    public void setLanguageList(String[] languageList, String[] storageList) {
        mLanguageList = languageList;
        mStorageList = storageList;
    }

    public void setCheckedItemIdx(int checkedItemIdx) {
        mCheckedItemIdx = checkedItemIdx;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the current mValue is the default for getPersistedString; otherwise the
        // XML default from onGetDefaultValue is applied.
        setValue(restoreValue ? getPersistedString(mValue) : (String) defaultValue);
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Intent langSetting = new Intent(mContext,
                SubtitleLanguageSelectActivity.class);
        langSetting.putExtra("LANGUAGE_LIST", mLanguageList);
        langSetting.putExtra("STORAGE_LIST", mStorageList);
        // Extras carry whatever setLanguageList and setCheckedItemIdx last stored; if those were
        // never called, the lists are null and the index is 0.
        langSetting.putExtra("CURRENT_INDEX", mCheckedItemIdx);

        mContext.startActivity(langSetting);
        return true;
    }

    @Override
    public void onChange(int newValue) {
        callChangeListenerByActivity(newValue);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView summary = (TextView)view.findViewById(android.R.id.summary);
        if (summary != null) {
            summary.setTextColor(ThemeUtils.getAccentColorFromTheme(mContext));
        }
    }
}
