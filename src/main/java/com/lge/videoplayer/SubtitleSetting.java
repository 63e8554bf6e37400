/*
 * Lets the user pick a subtitle font and size from two list preferences loaded from
 * R.xml.subtitle_setting. onCreate repairs a stored value that matches no entry and shows the
 * current entry as each list's summary. It then adds a listener per list that updates the summary
 * and stores the choice. The font list is disabled when the device language matches a resource
 * array entry. Back closes the screen on release, and leaving it any other way finishes it with
 * RESULT_CANCELED.
 */
package com.lge.videoplayer;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.KeyEvent;

public class SubtitleSetting extends PreferenceActivity {
	ListPreference mFontSelect = null;
	ListPreference mSizeSelect = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("SubtitleSetting", "onCreate called ");
		super.onCreate(savedInstanceState);

		// Default result, so closing through Back reports RESULT_OK; onStop may replace it.
		setResult(RESULT_OK);

		addPreferencesFromResource(R.xml.subtitle_setting);

		mFontSelect = (ListPreference) findPreference("subtitle_font");

		Log.d("SubtitleSetting", "mFontSelect[" + mFontSelect + "]");

		if (null != mFontSelect) {
			mFontSelect.setDefaultValue("0");
			Log.d("SubtitleSetting", "getValue["
					+ mFontSelect.getValue() + "]");

			// findIndexOfValue gives -1 when the stored value is null or is not one of the entry
			// values; in that case the value falls back to "0" with the fixed normal-font label.
			int i = mFontSelect.findIndexOfValue(mFontSelect.getValue());

			Log.d("SubtitleSetting", "Font index[" + i + "]");

			if (i < 0) {
				mFontSelect.setValue("0");
				mFontSelect.setSummary(getString(R.string.sp_subtitle_font_0_NORMAL));
			} else {
				mFontSelect.setSummary(mFontSelect.getEntries()[i]);
			}
			mFontSelect
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						public boolean onPreferenceChange(Preference pref,
								Object newValue) {

							String sValue = newValue.toString();
							int i = mFontSelect.findIndexOfValue(sValue);

							mFontSelect.setSummary(mFontSelect.getEntries()[i]);
							mFontSelect.setValue(sValue);
							Log.d("SubtitleSetting",
									"Font newValue : " + mFontSelect.getValue());

							// Returning false stops the framework from storing newValue itself;
							// the setValue call above has already stored it, so the summary and
							// the stored value change together.
							return false;
						}
					});
		}
		
		/** Disable the font selection for languages listed in
		* dimmed_display_font_list.
		*/
		try {
  	  	    String Language = getResources().getConfiguration().locale.getLanguage(); Log.d("SubtitleSetting", "Check language :::: "+Language);
     	    String[] dimmedDisplayLists = getResources().getStringArray(R.array.dimmed_display_font_list); 
     	    for (int i=0; i< dimmedDisplayLists.length; i++){ 
     	    	// contains is a substring test, so an entry matches any language code that
     	    	// includes it.
     	    	if( Language.contains(dimmedDisplayLists[i]) ) { 
     	    		mFontSelect.setEnabled(false); 
     	    	}
     	    } 
        } catch (Exception e) {
        	Log.e("SubtitleSetting", "setDisplayFontEnable", e);

        }
		

		mSizeSelect = (ListPreference) findPreference("subtitle_size");

		if (null != mSizeSelect) {
			mSizeSelect.setDefaultValue("1");

			int i = mSizeSelect.findIndexOfValue(mSizeSelect.getValue());

			Log.d("SubtitleSetting", "Size index[" + i + "]");

			if (i < 0) {
				mSizeSelect.setValue("1");
				mSizeSelect.setSummary(getString(R.string.STR_lgeVideoplayer_FONTSIZENORAML_NORMAL));
			} else {
				mSizeSelect.setSummary(mSizeSelect.getEntries()[i]);
			}
			mSizeSelect
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						public boolean onPreferenceChange(Preference pref,
								Object newValue) {

							String sValue = newValue.toString();
							int i = mSizeSelect.findIndexOfValue(sValue);

							mSizeSelect.setSummary(mSizeSelect.getEntries()[i]);
							mSizeSelect.setValue(sValue);
							Log.d("SubtitleSetting",
									"Size newValue : " + mSizeSelect.getValue());

							return false;
						}
					});
		}

		Log.i("SubtitleSetting", "onCreate end");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("SubtitleSetting", "onKeyDown called");

		boolean bRet = false;

		Log.d("SubtitleSetting", "keyCode["+ keyCode + "]");

		switch (keyCode) {
		// Consumes Back on press so no default handling runs; onKeyUp closes the screen on
		// release. Other keys return false without calling the superclass.
		case KeyEvent.KEYCODE_BACK:
			bRet = true;
			break;
		default:
			break;
		}
		
		Log.d("SubtitleSetting", "bRet["+ bRet + "]");

		Log.i("SubtitleSetting", "onKeyDown end");

		return bRet;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("SubtitleSetting", "onKeyUp :" + keyCode);
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			bRet = true;
			break;
		default:
			break;
		}
		return bRet;
	}

	@Override
	protected void onStop() {
		Log.i("SubtitleSetting", "onStop called");

		// True when the screen is hidden but not closing, such as when another activity covers it;
		// it then finishes with RESULT_CANCELED instead of staying in the back stack.
		if (false == this.isFinishing()) {
			Log.d("SubtitleSetting", "finish");
			setResult(RESULT_CANCELED);
			finish();
		}
		super.onStop();
		Log.i("SubtitleSetting", "onStop end");
	}

	@Override
	protected void onDestroy() {
		Log.i("SubtitleSetting", "onDestroy called");
		super.onDestroy();
		Log.i("SubtitleSetting", "onDestroy end");
	}
}
