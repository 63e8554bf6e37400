package com.lge.videoplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;

import com.android.helpers.AppDrmMgr;
import com.lge.lgdrm.Drm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class VideoUtils {

    /**
     * Log tag shared by every log call in this class, including the static helpers.
     */
    private static String TAG = "VideoUtils";

    /**
     * Uri query : Parameter limit is added
     */
    public static Cursor query(Context context, Uri contentUri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder, int limit) {
        // Declared outside the try so the catch block can return it. If resolver.query throws, no
        // assignment has happened yet.
        Cursor cursor = null;
	try{
        ContentResolver resolver = context.getContentResolver();
        // Without a resolver nothing can be queried, so the caller gets null just as it would for
        // a failed query.
        if (resolver == null) {
            return null;
        }

        // The row limit travels as a "limit" query parameter on the Uri, not as SQL. A limit of 0
        // or below leaves the Uri unchanged, so that means no limit. For example, limit 5 gives
        // the same Uri with "limit=5" appended.
        if (limit > 0) {
            contentUri = contentUri.buildUpon()
                    .appendQueryParameter("limit", "" + limit).build();
        }
        cursor = resolver.query(contentUri, projection, selection,
                    selectionArgs, sortOrder);
        return cursor;
	} catch(UnsupportedOperationException ex){
		return cursor;
	}
    }

    public static Cursor query(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        // Convenience overload that passes limit 0, which leaves the Uri untouched.
        return query(context, uri, projection, selection, selectionArgs,
                sortOrder, 0);
    }

    /**
     * Returns null on any of these: a cursor that is not exactly one row, an unreadable _data or
     * title column, a DRM lookup failure, or no lines collected. Other missing columns only change
     * their line to the unknown text. The columns argument is accepted but not read here; every
     * column is fetched because the projection is null.
     */
    private CharSequence[] getNormalVideoInfo(Context context, Uri data,
            String[] columns) {

        Log.i(TAG, "getNormalVideoInfo called");
        ArrayList<CharSequence> details = null;
        // Set by failures that must void the whole result (path, title, DRM info). These are
        // separate from the per-field flags that only pick a fallback line.
        boolean mException = false;

        Long mSize = null;
        String sSize = null;
        Long mModified = null;
        String sModified = null;
        Long mAdded = null;
        String sAdded = null;
        String sNameInfo = null;
        String sDuration = null;
        String sMimeType = null;
        String sResolution = null;
        boolean bNameFlag = false;
        boolean bTypeFlag = false;
        boolean bSizeFlag = false;
        boolean bResolutionFlag = false;
        boolean bDurationFlag = false;
        boolean bActForward = false;
        String lgdrm = null;
        String filepath = null;

        SimpleDateFormat inFormatter = new SimpleDateFormat(
                "yyyy:MM:dd HH:mm:ss");
        SimpleDateFormat outFormatter = new SimpleDateFormat("yyyyMMdd'_'HHmmss");

        details = new ArrayList<CharSequence>();
        try {
            Log.i(TAG, "["
                    + "getTrackDetailStrings"
                    + "] uri : " + data.toString());
            // A null projection returns all columns, so every getColumnIndexOrThrow below can find
            // its column if the provider has it.
            Cursor cursor = query(context, data, null, null, null, null);

            // Details describe one item, so zero rows or several rows count as no data. The cursor
            // is closed before returning so it does not leak.
            if ((cursor == null) || (cursor.getCount() != 1)) {
                Log.e(TAG, "["
                        + "getTrackDetailStrings"
                        + "] Cursor is Null or Cursor count is not one");
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                return null;
            }
            cursor.moveToFirst();
            AppDrmMgr drmmgr = new AppDrmMgr(null);

            try {
                // The file path is needed only by the DRM calls. If it is missing, the name line
                // and later lines are still built, but the final check discards the whole result.
                filepath = cursor.getString(cursor
                        .getColumnIndexOrThrow("_data"));
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e.getMessage());
                mException = true;
            }

            try {
                // Each field uses a nested try inside a try/finally. The inner catch resets the
                // flag and value, and the finally always adds exactly one line for the field,
                // either the value or the localized unknown text. That keeps the line order fixed.
                try {
                    // File Name
                    bNameFlag = true;
                    sNameInfo = cursor.getString(cursor
                            .getColumnIndexOrThrow("title"));
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e.getMessage());
                    bNameFlag = false;
                    sNameInfo = null;
                    mException = true;
                }
            } finally {
                Log.d(TAG, "["
                        + "getTrackDetailStrings"
                        + "] sNameInfo : "
                        + sNameInfo);
                if ((bNameFlag == true) && (sNameInfo != null)) {
                    details.add(context.getString(R.string.name) + ": "
                            + sNameInfo);
                } else {
                    details.add(context.getString(R.string.name)
                            + ": "
                            + context
                                    .getString(R.string.STR_lgeVideoplayer_UNKNOWN_NORMAL));
                }
            }

            try {
                try {
                    bSizeFlag = true;
                    // File Size
                    mSize = cursor.getLong(cursor
                            .getColumnIndexOrThrow("_size"));
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e.getMessage());
                    bSizeFlag = false;
                    mSize = null;
                }
            } finally {
                Log.d(TAG, "["
                        + "getTrackDetailStrings"
                        + "] mSize : "
                        + mSize);
                // The flag check runs first, so a null mSize from the catch path is never unboxed.
                // A size of 0 is shown as unknown rather than as a formatted zero.
                if ((bSizeFlag == true) && (mSize > 0)) {
                    // formatFileSize gives a short human-readable unit string; for example,
                    // 1048576 bytes formats as roughly "1.00 MB", depending on locale.
                    sSize = Formatter.formatFileSize(context, mSize);
                    Log.d(TAG, "["
                            + "getTrackDetailStrings"
                            + "] sSize : "
                            + sSize);
                    details.add(context.getString(R.string.size) + ": " + sSize);
                } else {
                    details.add(context.getString(R.string.size)
                            + ": "
                            + context
                                    .getString(R.string.STR_lgeVideoplayer_UNKNOWN_NORMAL));
                }
            }

            // datetaken and date_added are read separately; the failure of one does not block the
            // other, and neither sets mException.
            try {
                mModified = cursor.getLong(cursor
                        .getColumnIndexOrThrow("datetaken"));
            } catch (Exception e) {
                mModified = null;
                Log.e(TAG, "DATE_TAKEN Exception " + e);
            }

            try {
                mAdded = cursor.getLong(cursor
                        .getColumnIndexOrThrow("date_added"));
            } catch (Exception e) {
                mAdded = null;
                Log.e(TAG, "DATE_ADDED Exception " + e);
            }

            Log.d(TAG, "["
                    + "getTrackDetailStrings"
                    + "] mModified : "
                    + mModified);

            // datetaken is used only when it is in milliseconds and inside the range
            // isDateTakenValid accepts. Otherwise the line falls back to date_added, and only then
            // to unknown.
            if ((mModified != null) && isDateTakenValid(mModified)) {
                sModified = makeDateTimeInformation(context, mModified);
                Log.d(TAG, "["
                        + "getTrackDetailStrings"
                        + "] sModified : "
                        + sModified);
                details.add(context.getString(R.string.date) + ": "
                        + sModified);
            } else if ((mAdded != null) && (mAdded > 0)) {
                // date_added is stored in seconds
                sAdded = makeDateTimeInformation(context, mAdded * 1000);

                Log.d(TAG, "["
                        + "getTrackDetailStrings"
                        + "] sAdded : "
                        + sAdded);
                details.add(context.getString(R.string.date) + ": " + sAdded);
            } else {
                details.add(context.getString(R.string.date)
                        + ": "
                        + context
                                .getString(R.string.STR_lgeVideoplayer_UNKNOWN_NORMAL));
            }

            try {
                try {
                    bResolutionFlag = true;
                    sResolution = cursor.getString(cursor
                            .getColumnIndexOrThrow("resolution"));
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e.getMessage());
                    bResolutionFlag = false;
                    sResolution = null;
                }
            } finally {
                Log.d(TAG, "["
                        + "getTrackDetailStrings"
                        + "] resolution : "
                        + sResolution);
                // A resolution stored as "nullxnull" means neither dimension was known, so it is
                // shown as unknown like a missing column.
                if ((bResolutionFlag == true) && (sResolution != null)
                        && !((sResolution).equals("nullxnull"))) {
                    details.add(context.getString(R.string.resolution) + ": "
                            + sResolution);
                } else {
                    details.add(context.getString(R.string.resolution)
                            + ": "
                            + context
                                    .getString(R.string.STR_lgeVideoplayer_UNKNOWN_NORMAL));
                }
            }

            try {
                try {
                    bTypeFlag = true;
                    String mimeType = null;
                    // For DRM files the MIME type comes from the DRM manager, not the provider
                    // column.
                    if (Drm.LGDRM
                            && ((drmmgr != null) && (drmmgr.IsDRM(filepath) != 0))) {
                        mimeType = drmmgr.getContentInfoMime(filepath, context);
                    } else {
                        mimeType = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow("mime_type"));
                    }
                    Log.d(TAG, "[" + "getTrackDetailStrings" + "] MimeType : "
                            + mimeType);
                    // getDisplayMimeType keeps only the subtype in upper case, so "video/mp4"
                    // becomes "MP4". A null or empty type gives "", which is not null, so the line
                    // then shows an empty value rather than unknown.
                    sMimeType = getDisplayMimeType(mimeType);
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e.getMessage());
                    bTypeFlag = false;
                    sMimeType = null;
                }
            } finally {
                Log.d(TAG, "["
                        + "getTrackDetailStrings"
                        + "] sMimeType : "
                        + sMimeType);
                if ((bTypeFlag == true) && (sMimeType != null)) {
                    details.add(context.getString(R.string.type) + ": "
                            + sMimeType);
                } else {
                    details.add(context.getString(R.string.type)
                            + ": "
                            + context
                                    .getString(R.string.STR_lgeVideoplayer_UNKNOWN_NORMAL));
                }
            }

            try {
                try {
                    bDurationFlag = true;
                    // Play Time
                    sDuration = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("duration"));
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e.getMessage());
                    bDurationFlag = false;
                    sDuration = null;
                }
            } finally {
                Log.d(TAG, "["
                        + "getTrackDetailStrings"
                        + "] mDuration : "
                        + sDuration);
                // Duration is stored as a millisecond string; makeTimeString turns it into hours,
                // minutes and seconds using localized unit words.
                if ((bDurationFlag == true) && (sDuration != null)) {
                    details.add(context.getString(R.string.duration)
                            + ": "
                            + VideoUtils.makeTimeString(sDuration,
                                    context));
                } else {
                    details.add(context.getString(R.string.duration)
                            + ": "
                            + context
                                    .getString(R.string.STR_lgeVideoplayer_UNKNOWN_NORMAL));
                }
            }
            // Every cursor column has been read by now. The DRM section needs only filepath, so
            // the cursor is released first.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // DRM lines are added only for protected content, and only after the six basic lines.
            // Any exception here sets mException, so a DRM file whose info cannot be read yields
            // null instead of a partial list.
            if (Drm.LGDRM
                    && ((drmmgr != null) && (drmmgr.IsDRM(filepath) != 0))) {
                if ((data != null) && (filepath != null)) {
                    try {
                        // The numeric first arguments to getContentInfo, getSummaryInfo and
                        // checkActionSupported select which piece of DRM information is returned.
                        // A null answer simply skips that line.
                        lgdrm = drmmgr.getContentInfo(3, filepath,
                                context);
                        Log.d(TAG, "[" + "getTrackDetailStrings"
                                + "] copyright : " + lgdrm);
                        if (lgdrm != null) {
                            details.add(context.getString(R.string.copyright)
                                    + ": " + lgdrm);
                        }

                        details.add(context.getString(R.string.protect) + ": "
                                + context.getString(R.string.yes));

                        // Play Remaining
                        if (drmmgr.checkUnlimitedContent(filepath, context)) {
                            Log.d(TAG, "[" + "getTrackDetailStrings"
                                    + "] unlimited");
                            details.add(context
                                    .getString(R.string.valid_for)
                                    + ": "
                                    + context
                                            .getString(R.string.STR_lgeVideoplayer_DETAILUNLIMITED_NORMAL));
                        } else {
                            lgdrm = drmmgr.getSummaryInfo(2,
                                    filepath, context);
                            Log.d(TAG, "[" + "getTrackDetailStrings"
                                    + "] useleft : " + lgdrm);
                            if (lgdrm != null) {
                                details.add(context
                                        .getString(R.string.use_left)
                                        + ": " + lgdrm);

                            }
                            lgdrm = drmmgr.getSummaryInfo(1,
                                    filepath, context);
                            Log.d(TAG, "[" + "getTrackDetailStrings"
                                    + "] validfor : " + lgdrm);
                            if (lgdrm != null) {
                                details.add(context
                                        .getString(R.string.valid_for)
                                        + ": " + lgdrm);
                            }
                        }

                        bActForward = drmmgr.checkActionSupported(1,
                                filepath, context);
                        Log.d(TAG, "[" + "getTrackDetailStrings"
                                + "] forward : " + bActForward);
                        // Exactly one forwarding line is always added, wrapped in angle brackets
                        // to set it apart from the "label: value" lines.
                        if (bActForward == true) {
                            details.add("<"
                                    + context
                                            .getString(R.string.STR_lgeVideoplayer_DETAILFROWARD_NORMAL)
                                    + ">");
                        } else {
                            details.add("<"
                                    + context
                                            .getString(R.string.forwarding_not)
                                    + ">");
                        }

                    } catch (Exception e) {
                        mException = true;
                        Log.e(TAG, "[DRM] Can not find DRM Info");
                    }
                }
            }
        } catch (Exception e) {
            // An exception not caught by a field block, for example from a string resource lookup,
            // ends collection early. Lines already added are still returned unless mException is
            // set.
            Log.e(TAG, "[" + "getTrackDetailStrings" + "] Exception " + e);
        }

        // Copies the list into an array in the order the lines were added, which is the order the
        // caller displays them.
        if ((details.size() > 0) && (mException == false)) {
            CharSequence[] verboseDetailStrings = new CharSequence[details
                    .size()];
            for (int i = 0; i < details.size(); i++) {
                verboseDetailStrings[i] = details.get(i);
            }
            return verboseDetailStrings;
        } else {
            Log.d(TAG, "[" + "getTrackDetailStrings"
                    + "] cursor data is nothing");
            return null;
        }
    }

    /**
     * Public entry point; it logs the Uri and delegates unchanged to getNormalVideoInfo.
     */
    public CharSequence[] getTrackDetailStrings(Context context, Uri data,
            String[] columns) {
        Log.i(TAG, "["
                + "getTrackDetailStrings"
                + "] getTrackDetailStrings called");
        Log.d(TAG, "["
                + "getTrackDetailStrings"
                + "] Uri[" + data + "]");

        return getNormalVideoInfo(context, data, columns);
    }

    /**
     * Bounds are exclusive and in milliseconds. The value is unboxed, so callers must check it for
     * null first, as getNormalVideoInfo does. A seconds-based value such as 1000000000 falls below
     * the lower bound and is rejected.
     */
    public boolean isDateTakenValid(Long mDateTakenInMs) {
        if (mDateTakenInMs > 157680000000L
                && mDateTakenInMs < 2049840000000L) {
            return true;
        }
        return false;

    }

    /**
     * Integer division drops sub-second parts. Unit words come from string resources. A null
     * duration gives null, and a non-numeric string throws NumberFormatException, which the catch
     * turns into null.
     */
    public static String makeTimeString(String duration, Context context) {

        String displayTime = null;
        try {
            if (duration != null) {
                // Parsed as int milliseconds, so a value larger than Integer.MAX_VALUE fails to
                // parse and ends up returning null.
                int mDurationSec = (Integer.parseInt(duration)) / 1000;
                int hour;
                int min;
                int sec;

                hour = mDurationSec / 3600;

                // The remainder is taken only when there is a full hour. Below one hour
                // mDurationSec is already under 3600, so skipping the modulo changes nothing. The
                // same holds for minutes.
                if (hour > 0) {
                    mDurationSec = mDurationSec % 3600;
                }

                min = mDurationSec / 60;

                if (min > 0) {
                    mDurationSec = mDurationSec % 60;
                }

                sec = mDurationSec;
                // Larger units are printed only when non-zero at the top, but lower units always
                // appear. For example, "3725000" gives 1 hour, 2 minutes, 5 seconds, and "3600000"
                // prints hour 1, minute 0, second 0.
                if (hour > 0) {
                    displayTime = String.format(
                            "%d %s %d %s %d %s",
                            hour,
                            context.getString(R.string.STR_lgeVideoplayer_PLAYTIMEHOUR_NORMAL),
                            min,
                            context.getString(R.string.STR_lgeVideoplayer_PALYTIMEMINUTE_NORMAL),
                            sec,
                            context.getString(R.string.STR_lgeVideoplayer_PLAYTIMESEC_NORMAL));
                } else if (min > 0) {
                    displayTime = String
                            .format("%d %s %d %s",
                                    min,
                                    context.getString(R.string.STR_lgeVideoplayer_PALYTIMEMINUTE_NORMAL),
                                    sec,
                                    context.getString(R.string.STR_lgeVideoplayer_PLAYTIMESEC_NORMAL));
                } else {
                    displayTime = String
                            .format("%d %s",
                                    sec,
                                    context.getString(R.string.STR_lgeVideoplayer_PLAYTIMESEC_NORMAL));
                }
            }
        } catch (Exception e) {

            displayTime = null;
            Log.e(TAG, "Language Exception : " + e);
        }
        return displayTime;
    }

    /**
     * Returns the text after the first slash, upper-cased. If there is no slash or the slash is
     * the last character, the whole string is upper-cased, so "video/" becomes "VIDEO/". Never
     * returns null.
     */
    private static String getDisplayMimeType(String mimeType) {
        int slashPos;
        String displaymimeType = null;
        if ((mimeType != null) && (mimeType.length() > 0)) {
            slashPos = mimeType.indexOf('/');
            if ((slashPos != -1) && ((slashPos + 1) < mimeType.length())) {
                displaymimeType = mimeType.substring(slashPos + 1).toUpperCase();
            } else {
                displaymimeType = mimeType.toUpperCase();
            }
        }
        return displaymimeType == null ? "" : displaymimeType;
    }

    /**
     * Formats with the date and time formats the system gives for the context, joined by one
     * space, so the output follows the device locale and its 12/24-hour setting. A null context
     * gives null. The timestamp must be in milliseconds.
     */
    private static String makeDateTimeInformation(Context mContext,
            long timeStamp) {

        String result = null;

        if (mContext != null) {
            java.text.DateFormat dateFormat = android.text.format.DateFormat
                    .getDateFormat(mContext);
            java.text.DateFormat timeFormat = android.text.format.DateFormat
                    .getTimeFormat(mContext);

            String mDate = dateFormat.format(timeStamp);
            String mTime = timeFormat.format(timeStamp);

            result = mDate.concat(" ").concat(mTime);
        }
        return result;
    }

}
