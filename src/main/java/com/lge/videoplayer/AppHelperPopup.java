/*
 * Shows a dialog-style popup whose layout and buttons are chosen by the integer
 * "application_popup_style" extra, and reports the user's choice to the caller through the
 * activity result. The confirm button returns RESULT_OK, cancel returns RESULT_CANCELED, and the
 * metering layout's third button returns 2. While the popup is open, an unmount or eject of
 * storage closes it, and a DRM state broadcast closes it with the broadcast's wait result, but
 * only in styles that leave mButton null. Receivers are registered in onCreate only when extras
 * are present, and they are released in onDestroy.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AppHelperPopup extends Activity {
    /**
     * Assigned only by the styles that have a confirm button; a non-null value is what makes the
     * DRM update listener ignore broadcasts.
     */
    private Button mButton;
    private TextView mPrompt;
    /**
     * Guards onDestroy, because unregisterReceiver throws IllegalArgumentException for a receiver
     * that was never registered, which is the case when the intent carries no extras.
     */
    private boolean mReceiversRegistered = false;
    
    private View.OnClickListener mButtonClicked = new View.OnClickListener() {
    	@Override
        public void onClick(View v) {
            setResult(RESULT_OK, null);
            finish();
        }
    };
    
    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED unless a result was
     * set earlier.
     */
    private BroadcastReceiver mTrackListListener = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    
    private BroadcastReceiver mOAMDRMUpdateListener = new BroadcastReceiver() {    	
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		
        	// The delete and metering styles end only by the user's own choice.
        	if (mButton != null) return;
        	
        	// Both ints default to -1 when the extra is absent; -1 is also the value of RESULT_OK,
        	// so that is the code the caller then receives.
        	int nRet = intent.getIntExtra("com.lge.lgdrm.extra.WAIT_RESULT", -1);
        	int nWait = intent.getIntExtra("com.lge.lgdrm.extra.WAIT_TYPE", -1);
        	String filename = intent.getStringExtra("com.lge.lgdrm.extra.FILE_NAME");
        	
        	procSilentRightProcessResult(nRet, nWait, filename);
        	
        }
    };
    
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Hardware volume keys adjust music volume while the popup is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Must come before setContentView, since requesting a window feature after content is set
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
        	// getInt returns 0 for a missing key, which falls to default: no layout is set, yet
        	// the receivers below are still registered.
        	int nStyle = b.getInt("application_popup_style");
        	
        	switch (nStyle)
            {
        	case 30501:
        	case 30502:
        	case 30503:
        	case 30504:
        	case 30506:
            	{
	            	setContentView(R.layout.popup_create_browser_for_drm);
	        		// Applied after setContentView so the dialog window spans the full width and
	        		// its height follows the content.
	        		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        		
	        		mPrompt = (TextView) findViewById(R.id.prompt);
	        		// Assigning mButton here switches off DRM update handling for these styles.
	        		mButton = (Button) findViewById(R.id.delete);
	        		mButton.setOnClickListener(mButtonClicked);
	        		
	        		Button btnClose = (Button) findViewById(R.id.cancel);
	        		btnClose.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				setResult(RESULT_CANCELED, null);
	        				finish();
	        			}
	        		});
	        		
	        		String description = b.getString("description");
	        		
	        		mPrompt.setText(description);
	        		
            	}
        		
        		break;
        		
        	case 30505:
            	{
	            	setContentView(R.layout.popup_create_metering_for_drm);
	        		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        		
	        		mPrompt = (TextView) findViewById(R.id.prompt);
	        		mButton = (Button) findViewById(R.id.delete);
	        		mButton.setOnClickListener(mButtonClicked);
	        		
	        		Button btnClose = (Button) findViewById(R.id.cancel);
	        		btnClose.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				setResult(RESULT_CANCELED, null);
	        				finish();
	        			}
	        		});
	        		
	        		// The variable is reused for the third button, whose result code 2 differs
	        		// from both RESULT_OK (-1) and RESULT_CANCELED (0).
	        		btnClose = (Button) findViewById(R.id.forfree);
	        		btnClose.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				setResult(2, null);
	        				finish();
	        			}
	        		});
	        		
	        		String description = b.getString("description");
	        		
	        		mPrompt.setText(description);
            	}
        		
        		break;
        		
        	case 30510:
            	{
	            	setContentView(R.layout.popup_create_slientrightprocess_for_drm);
	        		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        		
	        		// This layout's text uses the message id and has no confirm button, so mButton
	        		// stays null and a DRM update broadcast can close the popup.
	        		mPrompt = (TextView) findViewById(R.id.message);
                    
	        		Button btnClose = (Button) findViewById(R.id.cancel);
	        		btnClose.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) 
	        			{
                            setResult(RESULT_CANCELED, null);
                            finish();
	        			}
	        		});
	        		
	        		String description = b.getString("description");
	        		
	        		mPrompt.setText(description);
            	}
        		
        		break;
        		
        	case 30511:
            	{
	            	// Cancel-only layout; mButton also stays null here, so DRM updates can end
	            	// this style too.
	            	setContentView(R.layout.popup_create_alert_for_drm);
	        		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        		
	        		mPrompt = (TextView) findViewById(R.id.prompt);
	        		
	        		Button btnClose = (Button) findViewById(R.id.cancel);
	        		btnClose.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				setResult(RESULT_CANCELED, null);
	        				finish();
	        			}
	        		});
	        		
	        		String description = b.getString("description");
	        		
	        		mPrompt.setText(description);
            	}
        		
        		break;
        		
        	default:
        		break;
            }
        	
            // close the popup when external storage is unmounted or ejected
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Media broadcasts carry a file: URI as data, and an IntentFilter without a data
            // scheme never matches an intent that has data, so without this line the receiver
            // would not fire.
            filter.addDataScheme("file");
            
        	registerReceiver(mTrackListListener, filter);

            IntentFilter fileter = new IntentFilter("com.lge.lgdrm.action.UPDATE_DRM_STATE");
            registerReceiver(mOAMDRMUpdateListener, fileter);
            mReceiversRegistered = true;
        }        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (mReceiversRegistered) {
            unregisterReceiver(mTrackListListener);
            unregisterReceiver(mOAMDRMUpdateListener);
            mReceiversRegistered = false;
        }
    }
	/**
	 * Passes the broadcast's result code straight through as the activity result and closes the
	 * popup.
	 */
	private void procSilentRightProcessResult(int ret, int wait, String file) 
	{
		setResult(ret);
		finish();
	}
    
}
