package com.lge.videoplayer.gadgets.subtitle;

/**
 * Guesses the charset of raw bytes with the UTF-8 and Unicode recognizers. The recognizers read
 * fRawInput and fRawLength directly.
 */
class CharsetDetector {

	byte[] fRawInput;

	int fRawLength;

	private static final CharsetRecognizer[] RECOGNIZERS = {
		new CharsetRecog_UTF8(),
		new CharsetRecog_Unicode.CharsetRecog_UTF_16_BE(),
		new CharsetRecog_Unicode.CharsetRecog_UTF_16_LE(),
		new CharsetRecog_Unicode.CharsetRecog_UTF_32_BE(),
		new CharsetRecog_Unicode.CharsetRecog_UTF_32_LE(),
	};

	public void setText(byte[] in) {
		fRawInput = in;
		fRawLength = in.length;
	}

	/**
	 * Returns the match with the highest confidence, the earlier recognizer on a tie, or null when
	 * no recognizer gives a confidence above 0.
	 */
	public CharsetMatch detect() {
		CharsetRecognizer best = null;
		int bestConfidence = 0;
		for (CharsetRecognizer recognizer : RECOGNIZERS) {
			int confidence = recognizer.match(this);
			if (confidence > bestConfidence) {
				best = recognizer;
				bestConfidence = confidence;
			}
		}
		return best == null ? null : new CharsetMatch(best.getName());
	}
}
