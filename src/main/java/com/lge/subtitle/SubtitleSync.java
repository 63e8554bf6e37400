/*
 * Holds one time point, with its start in ms (-1 until set), and the Subtitle entries for that
 * point in the order they were added. getSubtitleString joins all entries with "\r" for 0; for n >
 * 0 it returns entry n-1, or null if no such entry exists.
 */
package com.lge.subtitle;

import java.util.ArrayList;

public class SubtitleSync {
	
	private int mStart = -1;
	private ArrayList<Subtitle> mSubtitleList = new ArrayList<Subtitle>();
	
	public void setStart(int _start) {
		mStart = _start;
	}
	
	public int getStart() {
		return mStart;
	}
	
	public void addSubtitle(Subtitle _subtitle) {
		mSubtitleList.add(_subtitle);
	}
	
	/**
	 * Returns null instead of throwing for an index outside the list.
	 */
	public Subtitle getSubtitle(int _idx) {
		Subtitle _subtitle = null;
		try {
			_subtitle = mSubtitleList.get(_idx);
		} catch(Exception e) {}
		return _subtitle;
	}
	
	public Subtitle getLastSubtitle() {
		int _size = mSubtitleList.size();
		Subtitle _subtitle = null;
		if (_size > 0) {
			_subtitle = mSubtitleList.get(_size - 1);
		}
		return _subtitle;
	}
	
	public String getSubtitleString(int _lang) {
		String _str = null;
		if (_lang == 0) {
			// index 0 joins every language, separated by carriage returns
			StringBuilder _builder = new StringBuilder();
			char _crArray[] = new char[1];
			_crArray[0] = '\r';
			for (int i = 0 ; i < mSubtitleList.size() ; i++) {
				Subtitle _subtitle = mSubtitleList.get(i);
				if (i == 0) {
					_builder.append(_subtitle.getSubtitle());
				} else {
					_builder.append(new String(_crArray) + _subtitle.getSubtitle());
				}
			}
			_str = _builder.toString();
		} else {
			// Selection is 1-based here, so _lang 1 picks the first entry.
			Subtitle _subtitle = getSubtitle(_lang - 1);
			if (_subtitle != null) {
				_str = _subtitle.getSubtitle();
			}
		}
		return _str;
	}
	
}
