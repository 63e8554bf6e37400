package com.lge.videoplayer.gadgets.subtitle;

/**
 * The charset that CharsetDetector found.
 */
class CharsetMatch {

	private final String mName;

	CharsetMatch(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
