/*
 * Turns an SRT stream into SubtitleData using a three-state line machine. SEQ waits for a numeric
 * index line, TIME parses the "start --> end" line, and SUBTITLE collects text lines until a blank
 * line or the next index. When a cue closes, it is stored, then a clearing entry follows at its
 * end time. After reading, each list is sorted and remakeList joins entries that share a start.
 * mEnd carries the end time from setSubtitleStart to the clearing entry, which is built before the
 * next time line is parsed.
 */
package com.lge.videoplayer.gadgets.subtitle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Parses SRT into SubtitleData under the empty language. Each cue is followed by a "&nbsp;" entry
 * at its end time, which clears the text then.
 */
public class SrtParser {

    /**
     * These prefixes are checked on the first non-empty line only; when any matches, exactly one
     * character is removed.
     */
    private static final String UTF8_BOM = "\uEFBBBF";
    private static final String UTF16_LE_BOM = "\uFFFE";
    private static final String UTF16_BE_BOM = "\uFEFF";
    private static final String UTF32_LE_BOM = "\uFFFE0000";
    private static final String UTF32_BE_BOM = "\0FEFF";

    private enum State {
        SEQ, TIME, SUBTITLE
    }

    private final static int DEFAULT_PLUS_ONE = 1;
    private final static int DEFAULT_MINUS_ONE = -1;

    private LineNumberReader mReader;

    /**
     * True only for a non-empty line made entirely of ASCII digits: "12" passes, while "12 " and
     * "" do not.
     */
    private boolean isSequence(final String line) {
        char[] charSet = line.toCharArray();

        if (charSet.length == 0) {
            return false;
        }
        for (int i = 0; i < charSet.length; i++) {
            if ((charSet[i] < '0') || (charSet[i] > '9')) {
                return false;
            }
        }

        return true;
    }

    /**
     * End time in ms of the last valid time line, -1 until one is parsed, used as the start of
     * each clearing entry.
     */
    private int mEnd;

    /**
     * Decodes the stream as EUC-KR unless a charset is given.
     */
    public SrtParser(final InputStream input) throws UnsupportedEncodingException  {
        this(input, "EUC-KR");
    }

    public SrtParser(final InputStream input, final String charset) throws UnsupportedEncodingException  {
        mReader = new LineNumberReader(new InputStreamReader(input, charset));
        mEnd = DEFAULT_MINUS_ONE;
    }

    public SubtitleData parse() {
        String line = null;
        State state = State.SEQ;
        SubtitleData data = new SubtitleData();
        SubtitleSync sync = null;
        Subtitle subtitle = null;
        // Counts lines since the time line; 0 marks the first text line of a cue, which is stored
        // without a leading <br>.
        int sub_count = 0;
        // Last index seen. It lets a digit-only text line be told apart from the next cue's index.
        int next_seq = 0;
        boolean chk_first = true;
        try {
            while ((line = mReader.readLine()) != null || state == State.SUBTITLE) {
                if (line == null) {
                    // end of input closes the last cue like a blank line
                    line = "";
                }
                switch (state) {
                    case SEQ:
                        if (line.length() == 0) {
                            sub_count++;
                            subtitle = null;
                            state = State.SEQ;
                            break;
                        }
                        if (chk_first) {
                            // strip a byte order mark from the first non-empty line
                            if (line.startsWith(UTF8_BOM) || line.startsWith(UTF16_LE_BOM)
                                    || line.startsWith(UTF16_BE_BOM) || line.startsWith(UTF32_LE_BOM)
                                    || line.startsWith(UTF32_BE_BOM)) {
                                line = line.substring(1);
                            }
                            chk_first = false;
                        }
                        // Non-numeric lines in the SEQ state are skipped, so stray text between
                        // cues is ignored.
                        if (isSequence(line)) {
                            // isSequence accepts digit strings of any length, but Integer.valueOf
                            // throws NumberFormatException above the int range, and parse's outer
                            // catch then returns null.
                            int sequence = Integer.valueOf(line);
                            next_seq = sequence;
                            state = State.TIME;
                            sync = new SubtitleSync();
                            subtitle = null;
                        }
                        break;
                    case TIME:
                        // Whatever line follows the index is tried as the time line; without "-->"
                        // the parser goes back to waiting for an index.
                        state = State.SUBTITLE;
                        if (line.contains("-->")) {
                            try {
                                // When the times are malformed or start is after end, subtitle
                                // stays null from the SEQ step, so the cue's text is read but
                                // never stored.
                                setSubtitleStart(line, sync);
                                subtitle = new Subtitle();
                            } catch (Exception e) {
                                // invalid time line: no new subtitle for this entry
                            }
                            sub_count = 0;
                        } else {
                            state = State.SEQ;
                        }
                        break;
                    case SUBTITLE:
                        if (line.length() == 0) {
                            state = State.SEQ;
                        } else if (sub_count != 0) {
                            if (isSequence(line)) {
                                int sequence;
                                try {
                                    sequence = Integer.valueOf(line);
                                } catch (NumberFormatException e) {
                                    sequence = DEFAULT_MINUS_ONE;
                                }
                                if (next_seq == sequence - 1) {
                                    next_seq++;
                                    // skip to next time
                                    state = State.TIME;
                                    break;
                                }
                            }
                            line = "<br>" + line;
                            if (subtitle != null) {
                                subtitle.setAppendSubtitle(line);
                            }
                        }
                        // Sets the text and the empty language on the first text line. A blank
                        // line straight after the time line also reaches here and gives a cue with
                        // empty text.
                        if (subtitle != null && sub_count == 0) {
                            subtitle.setSubtitle(line);
                            subtitle.setLang("");
                        }
                        sub_count++;
                        break;
                    default:
                        throw new Exception();
                }
                // A cue is stored once a blank line or the next index line ends it, and only when
                // its start is above -1.
                // The "&nbsp;" entry starts at mEnd, the end time from the last parsed time line.
                if ((state == State.SEQ || state == State.TIME) && subtitle != null
                        && subtitle.getSubtitle() != null) {
                    if (sync.getStart() > DEFAULT_MINUS_ONE) {
                        sync.setSubtitle(subtitle);
                        data.addSubtitleSync(sync);
                    }
                    sync = new SubtitleSync();
                    sync.setStart(mEnd);
                    subtitle = new Subtitle();
                    subtitle.setSubtitle("&nbsp;");
                    sync.setSubtitle(subtitle);
                    data.addSubtitleSync(sync);
                    // With the next index read straight after text, the next line is a time line,
                    // so a fresh sync is prepared and the clearing subtitle is not reused as the
                    // new cue.
                    if (state == State.TIME) {
                        sync = new SubtitleSync();
                        subtitle = null;
                    }
                }
            }

            mReader.close();
            // Sorting must come before remakeList, which only compares neighbours.
            data.sort();
            remakeList(data);
            return data;
        } catch (Exception e) {
            try {
                mReader.close();
            } catch (Exception e1) {

            }
            return null;
        }

    }

    /**
     * Splits on ':' and ',' and needs exactly four fields. "01:02:03,450" gives 3600000 + 120000 +
     * 3000 + 450 = 3723450 ms, while "01:02:03.450" has three fields and throws. Fields are not
     * range-checked.
     */
    private int getMsFromTimeString(String text) throws Exception {
        String time[] = text.split(":|,");
        if (time.length != 4) {
            throw new Exception();
        }
        return Integer.valueOf(time[0]) * 60 * 60 * 1000 + Integer.valueOf(time[1]) * 60 * 1000
                + Integer.valueOf(time[2]) * 1000 + Integer.valueOf(time[3]);
    }

    /**
     * Spaces are removed first, so "00:00:01,000 --> 00:00:02,500" gives start 1000 and end 2500.
     * When start is after end it throws before touching sync or mEnd.
     */
    private SubtitleSync setSubtitleStart(String line, SubtitleSync sync) throws Exception {
        int split = line.indexOf("-->");
        String sStart = line.substring(0, split);
        String sEnd = line.substring(split + 3);

        sStart = sStart.replace(" ", "");
        sEnd = sEnd.replace(" ", "");

        int start = getMsFromTimeString(sStart);
        int end = getMsFromTimeString(sEnd);

        if (start > end) {
            throw new Exception();
        }
        if (sync != null) {
            sync.setStart(start);
        }
        mEnd = end;
        return sync;
    }

    /**
     * Works only on the empty-language list. When two neighbours share a start, the later text is
     * appended to the earlier one after a <br>, the later entry is removed, and i is held back so
     * the joined entry is compared with the next one. Starts 1000, 1000, 2000 leave 1000 (joined
     * text) and 2000.
     */
    private void remakeList(SubtitleData data) {
        ArrayList<SubtitleSync> subtitleArrayList = null;
        if (data == null) {
            return;
        }
        subtitleArrayList = data.getSubtitleSyncList("");
        if (subtitleArrayList == null || subtitleArrayList.size() == 0) {
            return;
        }

        int listSize = subtitleArrayList.size();

        int i = DEFAULT_PLUS_ONE;
        while (i < listSize) {
            // listSize is not reduced on removal; this check ends the loop once i reaches the
            // shorter list.
            if (subtitleArrayList.size() <= i) {
                break;
            }
            SubtitleSync prev = subtitleArrayList.get(i - 1);
            SubtitleSync current = subtitleArrayList.get(i);
            if (prev.getStart() == current.getStart()) {
                prev.getSubtitle().setAppendSubtitle("<br>" + current.getSubtitleString());
                subtitleArrayList.remove(current);
                i--;
            }
            i++;
        }
    }

    public void output(final SubtitleData data) {
        data.output();
    }

    /**
     * Parses SRT from standard input as EUC-KR and prints the result; exceptions are ignored.
     */
    public static void main(String[] args) {
        try {
            SrtParser parser = new SrtParser(System.in);
            SubtitleData data = parser.parse();
            if (data != null) {
                parser.output(data);
            } else {
                System.out.println("Subtitle Data is null");
            }
        } catch (Exception e) {

        }
    }

}
