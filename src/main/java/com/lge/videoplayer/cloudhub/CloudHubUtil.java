/*
 * Static helpers for the cloud hub: a connectivity check, a cached probe for providers that handle
 * video, starting the upload screen, and reading provider Uris. isAvailable caches its answer in
 * the static availableState and collects video-capable providers in mProviders; isSupportUpload
 * relies on it. uploadToCloud checks connectivity and the framework's mobile-network setting,
 * asking the user before turning that setting on. sendUploadIntent then builds media store Uris
 * from the ids and starts the upload activity.
 */
package com.lge.videoplayer.cloudhub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lge.cloudhub.helper.AccountInfo;
import com.lge.cloudhub.helper.ContentType;
import com.lge.cloudhub.helper.Feature;
import com.lge.cloudhub.helper.Framework;
import com.lge.cloudhub.helper.ProviderInfo;
import com.lge.cloudhub.iface.CloudHubMediaStore;
import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CloudHubUtil{

	private static final String TAG = "CloudHubUtil";
	/**
	 * Three states for availableState; only the unknown state triggers a framework probe.
	 */
	private static final int UNKWON_STATE = -1;
	private static final int AVAILABLE_STATE = 1;
	private static final int DISAVAILABLE_STATE = 0;

	public static String CLOUDHUB_INTENT_REMOVE_ACCOUNT = "com.lge.cloudhub.action.ACCOUNT_REMOVED";
	public static String EXTRA_ACCOUNT_ID = "cloudHubAccountID";
	public static String EXTRA_URI = "cloudHubUri";

	public static final int RESULT_CODE_ACCOUNT_ADD = 100;

	/**
	 * Starts at -1, the same value as UNKWON_STATE, so the first isAvailable call probes.
	 */
	private static int availableState = -1;
	private static ArrayList<ProviderInfo> mProviders;

	/**
	 * Returns true if any one of Wi-Fi, mobile or Bluetooth is connected. A network type with no
	 * NetworkInfo counts as disconnected, and a null context gives false.
	 */
	public static boolean checkConnectStatus(Context context) {

		if(context == null){
			VLog.d(TAG, "context is null, so cannot check ConnectStatus");
			return false;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = false;
		if (wifiNetwork != null) {
			isWifiConn = wifiNetwork.isConnected();
		}
		NetworkInfo mobileNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = false;
		if (mobileNetwork != null) {
			isMobileConn = mobileNetwork.isConnected();
		}
		NetworkInfo bluetoothNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		boolean isBluetoothTetheringConn = false;
		if (bluetoothNetwork != null) {
			isBluetoothTetheringConn = bluetoothNetwork.isConnected();
		}
		VLog.v(TAG+" checkConnectStatus()", "getActiveNetworkInfo isWifiConn == "
				+ isWifiConn + "isMobileConn == " + isMobileConn
				+ "isBluetoothTetheringConn == " + isBluetoothTetheringConn);
		if (isMobileConn || isWifiConn || isBluetoothTetheringConn) {
			return true;
		}
		return false;
	}

	/**
	 * Probes the framework only while the state is unknown. That first probe returns true only if
	 * some provider supports video. After it, calls return the same answer as that first probe.
	 */
	public static boolean isAvailable(Context context) {
		boolean result = false;
		if (availableState == AVAILABLE_STATE) {
			VLog.d(TAG, "alreay AVAILABLE_STATE");
			return true;
		} 
		// A cached DISAVAILABLE_STATE skips this block and returns false.
		if (availableState == UNKWON_STATE) {
			if (Framework.isAvailable(context)) {
				VLog.d(TAG, "ing AVAILABLE_STATE");
				List<ProviderInfo> providers = ProviderInfo.getList(context);
				// With a null list, result stays false and the state becomes DISAVAILABLE. With
				// three providers where one supports video, mProviders holds one entry and the
				// state is AVAILABLE.
				if (providers != null) {
					mProviders = new ArrayList<ProviderInfo>();
					for (ProviderInfo provider : providers) {
						if (provider.isSupportedContentType(ContentType.VIDEO)) {
							VLog.d(TAG, provider.getDisplayName());
							mProviders.add(provider);
							result = true;	
						}
					}
				}
				availableState = result ? AVAILABLE_STATE : DISAVAILABLE_STATE;
			} else {
				availableState = DISAVAILABLE_STATE;
				VLog.d(TAG, "DISAVAILABLE_STATE");
			}
		}
		return result;
	}

	/**
	 * True only when isAvailable holds and at least one account supports video upload. Any
	 * exception, such as a null account list, is logged and gives false.
	 */
	public static boolean isSupportUpload(Context context){
		try {
			if(isAvailable(context)){
				List<AccountInfo> accounts= AccountInfo.getList(context , new ContentType[]{ContentType.VIDEO} , Feature.UPLOAD);
				int accountSize = accounts.size();
				if(accountSize > 0){
					VLog.d(TAG, "AccountInfo.getUploadableAccounts(context).size()) is " + accountSize);
					return true;

				}
			}
		} catch (Exception e) {
			VLog.e(TAG, e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * Each id must be a Long or the cast throws. Id 42 becomes the external video content Uri with
	 * "/42" appended. An accountID of 0 leaves out the account extra.
	 */
	private static void sendUploadIntent(Context context, Object[] selectedItemIds, long accountID) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < selectedItemIds.length; i++) {
			uris.add(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.toString((Long) selectedItemIds[i])));
			VLog.d(TAG, uris.get(i).toString());
		}

		Intent intent = new Intent("com.lge.cloudhub.action.UPLOAD_REQUEST");
		intent.putExtra("package.name", context.getPackageName())
				.putParcelableArrayListExtra("content.list", uris);

		if(accountID != 0){
			intent.putExtra("account.id", accountID);
		}

		try {
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			VLog.e(TAG, "ActivityNotFoundException");
		}
		VLog.d(TAG, "with Account ID : "+accountID);
	}

	/**
	 * The value passed in is added to the list as a media id, and the overload gets account 0, so
	 * no account extra is sent.
	 */
	public static void uploadToCloud(final Context context, long accountID) {
		ArrayList<Long> videoIds = new ArrayList<Long>();
		videoIds.add(accountID);
		uploadToCloud(context, videoIds.toArray(), 0, false);
	}

	/**
	 * With no connection, only a toast is shown. If the framework's mobile-network setting is off,
	 * a dialog asks first, even on Wi-Fi. Yes turns the setting on and sends; No only dismisses.
	 * When needFinish is true, context must be an Activity.
	 */
	public static void uploadToCloud(final Context context, final Object[] selectedItemIds, final long accountID, final boolean needFinish) {
		if (checkConnectStatus(context)) {
			if (!Framework.getUseMobileNetwork(context)) {						
				new AlertDialog.Builder(context)
				.setTitle(R.string.sp_ssr_networkSettings_NORMAL)
				.setMessage(R.string.sp_pop_networkSetDesc2_NORMAL)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Framework.setUseMobileNetwork(context, true);
						sendUploadIntent(context, selectedItemIds, accountID);
						if (needFinish) {
							((Activity)context).finish();
						}
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			} else {
				sendUploadIntent(context, selectedItemIds, accountID);
				if (needFinish) {
					((Activity)context).finish();
				}
			}
		} else {
			Toast.makeText(context, context.getText(R.string.sp_network_unabailable_toast_NORMAL), Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isVaildUri(Uri uri) {
		// Plain string prefix test on the cloud hub provider authority; a null uri gives false.
		if ((uri != null) && (uri.toString() != null) && (uri.toString().startsWith("content://com.lge.cloudhub.provider"))) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the "data" column of the first row. Returns null when there is no cursor, no row or a
	 * query error. The cursor is always closed in finally.
	 */
	public static String getFilePathFromUri(Context ctx, Uri videoUri) {
		String filePath = null;
		Cursor cursor = null;
		String[] projection = new String[] { "data" };
		try {
			cursor = ctx.getContentResolver().query(videoUri, projection, null, null, null);
			if (cursor != null) {
				VLog.d(TAG, "cursor.getCoutn() is " + cursor.getCount());
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(cursor.getColumnIndex("data"));
				}
			}
		} catch (SQLiteException e) {
			VLog.e(TAG, "Query Error.");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		VLog.d(TAG, "filePath is " + filePath);
		return filePath;
	}

	public static long getAccountIdFromUri(Uri uri) {
		String uriAll = uri.toString();
		StringTokenizer st = new StringTokenizer(uriAll, "/");
		String temp = null;
		while (st.hasMoreTokens()) {
			temp = st.nextToken();
			if (temp.equals("com.lge.cloudhub.provider")) {
				temp = st.nextToken();
				break;
			}
			VLog.d(TAG,"token is " + temp);
		}
		return Long.parseLong(temp);
	}

	public static boolean isSupportShareFeature(Context context ,long accountID){
		// Maps the account id to a provider code; an unknown provider gives false.
		ProviderInfo provider = ProviderInfo.get(context, CloudHubMediaStore.Provider.Code.getCode(accountID));
		if (provider != null) {
			return provider.isSupportedFeature(Feature.FILE_SHARE);
		}
		VLog.e(TAG, "ProviderInfo is null.");
		return false;
	}
}
