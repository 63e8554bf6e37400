package com.lge.videoplayer.gadgets.subtitle;

class CharsetRecog_UTF8 extends CharsetRecognizer {

	@Override
	String getName() {
		return "UTF-8";
	}

	/**
	 * Returns a confidence from 0 to 100 that the raw input is UTF-8.
	 */
	@Override
	int match(CharsetDetector det) {
		boolean hasBOM = false;
		int numValid = 0;
		int numInvalid = 0;
		byte[] input = det.fRawInput;
		int trailBytes = 0;

		// EF BB BF is the UTF-8 byte order mark.
		if (det.fRawLength >= 3 &&
				(input[0] & 0xFF) == 0xef &&
				(input[1] & 0xFF) == 0xbb &&
				(input[2] & 0xFF) == 0xbf) {
			hasBOM = true;
		}

		// Scan for multi-byte sequences
		for (int i = 0; i < det.fRawLength; i++) {
			int b = input[i];
			if ((b & 0x80) == 0) {
				continue; // ASCII
			}

			// Hi bit on char found.  Figure out how long the sequence should be
			if ((b & 0xe0) == 0xc0) {
				trailBytes = 1;
			} else if ((b & 0xf0) == 0xe0) {
				trailBytes = 2;
			}  else if ((b & 0xf8) == 0xf0) {
				trailBytes = 3;
			} else {
				numInvalid++;
				if (numInvalid > 5) {
					break;
				}
				trailBytes = 0;
			}

			// Verify that we've got the right number of trail bytes in the sequence
			for (;;) {
				i++;
				if (i >= det.fRawLength) {
					break;
				}
				b = input[i];
				// Trail bytes must match 10xxxxxx.
				if ((b & 0xc0) != 0x80) {
					numInvalid++;
					break;
				}
				if (--trailBytes == 0) {
					numValid++;
					break;
				}
			}
		}

		// Return a confidence result if we found a BOM or at least 1 valid multibyte sequence
		int rtn;
		// Example: with no BOM, 4 valid and 0 invalid gives 100, while 11 valid and 1 invalid
		// gives 25.
		if (hasBOM && numInvalid==0) {
			rtn = 100;
		} else if (hasBOM && numValid > numInvalid*10) {
			rtn = 80;
		} else if (numValid > 3 && numInvalid == 0) {
			rtn = 100;
		} else if (numValid > 0 && numInvalid == 0) {
			rtn = 80;
		} else if (numValid == 0 && numInvalid == 0) {
			// Plain ASCII.
			rtn = 10;
		} else if (numValid > numInvalid*10) {
			// Probably   corrupt UTF-8 data.  Valid sequences aren't likely by chance.
			rtn = 25;
		} else {
			rtn = 0;
		}
		return rtn;
	}

}
