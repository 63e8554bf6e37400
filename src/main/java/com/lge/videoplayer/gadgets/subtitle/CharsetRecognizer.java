package com.lge.videoplayer.gadgets.subtitle;

/**
 * Each subclass reports one charset name and a confidence from 0 to 100 for the detector's raw
 * bytes.
 */
abstract class CharsetRecognizer {

	/*
	 *   Get the language code for this charset.
	 *      Some charsets are associated with a specific language, Many are not.
	 *      This function will return the associated language for those that are,
	 *      and return null for language independent charsets.
	 */
	public String getLanguage() {
		return null;
	}

	/**
	 *  Get the name of this character set.
	 * @return the charset name.
	 */
	abstract String getName();

	/**
	 * Match the text in a byte buffer against data for this charset.
	 * @param det  The encoding detector which contains the byte data
	 *                  to be checked.
	 * @return The confidence of the match, ranging from 0-100.
	 */
	abstract int match(CharsetDetector det);
}
