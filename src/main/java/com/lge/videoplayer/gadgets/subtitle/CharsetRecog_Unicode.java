/*
 * Recognizers for UTF-16 and UTF-32 that each score the detector's raw bytes from 0 to 100. The
 * UTF-16 variants look only at a leading byte-order mark. The UTF-32 base class walks the input in
 * 4-byte units, decoding each one through the byte order that its subclass's getChar supplies. It
 * counts valid and invalid code points, then turns those counts plus the presence of a mark into a
 * confidence.
 */
package com.lge.videoplayer.gadgets.subtitle;

abstract class CharsetRecog_Unicode extends CharsetRecognizer {
	static class CharsetRecog_UTF_16_BE extends CharsetRecog_Unicode {

		@Override
		String getName() {
			return "UTF-16BE";
		}

		@Override
		int match(CharsetDetector det) {
			final byte[] input = det.fRawInput;

			// Only the big-endian mark FE FF at offset 0 scores; the rest of the content is never
			// examined.
			if (input.length >= 2
					&& ((input[0] & 0xFF) == 0xFE)
					&& ((input[1] & 0xFF) == 0xFF)) {
				return 100;
			}
			return 0;
		}
	}

	static class CharsetRecog_UTF_16_LE extends CharsetRecog_Unicode {

		@Override
		String getName() {
			return "UTF-16LE";
		}

		@Override
		int match(CharsetDetector det) {
			final byte[] input = det.fRawInput;
			if (input.length >= 2
					&& ((input[0] & 0xFF) == 0xFF)
					&& ((input[1] & 0xFF) == 0xFE)) {
				/* UTF-32LE has the same BOM as UTF-16LE, so a BOM followed by
				 *  two zero bytes is not taken as UTF-16LE. */
				if (input.length >= 4 && input[2] == 0 && input[3] == 0) {
					return 0;
				}
				return 100;
			}
			return 0;
		}
	}

	static abstract class CharsetRecog_UTF_32 extends CharsetRecog_Unicode {
		abstract int getChar(byte[] input, int index);

		@Override
		abstract String getName();

		@Override
		int match(CharsetDetector det) {
			final byte[] input = det.fRawInput;
			int confidence = 0;

			// Rounds the length down to whole 4-byte units, so trailing bytes are ignored: a
			// length of 10 gives a limit of 8, which is two units.
			final int limit = (det.fRawLength / 4) * 4;
			int numValid = 0;
			int numInvalid = 0;
			boolean hasBOM = false;
			int charValue = 0;

			if (limit == 0) {
				return 0;
			}
			// A mark is only seen when the subclass decodes the first unit as U+FEFF: bytes 00 00
			// FE FF for big-endian, FF FE 00 00 for little-endian.
			if (getChar(input, 0) == 0x0000FEFF) {
				hasBOM = true;
			}

			for (int i = 0; i < limit; i += 4) {
				charValue = getChar(input, i);
				// A unit with the top bit set decodes negative and counts as invalid, as do
				// surrogate values.
				if (charValue < 0 || charValue >= 0x10FFFF
						|| (charValue >= 0xD800 && charValue <= 0xDFFF)) {
					numInvalid += 1;
				} else {
					numValid += 1;
				}
			}

			// Cook up some sort of confidence score, based on presence of a BOM
			//   and the existence of valid and/or invalid multibyte sequences.
			if (hasBOM && numInvalid == 0) {
				confidence = 100;
			} else if (hasBOM && numValid > numInvalid * 10) {
				confidence = 80;
			} else if (numValid > 3 && numInvalid == 0) {
				confidence = 100;
			} else if (numValid > 0 && numInvalid == 0) {
				confidence = 80;
			} else if (numValid > numInvalid * 10) {
				// Probably corrupt UTF-32 data.  Valid sequences aren't likely by chance.
				confidence = 25;
			}

			// Without a mark, 21 valid and 2 invalid units give 25 (21 > 20); 20 valid and 2
			// invalid give 0.
			return confidence;
		}
	}

	static class CharsetRecog_UTF_32_BE extends CharsetRecog_UTF_32 {

		@Override
		int getChar(byte[] input, int index) {
			// The byte at index is the most significant.
			return (input[index + 0] & 0xFF) << 24
					| (input[index + 1] & 0xFF) << 16
					| (input[index + 2] & 0xFF) << 8
					| (input[index + 3] & 0xFF);
		}

		@Override
		String getName() {
			return "UTF-32BE";
		}
	}

	static class CharsetRecog_UTF_32_LE extends CharsetRecog_UTF_32 {

		@Override
		int getChar(byte[] input, int index) {
			// The byte at index is the least significant.
			return (input[index + 3] & 0xFF) << 24
					| (input[index + 2] & 0xFF) << 16
					| (input[index + 1] & 0xFF) << 8
					| (input[index + 0] & 0xFF);
		}

		@Override
		String getName() {
			return "UTF-32LE";
		}
	}
}
