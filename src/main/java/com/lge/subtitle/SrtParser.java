/*
 * Turns an SRT-style stream into SubtitleSync entries with a three-state loop: a sequence line
 * opens a sync, a time line sets its start, and text lines fill one Subtitle until a blank line.
 * When a cue starts later than the previous cue ended, a sync with empty text is put at that end
 * time, and one more is added after the last cue. A malformed time line or any exception makes
 * parse return null.
 */
package com.lge.subtitle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SrtParser {
	
	private LineNumberReader mReader;
	private SubtitleSync mSubtitleSync;
	private Subtitle mSubtitle;
	private ArrayList<SubtitleSync> mSubtitleSyncList;
	private int mStart;
	private int mEnd;
	
	public SrtParser(InputStream _stream, String _encoding) throws UnsupportedEncodingException {
		mReader = new LineNumberReader(new InputStreamReader(_stream,_encoding));
		mSubtitleSyncList = new ArrayList<SubtitleSync>();
		mStart = -1;
		mEnd = -1;
	}
	
	enum State {SEQ,TIME,SUBTITLE}
	
	public ArrayList<SubtitleSync> parse() {
		String _line;
		int _linenumber = 0;
		State _state = State.SEQ;
		try {
			while((_line = mReader.readLine()) != null) {
				switch (_state) {
				case SEQ:
					_state = State.TIME;
					// The sequence number itself is never read; any line in this state opens the
					// next sync.
					addSubtitleSync();
					break;
				case TIME:
					_state = State.SUBTITLE;
					_linenumber = 0;
					setSubtitleStart(_line);
					addSubtitle();
					break;
				case SUBTITLE:
					if (_line.length() == 0) {
						_state = State.SEQ;
					} else {
						// Later lines of a cue get "<br>", which Subtitle turns into "\r": "Hello"
						// then "World" becomes "Hello\rWorld".
						if (_linenumber != 0) {
							_line = "<br>" + _line;
						}
					}
					mSubtitle.setSubtitle(_line);
					_linenumber += 1;
					break;
				default:
					throw new Exception();
				}
			}
			addSubtitleSync();
			// Closing sync at the last end time; "&nbsp;" is stripped by Subtitle, leaving empty
			// text.
			mSubtitleSync.setStart(mEnd);
			addSubtitle();
			mSubtitle.setSubtitle("&nbsp;");
			mReader.close();
			
		} catch (Exception e) {
			try {
				mReader.close();
			} catch (Exception ee) {}
			
			return null;
		}
		
		return mSubtitleSyncList;
	}
	
	/**
	 * Expects "HH:MM:SS,mmm"; separators are not checked. "01:02:03,456" gives 3600000 + 120000 +
	 * 3000 + 456 = 3723456.
	 */
	private int getMsFromTimeString(String _string) throws Exception {
		int _hour,_min,_sec,_ms;
		if (_string.length() != 12) throw new Exception();
		
		_hour = Integer.valueOf(_string.substring(0, 2)).intValue();
		_min = Integer.valueOf(_string.substring(3, 5)).intValue();
		_sec = Integer.valueOf(_string.substring(6, 8)).intValue();
		_ms = Integer.valueOf(_string.substring(9, 12)).intValue();
		_ms += _hour*60*60*1000 + _min*60*1000 + _sec*1000;
		return _ms;
	}
	
	/**
	 * The time line must be exactly 29 characters, as in "00:00:01,000 --> 00:00:04,000".
	 */
	private void setSubtitleStart(String _line) throws Exception {
		if (_line.length() != 29) throw new Exception();
		int _start,_end;
		_start = getMsFromTimeString(_line.substring(0, 12));
		_end = getMsFromTimeString(_line.substring(17, 29));
		// With a gap, the sync opened by the sequence line becomes a blank sync at the previous
		// end, and a new sync is opened for this cue: an end of 4000 followed by a start of 5000
		// gives syncs at 4000 (empty) and 5000. The mEnd > 0 test skips the first cue.
		if (mEnd != _start && mEnd > 0) {
			mSubtitleSync.setStart(mEnd);
			addSubtitle();
			mSubtitle.setSubtitle("&nbsp;");
			addSubtitleSync();
		}
		mSubtitleSync.setStart(_start);
		mStart = _start;
		mEnd = _end;
	}
	
	public void addSubtitleSync() {
		mSubtitleSync = new SubtitleSync();
		mSubtitleSyncList.add(mSubtitleSync);
	}
	
	private void addSubtitle() {
		mSubtitle = new Subtitle();
		mSubtitleSync.addSubtitle(mSubtitle);
	}
	
}
