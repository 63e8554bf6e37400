/*
 * Shows the track details of one video, given as the launching intent's data URI, in a dialog over
 * an activity that is never made visible. onCreate builds the detail strings through VideoUtils
 * before calling showDialog(1). onCreateDialog lists them in an AlertDialog whose OK button and
 * cancel both finish the activity. The search key is swallowed by both the dialog and the
 * activity, and leaving the screen without finishing ends it in onStop. The remaining lifecycle
 * overrides only log around the superclass call.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public class VideoFileInfo extends Activity {

    /**
     * Static, so these are shared by every instance of the class and overwritten by each onCreate.
     */
    private static VideoUtils mVideoUtils = null;
    private static Uri mUri = null;
    private CharSequence[] mInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("VideoInfo", "onCreate called");

        super.onCreate(savedInstanceState);
        mVideoUtils = new VideoUtils();
        mUri = getIntent().getData();
        Log.i("VideoInfo", "[getTrackDetailStrings] uri : " + mUri.toString());
        
        setContentView(R.layout.video_file_info);
        // Only the dialog is meant to be seen; the layout stays hidden behind it.
        setVisible(false);
        // Must run before showDialog, because onCreateDialog reads mInfo to fill the dialog's
        // list.
        mInfo = mVideoUtils.getTrackDetailStrings(this, mUri,null);
        // The framework calls onCreateDialog(1) only the first time this id is shown for the
        // activity, then reuses that dialog.
        showDialog(1);

        Log.i("VideoInfo", "onCreate end");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Log.i("VideoInfo", "onCreateDialog called");
        Dialog ret = null;

        switch (id) {
        case 1:
            AlertDialog alert = new AlertDialog.Builder(this)
            .setTitle(R.string.file_info)
            .setPositiveButton(getResources().getString(R.string.STR_lgeVideoplayer_DETAILSOK_NORMAL),
                               new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int whichButton) {
                                       finish();
                                   }
                               })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true stops the search key inside the dialog; false lets every
                    // other key take the dialog's default handling, such as Back cancelling it,
                    // which finishes the activity.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH)
                        return true;
                    else
                        return false;
                }
            })
            .setItems(mInfo, null)
            .create();
            ret = alert;
            break;
        // Only id 1 has a dialog; other ids yield null.
        default:
            ret = null;
            break;
        }

        Log.i("VideoInfo", "onCreateDialog end");
        return ret;
    }

    @Override
    protected void onDestroy() {
        Log.i("VideoInfo", "onDestroy called");
        setResult(RESULT_OK);
        super.onDestroy();
        Log.i("VideoInfo", "onDestroy end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("VideoInfo", "onConfigurationChanged called");
        super.onConfigurationChanged(newConfig);
        Log.i("VideoInfo", "onConfigurationChanged end");
    }

    @Override
    protected void onPause() {
        Log.i("VideoInfo", "onPause called");
        super.onPause();
        Log.i("VideoInfo", "onPause end");
    }
    
    @Override
    protected void onRestart() {
        Log.i("VideoInfo", "onRestart called");
        super.onRestart();
        Log.i("VideoInfo", "onRestart end");
    }
    
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	Log.i("VideoInfo", "onRestoreInstanceState called");
    	super.onRestoreInstanceState(savedInstanceState);
    	Log.i("VideoInfo", "onRestoreInstanceState end");
	}

	@Override
    protected void onResume() {
        Log.i("VideoInfo", "onResume called");
        super.onResume();
        Log.i("VideoInfo", "onResume end");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("VideoInfo", "onSaveInstanceState called");
        super.onSaveInstanceState(outState);
        Log.i("VideoInfo", "onSaveInstanceState end");
    }

    @Override
    protected void onStart() {
        Log.i("VideoInfo", "onStart called");
        super.onStart();
        Log.i("VideoInfo", "onStart end");
    }

    @Override
    protected void onStop() {
        Log.i("VideoInfo", "onStop called");
        // Reached when the activity is hidden without closing; finishing here ends it instead of
        // leaving it in the back stack.
        if (this.isFinishing() == false)
            finish();
        super.onStop();
        Log.i("VideoInfo", "onStop end");
    }

    @Override
    protected void onPostResume() {
        Log.i("VideoInfo", "onPostResume called");
        super.onPostResume();
        Log.i("VideoInfo", "onPostResume end");
    }

    @Override
    public boolean onSearchRequested() {
        Log.i("VideoInfo", "onSearchRequested called");
        Log.i("VideoInfo", "onSearchRequested end");
        // Returning false declines the search request, matching the search key being consumed in
        // onKeyDown and in the dialog.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            ret = true;
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming Back on release keeps Activity.onKeyUp from running its default back handling;
        // every other key goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyUp(keyCode, event);
    }
}
