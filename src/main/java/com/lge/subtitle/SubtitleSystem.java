/*
 * Shows parsed subtitles on an Android MediaPlayer. The constructor reads the video's path and
 * duration from MediaStore, looks for a readable subtitle file with the same base name, and parses
 * it; success sets isAvailable. enableSubtitle starts a thread that polls the player position,
 * moves mSubtitleIndex to the sync whose interval holds it, and posts mSubtitleSetter to mHandler.
 * mSubtitleSetter then passes the text to the player only when the index has changed.
 * disableSubtitle clears isEnable, which ends the polling loop.
 */
package com.lge.subtitle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.lge.config.StarConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class SubtitleSystem {

	private Context context;
	private Uri videoUri;
	private String videoPath;
	private String subtitlePath;
	/**
	 * Video length in ms; it also serves as the end of the last sync's interval.
	 */
	private int duration;
	private MediaPlayer mp;
	private String fontPath;
	private int lineChars;
	/**
	 * Passed to getSubtitleString: 0 joins every language, 1 picks each sync's first entry.
	 */
	private int langIdx;

	/**
	 * Holds the parser's result; it is only polled when isAvailable is true, which requires a
	 * non-null list.
	 */
	private ArrayList<SubtitleSync> mSubtitleSyncList;
	private volatile boolean isEnable;
	private boolean isAvailable;
	private boolean isHideSubtitle;

	/**
	 * Written by the polling thread and read by mSubtitleSetter on the handler's thread; -1 means
	 * no sync yet.
	 */
	private volatile int mSubtitleIndex;
	/**
	 * Last index handled by mSubtitleSetter, so the same text is not set twice.
	 */
	private int mPrevSubtitleIndex;
	/**
	 * Newest polling thread; an older loop exits once this no longer refers to it.
	 */
	private volatile Thread mSubtitleThread;

	/**
	 * Created on the constructing thread, so mSubtitleSetter runs on that thread's Looper.
	 */
	private Handler mHandler = new Handler();

	Runnable mSubtitleSetter = new Runnable() {
		@Override
		public void run() {
			// Reads the volatile index once, so the check and the lookup use the same value.
			int _index = mSubtitleIndex;
			if (mPrevSubtitleIndex != _index) {
				mPrevSubtitleIndex = _index;
				if (_index >= 0) {
					String str = mSubtitleSyncList.get(_index).getSubtitleString(langIdx);
					if (str != null) {
						// When hidden, mPrevSubtitleIndex is still updated, so this sync's text is
						// not pushed later unless the index changes.
						if (getHideSubtitle() == false) {
							try {
								mp.setSubtitle(str, fontPath, lineChars);
							} catch (Exception e) {
								Log.e("SubtitleSystem", "run(): mp.setSubtitle() failed");
							}
						}
					}
				}
			}
		}
	};

	public SubtitleSystem(Context _context, Uri _videoUri, MediaPlayer _mp) {
		context = _context;
		videoUri = _videoUri;
		mp = _mp;
		fontPath = "/data/data/com.jungle.app.fonts/tmp/SJmyheart.ttf";
		lineChars = 28;
		langIdx = 1;

		// The chain stops at the first failure. UTF-16 is the second attempt because guessEncoding
		// picks only UTF-8 or EUC-KR.
		if (mp == null) {
			Log.e("SubtitleSystem", "SubtitleSystem(): MediaPlayer is null");
			isAvailable = false;
		} else if (	!getVideoInformation() || !getSubtitlePath() ||
				(!parse(guessEncoding()) && !parse("UTF-16"))) {
			Log.d("SubtitleSystem", "SubtitleSystem(): subtitle is not available");
			isAvailable = false;
		} else {
			Log.d("SubtitleSystem", "SubtitleSystem(): subtitle is available");
			isAvailable = true;
		}
		isHideSubtitle = false;
	}

	/**
	 * Reads up to 512 bytes and picks UTF-8 if isUTF8 accepts them, otherwise EUC-KR. Bytes past a
	 * short file stay zero and are skipped by isUTF8. If the file cannot be read, StarConfig
	 * decides: EUC-KR for SKT in KR, UTF-8 otherwise.
	 */
	private String guessEncoding() {
		String _encoding;
		try {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(subtitlePath), 512 );
			byte[] buf = new byte[512];
			try {
				bis.read(buf, 0, 512);
			} finally {
				bis.close();
			}
			if (isUTF8(buf, 0, 512)) {
				_encoding = "UTF-8";
			} else {
				_encoding = "EUC-KR";
			}
		} catch (Exception e) {
			if (StarConfig.OPERATOR.equals("SKT") &&
					StarConfig.COUNTRY.equals("KR")) {
				_encoding = "EUC-KR";
			} else {
				_encoding = "UTF-8";
			}
		}
		return _encoding;
	}

	/**
	 * Only bytes of the form 11xxxxxx are examined. A two-byte lead gives false at once. Longer
	 * leads need 10xxxxxx continuation bytes, and a three-byte sequence must decode to 0x0800 or
	 * more: EA B0 80 decodes to 0xA000 + 0xC00 + 0 = 0xAC00 and passes. A lead within the last 7
	 * bytes returns true, and input with no lead byte returns false.
	 */
	private boolean isUTF8(byte[] data, int offset, int length) {
		char c;
		boolean _yesItIs = false;
		int i, nBytes = 0;

		for (i = offset; i < (offset + length); i++) {
			if ((data[i] & 0xC0) == 0xC0) { // 11xxxxxx
				if (i + 7 >= length) {
					return true;
				}
				for (nBytes = 2; nBytes < 8; nBytes++) {
					int flag = (1 << (7 - nBytes));
					if ((data[i] & flag) == 0) {
						break;
					}
				}
				if (nBytes == 2) {
					return false; // two-byte sequences are treated as non-UTF-8
				}
				int j = 1;
				for (; j < nBytes; j++) {
					if (i + j >= length || (data[i+j] & 0xC0) != 0x80) {
						// continuation bytes must be 10xxxxxx
						return false;
					}
				}
				if (nBytes == 3) { // 3 for 0x0800~0xFFFF character
					c = (char) (((data[i] & 0x0F) << 12) +
							((data[i+1] & 0x3F) << 6) +
							(data[i+2] & 0x3F));
					if ( (c < (char)0x0800) || (c > (char)0xFFFF) ) {
						return false;
					}
				}
				_yesItIs = true;
			}
		}
		return _yesItIs;
  	}

	public void setFontPath(String _fontPath) {
		fontPath = _fontPath;
	}

	public void setLineChars(int _lineChars) {
		lineChars = _lineChars;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	/**
	 * Swaps the text after the last '.' for .smi, .SMI, .srt and .SRT in turn and keeps the first
	 * readable file: "/sdcard/a.mp4" tries "/sdcard/a.smi" first. A path with no '.' finds
	 * nothing.
	 */
	private boolean getSubtitlePath() {
		if (videoPath == null)
			return false;

		int _ext = videoPath.lastIndexOf(".");
		if (_ext != -1) {
			String _subtitlePath;
			File _subtitleFile;

			// check smi extention [lowercase]
			_subtitlePath = videoPath.substring(0, _ext) + ".smi";
			_subtitleFile = new File(_subtitlePath);
			if (_subtitleFile.exists() && _subtitleFile.canRead()) {
				Log.d("SubtitleSystem", "getSubtitlePath(): path = " + _subtitlePath);
				subtitlePath = _subtitlePath;
				return true;
			}

			// check smi extention [uppercase]
			_subtitlePath = videoPath.substring(0, _ext) + ".SMI";
			_subtitleFile = new File(_subtitlePath);
			if (_subtitleFile.exists() && _subtitleFile.canRead()) {
				Log.d("SubtitleSystem", "getSubtitlePath(): path = " + _subtitlePath);
				subtitlePath = _subtitlePath;
				return true;
			}

			// check srt extention [lowercase]
			_subtitlePath = videoPath.substring(0, _ext) + ".srt";
			_subtitleFile = new File(_subtitlePath);
			if (_subtitleFile.exists() && _subtitleFile.canRead()) {
				Log.d("SubtitleSystem", "getSubtitlePath(): path = " + _subtitlePath);
				subtitlePath = _subtitlePath;
				return true;
			}

			// check srt extention [uppercase]
			_subtitlePath = videoPath.substring(0, _ext) + ".SRT";
			_subtitleFile = new File(_subtitlePath);
			if (_subtitleFile.exists() && _subtitleFile.canRead()) {
				Log.d("SubtitleSystem", "getSubtitlePath(): path = " + _subtitlePath);
				subtitlePath = _subtitlePath;
				return true;
			}
		}

		Log.d("SubtitleSystem", "getSubtitlePath(): subtitle is not found");
		return false;
	}

	private boolean getVideoInformation() {
		String[] _proj = {
			MediaStore.Images.Media.DATA,
			MediaStore.Video.Media.DURATION
		};
		try {
			// Cursor columns follow _proj: index 0 is the file path and index 1 is the duration.
			Cursor _cursor = context.getContentResolver().query(videoUri, _proj, null, null, null);
			if (_cursor == null) {
				return false;
			} else {
				try {
					// With no row the method still returns true, but videoPath stays null, so
					// getSubtitlePath fails next.
					if (_cursor.moveToFirst()) {
						videoPath = _cursor.getString(0);
						duration = _cursor.getInt(1);
						Log.d("SubtitleSystem", "getVideoInformation(): videoPath = " + videoPath);
						Log.d("SubtitleSystem", "getVideoInformation(): duration = " + duration);
					}
				} catch (Exception e) {
					return false;
				} finally {
					_cursor.close();
				}
			}
		} catch (SQLiteException e) {
			return false;
		}
		return true;
	}

	private boolean parse(String _encoding) {
		Log.d("SubtitleSystem", "parse(): encoding[" + _encoding + "]");
		if (subtitlePath == null)
			return false;

		FileInputStream _subtitleStream = null;

		try {
			_subtitleStream = new FileInputStream(subtitlePath);
		} catch(Exception e) {
			Log.e("SubtitleSystem", "parse(): subtitle parsing failed");
			if (_subtitleStream != null) {
				try {
					_subtitleStream.close();
				} catch(Exception d) {
					Log.e("SubtitleSystem", "parse(): subtitle file close failed");
				}
			}
			return false;
		}

		try {
			// The extension check matches the names getSubtitlePath can produce; the finally block
			// closes the stream on each path after it opens.
			if (subtitlePath.endsWith(".smi") || subtitlePath.endsWith(".SMI")) {
				SmiParser parser = new SmiParser(_subtitleStream, _encoding);
				mSubtitleSyncList = parser.parse();
			} else if (subtitlePath.endsWith(".srt") || subtitlePath.endsWith(".SRT")) {
				SrtParser parser = new SrtParser(_subtitleStream, _encoding);
				mSubtitleSyncList = parser.parse();
			} else {
				Log.e("SubtitleSystem", "parse(): " + subtitlePath + " is not a subtitle file");
				return false;
			}
			if (mSubtitleSyncList == null) {
				Log.e("SubtitleSystem", "parse(): subtitle parsing error!");
				return false;
			} else {
				Log.d("SubtitleSystem", "parse(): subtitle parsing success!!!");
			}
		} catch(Exception e) {
			Log.e("SubtitleSystem", "parse(): subtitle parsing failed");
			return false;
		} finally {
			if (_subtitleStream != null) {
				try {
					_subtitleStream.close();
				} catch(Exception e) {
					Log.e("SubtitleSystem", "parse(): subtitle file close failed");
				}
			}
		}
		return true;
	}

	public void disableSubtitle() {
		Log.e("SubtitleSystem", "disableSubtitle()");
		// When hidden, a single space is sent to the player; the index is raised to 0 first, so
		// the check that follows always passes.
		if (getHideSubtitle()) {
			Log.d("SubtitleSystem", "mSubtitleIndex=" + mSubtitleIndex);
			if(mSubtitleIndex < 0){
				mSubtitleIndex = 0;
			}
			if (mSubtitleIndex >= 0) {
				try {
					mp.setSubtitle(" ", fontPath, lineChars);
				} catch (Exception e) {
					Log.e("SubtitleSystem", "run(): mp.setSubtitle() failed");
				}
			}
		}
		// The polling loop sees this on its next pass and ends.
		isEnable = false;
		return;
	}

	public void setHideSubtitle(boolean bHideSeting) {
		Log.e("SubtitleSystem", "setHideSubtitle():bHideSeting=" + bHideSeting);
		isHideSubtitle = bHideSeting;
	}

	public boolean getHideSubtitle() {
		Log.e("SubtitleSystem", "getHideSubtitle():isHideSubtitle=" + isHideSubtitle);
		return isHideSubtitle;
	}

	/**
	 * Starts a new polling thread on every call, which waits for the previous one to end. size is
	 * read once, when the thread object is created.
	 */
	public boolean enableSubtitle() {
		if (isAvailable == false)
			return false;
		isEnable = true;
		Log.d("SubtitleSystem", "enableSubtitle(): subtitle thread start");
		// Setting mSubtitleThread to the new thread makes the old loop's identity check fail, so
		// the old loop exits and the join below returns.
		final Thread _prevThread = mSubtitleThread;
		mSubtitleThread = new Thread(new Runnable() {
			int size = mSubtitleSyncList.size();

			private int getStart() {
				return mSubtitleSyncList.get(mSubtitleIndex).getStart();
			}
			private int getNextStart() {
				int _nextStart;

				// the last sync point lasts until the end of the video
				if (mSubtitleIndex == size - 1) {
					_nextStart = duration;
				} else {
					_nextStart = mSubtitleSyncList.get(mSubtitleIndex + 1).getStart();
				}
				return _nextStart;
			}

			// Steps mSubtitleIndex one sync at a time until start <= position < nextStart.
			// Example: starts 0, 1000, 2000, duration 5000, index 0, position 2500: it moves to 1
			// ([1000,2000), no match), then to 2 ([2000,5000), match). A position before the first
			// start leaves the index at -1, and one past the duration stops at size-1.
			private void moveIndex(int _value) {
				int _start = getStart();
				int _nextStart = getNextStart();

				if (_start <= _value && _value < _nextStart) {
					return;
				} else if (_start <= _value) { // forward
					while (mSubtitleIndex < size - 1) {
						mSubtitleIndex++;
						// The old next start becomes the new start, so only one list lookup is
						// needed per step.
						_start = _nextStart;
						_nextStart = getNextStart();
						if (_start > _value || _value >= _nextStart) {
							continue;
						}
						return;
					}
				} else { // _start > _value : backward
					while (true) {
						mSubtitleIndex--;
						if (mSubtitleIndex < 0) {
							return;
						}
						_nextStart = _start;
						_start = getStart();
						if (_start > _value || _value >= _nextStart) {
							continue;
						}
						return;
					}
				}
			}

			@Override
			public void run() {
				if (_prevThread != null) {
					try {
						// If interrupted while waiting, this thread ends without polling.
						_prevThread.join();
					} catch (InterruptedException e) {
						return;
					}
				}
				// Reset so the first valid index after a restart differs from mPrevSubtitleIndex
				// and its text is pushed again.
				mSubtitleIndex = -1;
				mPrevSubtitleIndex = -1;
				Log.d("SubtitleSystem", "run(): number of subtitles = " + size);
				try {
					while (isEnable && mSubtitleThread == Thread.currentThread()) {
						if (mp.isPlaying()) {
							int value = mp.getCurrentPosition();
							// moveIndex needs a valid index; a -1 left by a backward move is
							// raised back to 0.
							if (mSubtitleIndex < 0) {
								mSubtitleIndex = 0;
							}

							moveIndex(value);

							mHandler.post(mSubtitleSetter);

							// Polls every 500 ms while playing and every 1000 ms otherwise.
							SystemClock.sleep(500);
						} else {
							SystemClock.sleep(1000);
						}
					}
				} catch (Exception e) {
					Log.e("SubtitleSystem", "run(): exception:" + e);
					// Any exception from the player or the list ends polling; a new enableSubtitle
					// call starts a fresh thread.
					isEnable = false;
				}
			}
		});
		mSubtitleThread.start();
		return true;
	}
}
