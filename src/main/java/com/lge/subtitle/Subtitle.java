package com.lge.subtitle;

public class Subtitle {
	
	private String mLang = "";
	private String mSubtitle = "";
	
	public void setLang(String _lang) {
		mLang = _lang;
	}
	
	public String getLang() {
		return mLang;
	}
	
	/**
	 * Each call appends. Breaks become "\r", and the final pattern removes each
	 * remaining tag from its '<' to its own '>'.
	 */
	public void setSubtitle(String _subtitle) {
		_subtitle = _subtitle.replaceAll("&nbsp;", "");
		char _crArray[] = new char[1];
		_crArray[0] = '\r';
		_subtitle = _subtitle.replaceAll("</?[Bb][Rr]>", new String(_crArray));
		_subtitle = _subtitle.replaceAll("<[^>]*>", ""); // strip remaining html tags
		mSubtitle += _subtitle;
	}
	
	public String getSubtitle() {
		return mSubtitle;
	}
	
}
