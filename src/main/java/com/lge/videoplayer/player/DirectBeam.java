package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideosDataBase;

public class DirectBeam {
    private static final String TAG = "DirectBeam";

    Context mContext;
    private NfcAdapter mNfcAdapter;
    Uri mUri;
    String mBeamPusFile =null;
    
    public DirectBeam(Context context) {
        
        mContext = context;
        // Null on devices without NFC, so the adapter calls below check for it first.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);

    }
    public void resume() {
        setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback() {
            
            @Override
            public Uri[] createBeamUris(NfcEvent event) {

                return DirectBeam.this.createBeamUris();
            }
        });
    }

    private void setBeamPushUrisCallback(NfcAdapter.CreateBeamUrisCallback callback) {
        if (mNfcAdapter != null) {
            mNfcAdapter.setBeamPushUrisCallback(callback, (Activity)mContext);
        }

    }

    /**
     * If the check inside the try throws, the exception is logged and control falls through to the
     * toast and null return at the end.
     */
    private Uri[] createBeamUris() {
        if (mUri != null) {
            mBeamPusFile = getFilePath(mUri);
            boolean isSharableDrmContent = LGDrm.isSharableDrmContent(mContext.getApplicationContext(), mUri);

            if (mNfcAdapter != null) {                
                try{           
                    if (isSharableDrmContent && (mBeamPusFile != null) && mUri.toString().startsWith("content://media")) {
                        return new Uri[] {mUri};
                        
                    } else {  
                        showToast();

                        return null;
                    }
                }catch(Exception e){    
                    VLog.e(TAG, "Exception!!!",e);
                }
                VLog.d(TAG, "setBeamPushUris = "+ mUri);
            }

        }
        showToast();

        return null;
    }
    
    /**
     * Posted to the UI thread because this is reached from the beam callback, which may run off
     * the main thread.
     */
    private void showToast() {
        
        
        ((Activity) mContext).runOnUiThread(new Runnable() {           
            @Override
            public void run() {

                VToast.show(mContext, R.string.sp_distribution_not_allowed_NORMAL);          
            }
        });
        
        
    }
    public void pause() {
        setBeamPushUrisCallback(null);

    }
    
    /**
     * Returns null for schemes other than file and content, which makes both sharing checks refuse
     * the URI.
     */
    private String getFilePath(Uri uri) {
        String scheme = uri.getScheme();
        VLog.i(TAG, "URL str :"+uri.toString());
        String path = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            path = VideosDataBase.getFilePathFromUri(mContext, uri);
        }
        return path;
    }
    
    private void setBeamPushUris() {
        if (mUri != null) {
            mBeamPusFile = getFilePath(mUri);
            boolean isSharableDrmContent = LGDrm.isSharableDrmContent(mContext.getApplicationContext(), mUri);
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
            if (nfcAdapter != null) {
                try{
                    if (isSharableDrmContent && (mBeamPusFile != null)) {
                        nfcAdapter.setBeamPushUris(new Uri[] { mUri }, (Activity)mContext);
                    } else {                   
                        // Clearing the push URIs leaves nothing queued for a beam until a later
                        // setUri supplies a sharable URI.
                        nfcAdapter.setBeamPushUris(null, (Activity)mContext);
                    }
                }catch(Exception e){
                    
                    VLog.e(TAG, "Exception!!!",e);
                }
                VLog.d(TAG, "setBeamPushUris = "+ mUri);
            }

        }
    }

    public void setUri(Uri uri) {
        mUri = uri;
        setBeamPushUris();
    }

}
