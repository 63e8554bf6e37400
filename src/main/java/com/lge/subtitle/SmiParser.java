/*
 * Builds a list of SubtitleSync entries from a SAMI-style text stream: parse skips to the first
 * line starting with "<SYNC ", then walks the rest. A SYNC tag selects or creates the current sync
 * through addSubtitleSync, a P tag selects or creates that sync's Subtitle through addSubtitle,
 * and any other text is appended to the current Subtitle. mSubtitleSync, mSubtitle and mIdx carry
 * this state from line to line. Any exception makes parse return null.
 */
package com.lge.subtitle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SmiParser {
	
	private LineNumberReader mReader;
	private SubtitleSync mSubtitleSync;
	private Subtitle mSubtitle;
	private ArrayList<SubtitleSync> mSubtitleSyncList;
	/**
	 * Index where the last search for an earlier start stopped; appending a new sync does not move
	 * it.
	 */
	private int mIdx = 0;
	
	public SmiParser(InputStream _stream, String _encoding) throws UnsupportedEncodingException {
		mReader = new LineNumberReader(new InputStreamReader(_stream,_encoding));
		mSubtitleSyncList = new ArrayList<SubtitleSync>();
	}
	
	/**
	 * Returns the next line with leading spaces (not tabs) removed. Returns null at end of stream
	 * and when the read throws.
	 */
	private String readLine() {
		String _line;
		try {
			_line = mReader.readLine();
			if (_line == null || _line.length() == 0) {
				return _line;
			}
			int _blank = 0;
			while (_line.length() > _blank && _line.charAt(_blank) == ' ') {
				_blank++;
			}
			if (_blank > 0) {
				_line = _line.substring(_blank);
			}
		} catch (Exception e) {
			_line = null;
		}
		return _line;
	}
	
	public ArrayList<SubtitleSync> parse() {
		String _line;
		try {
			do {
				_line = readLine();
				// If no line starts with "<SYNC ", _line becomes null and toUpperCase throws, so
				// parse returns null.
				if (_line.toUpperCase().startsWith("<SYNC ")) {
					break;
				}
			} while (_line != null);
			
			while (_line != null) {
				if (_line.length() == 0) {
					_line = readLine();
				} else if (_line.toUpperCase().startsWith("<SYNC ")) {
					int _absclose = _line.indexOf(">");
					// Skips a fixed 12 characters, the length of "<SYNC Start=": "<SYNC
					// Start=1500>" gives "1500", and a non-numeric value fails the whole parse.
					String _start = _line.substring(12, _absclose).trim();
					addSubtitleSync(Integer.valueOf(_start));
					// Text after a SYNC tag is dropped until a P tag selects a Subtitle.
					mSubtitle = null;
					// Text after the '>' is handled as the next line, so "<SYNC Start=0><P
					// Class=KRCC>Hi" yields the SYNC tag, then the P tag, then "Hi".
					if (_line.length() == _absclose + 1) {
						_line = readLine();
					} else {
						_line = _line.substring(_absclose + 1);
					}
				} else if (_line.toUpperCase().startsWith("<P ")) {
					int _absclose = _line.indexOf(">");
					// Skips the 9 characters of "<P Class=", so "<P Class=KRCC>" gives "KRCC".
					String _lang = _line.substring(9, _absclose);
					addSubtitle(_lang);
					if (_line.length() == _absclose + 1) {
						_line = readLine();
					} else {
						_line = _line.substring(_absclose + 1);
					}
				} else {
					if (mSubtitle != null) {
						mSubtitle.setSubtitle(_line);
					}
					_line = readLine();
				}
			}
			mReader.close();
			return mSubtitleSyncList;
			
		} catch (Exception e) {
			try {
				mReader.close();
			} catch (Exception ee) {}
			
			return null;
		}
	}
	
	private int getStart(int _idx) {
		int _start = -1;
		try {
			_start = mSubtitleSyncList.get(_idx).getStart();
		} catch(Exception e) {}
		return _start;
	}
	
	/**
	 * A start above the last one, or any start when the list is empty (getStart gives -1), is
	 * appended. Otherwise it searches from mIdx, in one direction only, for a sync with exactly
	 * that start; a reversal or running off the list sets mSubtitleSync to null. Example: starts
	 * 0, 1000, 2000, mIdx 1, _start 1500: it steps to 2000, which is greater while moving forward,
	 * so the result is null.
	 */
	private void addSubtitleSync(int _start) {
		int _size = mSubtitleSyncList.size();
		int _dir = 0; // dir : 1->forward, 0->stop, -1->backward 
		
		if (_start <= getStart(_size - 1)) {
			while (_start != getStart(mIdx)) {
				if (_start < getStart(mIdx)) {
					if (_dir <= 0) {
						mIdx--;
						_dir = -1;
						if (mIdx < 0) {
							mIdx = 0;
							mSubtitleSync = null;
							return;
						}
					} else { // dir == 1
						mSubtitleSync = null;
						return;
					}
				} else { // _start > getStart(mIdx)
					if (_dir >= 0) {
						mIdx++;
						_dir = 1;
						if (mIdx > _size - 1) {
							mIdx = _size - 1;
							mSubtitleSync = null;
							return;
						}
					} else { // dir == -1
						mSubtitleSync = null;
						return;
					}
				}
			}
			mSubtitleSync = mSubtitleSyncList.get(mIdx);
			
		} else { // mSubtitleSyncList is empty or asc order
			mSubtitleSync = new SubtitleSync();
			mSubtitleSync.setStart(_start);
			mSubtitleSyncList.add(mSubtitleSync);
		}
		return;
	}
	
	/**
	 * A repeated P tag with the same class at one sync appends to the same Subtitle; a new class
	 * adds another.
	 */
	private void addSubtitle(String _lang) {
		if (mSubtitleSync == null) {
			mSubtitle = null;
			return;
		}
		Subtitle _subtitle = mSubtitleSync.getLastSubtitle();
		if (_subtitle != null && _subtitle.getLang().equals(_lang)) {
			mSubtitle = _subtitle;
		} else {
			mSubtitle = new Subtitle();
			mSubtitle.setLang(_lang);
			mSubtitleSync.addSubtitle(mSubtitle);
		}
	}
	
}
