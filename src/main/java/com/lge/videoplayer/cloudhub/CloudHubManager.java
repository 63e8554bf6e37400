/*
 * Shares one content Uri through a cloud hub client and tells the user the outcome. The
 * constructor gets the client for an account id, registers this object as its file listener and
 * creates one progress dialog. shareContent shows that dialog and hands the Uri to the client with
 * a request code. The client answers in onFileShared, which dismisses the dialog and then opens a
 * chooser with the returned link, copies it to the clipboard, or shows an error popup or toast.
 * unregisterListener detaches this object from the client.
 */
package com.lge.videoplayer.cloudhub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lge.cloudhub.client.CloudHubClientFactory;
import com.lge.cloudhub.client.iface.ICloudHubClient;
import com.lge.cloudhub.iface.CloudHubError;
import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

import java.util.ArrayList;
import java.util.List;

public class CloudHubManager implements ICloudHubClient.OnFileListener {

	private ICloudHubClient mCloudHubClient;
	private Context mContext;
	private static String TAG = "CloudHubManager";
	/**
	 * Static, so each new instance replaces the value that every instance sees; here it is only
	 * read inside the constructor.
	 */
	private static long mAccountID;
	private ProgressDialog mProgressDialog;

	/**
	 * Request codes are passed to shareFile and come back as reqCode in onFileShared, where they
	 * pick the success action and the error popup.
	 */
	public static final int REQ_CODE_NONE = 0;
	public static final int REQ_CODE_SHARE_LINK = 1;
	public static final int REQ_CODE_CLIP_TRAY = 2;

	public CloudHubManager(Activity context, long accountid) {
		mContext = context;
		mAccountID = accountid;
		// May be null; every later client call checks for that, and shareContent then returns
		// without showing progress.
		mCloudHubClient = CloudHubClientFactory.getClient(mContext, mAccountID);
		VLog.d(TAG, "cloudHubClient is " + mCloudHubClient);
		if (mCloudHubClient != null) {
			mCloudHubClient.setOnFileListener(this);
		} else {
			VLog.d(TAG, "cloudHubClient is null");
		}
		// One dialog, reused by every share; showProgress sets its message, button and key
		// handling again each time.
		mProgressDialog = new ProgressDialog(mContext); 
	}

	/**
	 * Wraps the single Uri in a one-element list; the result arrives later through onFileShared
	 * with the same reqcode.
	 */
	public void shareContent(Uri uri, int reqcode) {
		if (mCloudHubClient == null) {
			VLog.d(TAG, "cloudHubClient is null");
			return;
		}
		showProgress();
		VLog.d(TAG, "shareContent called");
		List<Uri> uriList = new ArrayList<Uri>();
		uriList.add(uri);
		VLog.d(TAG, "shareContent : " + uriList.get(0).toString());
		mCloudHubClient.shareFile(uriList, reqcode);
	}

	/**
	 * On SUCCESS the link is used only while the progress dialog is still showing. If the user
	 * closed it with Cancel or Back, the result is dropped. Only the first destination Uri is
	 * read.
	 */
	@Override
	public void onFileShared(long requestId, CloudHubError error,
			List<Uri> dstUris, int reqCode) {
		VLog.d(TAG,"called error is " + error.toString());
		if (error == CloudHubError.SUCCESS) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				try {
					// SHARE_LINK opens a text chooser; any other code, REQ_CODE_NONE included,
					// copies the link to the clipboard instead.
					if (reqCode == REQ_CODE_SHARE_LINK) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_TEXT, dstUris.get(0)
								.toString());
						mContext.startActivity(Intent.createChooser(sendIntent,
								mContext.getText(R.string.sp_sharelinkvia)));
					} else {
						ClipboardManager clipboard = (ClipboardManager) mContext
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData
								.newPlainText("Share link", dstUris.get(0).toString());
						clipboard.setPrimaryClip(clip);
					}
					VLog.d(TAG, "called error is success " + dstUris.get(0).toString());
				} catch (Exception e) {
					e.printStackTrace();
					VLog.e(TAG, "shareContent(CR, Long) - share failed");
				}
			} else {
				mProgressDialog.dismiss();
			}
		} else if (error == CloudHubError.FAILURE
				|| error == CloudHubError.NOT_SUPPORTED_CONTENT
				|| error == CloudHubError.NOT_SUPPORTED_FEATURE) {
			dismissProgressDialog();
			// REQ_CODE_NONE gets no popup; the dialog is only dismissed.
			if (reqCode == REQ_CODE_SHARE_LINK) {
				showErrorPopup(R.string.sp_sharelink_fail);
			} else if(reqCode == REQ_CODE_CLIP_TRAY){
				showErrorPopup(R.string.sp_cloud_cliptray_failed_body_NORMAL);
			}
		} else if (error == CloudHubError.NETWORK_FAILED
				|| error == CloudHubError.NETWORK_TIMEOUT) {
			// Network errors show the same toast for every request code.
			dismissProgressDialog();
			Toast.makeText(
					mContext,
					mContext.getText(R.string.sp_ssr_svrNotConnectToast_NORMAL),
					Toast.LENGTH_SHORT).show();
		} else {
			dismissProgressDialog();
		}
	}

	/**
	 * The remaining listener callbacks are empty because this class only starts shares.
	 */
	@Override
	public void onFileCopied(long requestId, CloudHubError error,
			List<Uri> dstUri, int reqCode) {

	}

	@Override
	public void onFileMoved(long requestId, CloudHubError error, List<Uri> srcUri,
			int reqCode) {

	}

	@Override
	public void onFileDeleted(long requestId, CloudHubError error,
			List<Uri> srcUri, int reqCode) {

	}

	@Override
	public void onFileRenamed(long requestId, CloudHubError error, Uri srcUri,
			int reqCode) {

	}

	/**
	 * Dismisses progress first so the alert is not left under a spinning dialog.
	 */
	private void showErrorPopup(int aResId) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		new AlertDialog.Builder(mContext)
		.setTitle(R.string.notification)
		.setMessage(aResId)
		.setPositiveButton(R.string.sp_popupconfirmok_SHORT,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * setCancelable(false) blocks outside touches, but the Cancel button and the Back key both
	 * still close the dialog. Closing it does not stop the client request; it only makes a later
	 * SUCCESS be ignored in onFileShared.
	 */
	private void showProgress() {
		VLog.d(TAG,"called");
		if (mProgressDialog != null) {
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog
			.setMessage(mContext.getString(R.string.sp_progressing_NORMAL));
			mProgressDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
					mContext.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					VLog.d(TAG,"mProgressDialog : setOnKeyListener : keyCode" + keyCode);
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						// Consuming Back keeps the default cancel handling from running as well.
						return true;
					}
					return false;
				}
			});
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Clears the listener so later client results no longer reach onFileShared. The client
	 * reference is kept, so a share started after this still runs, but its result is not handled
	 * here.
	 */
	public void unregisterListener() {
		if (mCloudHubClient != null) {
			mCloudHubClient.setOnFileListener(null);
		}
	}
}
