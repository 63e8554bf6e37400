/*
 * Reads a SAMI subtitle stream line by line into a SubtitleData, grouping text under the language
 * named by each P tag. parse first calls checkSmi to skip the header up to the first SYNC line. It
 * then loops over lines: a SYNC tag starts a new timed entry, a P tag starts a new language block,
 * and any other line is appended as text. After each step, the sync is handed to the data whenever
 * the current block has text. parse reads the stream to its end and closes the reader, so one
 * instance parses once, and the first language seen is kept for getFirstLanguage.
 */
package com.lge.videoplayer.gadgets.subtitle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;

public class SmiParser {

    /**
     * Number of lines after which checkSmi stops waiting for a SAMI tag and starts looking for
     * SYNC lines anyway.
     */
    private static final int CHECK_LINE = 50;

    private LineNumberReader mReader;

    /**
     * Upper-cased language of the first P tag that parse reads; it stays null until one is read.
     */
    private String mFirstLanguage;

    /**
     * Decodes the stream as EUC-KR. Use the two-argument form for any other charset.
     */
    public SmiParser(final InputStream input) throws UnsupportedEncodingException {
        this(input, "EUC-KR");

    }

    /**
     * InputStreamReader throws UnsupportedEncodingException when the charset name is not
     * supported.
     */
    public SmiParser(final InputStream input, final String charset) throws UnsupportedEncodingException {
        mReader = new LineNumberReader(new InputStreamReader(input, charset));
    }

    /**
     * Returns null at end of input or on a read failure, so a failing stream ends the parse.
     * Returns an empty string for a blank line. Other lines come back trimmed.
     */
    private String readLine() {
        String line;
        try {
            line = mReader.readLine();
            if (line == null) {
                return line;
            }
            if (line.length() == 0) {
                return line;
            }
        } catch (Exception e) {
            return null;
        }
        line = line.trim();
        return line;
    }
    
    /**
     * Once a line containing "<SAMI" (in any case) is seen, or more than CHECK_LINE lines have
     * been read without one, returns the first later line containing "<SYNC ". Returns null if
     * input ends first. The line that triggers the switch is not itself checked, so a SYNC on that
     * line is skipped.
     */
    private String checkSmi() {
        boolean checked_head = false;
        int num_line = 0;
        do {
            String line = readLine();
            num_line += 1;
            if (line == null) {
                return null;
            }
            if (checked_head == false) {
                if (line.toUpperCase().indexOf("<SAMI") >= 0) {
                    checked_head = true;
                } else if(num_line > CHECK_LINE){
                    checked_head = true;
                }
            } else {
                if (line.toUpperCase().indexOf("<SYNC ") >= 0) {
                    return line;
                }
            }
        } while (true);
    }

    /**
     * Returns the text after the character at index, or reads the next line when that character
     * ends the line. For example, "<SYNC Start=1000>Hi" with index 16 gives "Hi".
     */
    private String checkEndLine(String line, int index) {
        if (line.length() == index + 1) {
            return readLine();
        }
        return line.substring(index + 1).trim();
    }
    
    /**
     * Stops at a blank line or at end of input as well as at a SYNC line, and returns that line
     * (empty or null) so that parse handles it.
     */
    private String findNextSync() {
        do {
            String line = readLine();
            if (line == null || line.length() == 0) {
                return line;
            }
            if (line.toUpperCase().startsWith("<SYNC ")) {
                return line;
            }
        } while (true);
    }

    /**
     * Cuts the text from the first "END" up to bEnd so the start value parses alone. For example,
     * "<SYNC Start=1000 End=2000>" with bEnd 25 becomes "<SYNC Start=1000 >". Without "END" before
     * bEnd, it moves on to the next sync line.
     */
    private String findEndTag(String line, int bEnd) {
        int syncEnd = line.toUpperCase().indexOf("END");
        if (syncEnd == -1 || syncEnd >= bEnd) {
            return findNextSync();
        }
        return line.substring(0, syncEnd) + line.substring(bEnd);
    }
    
    /**
     * Returns null when no SYNC line follows the header or when an exception reaches the outer
     * catch. Otherwise returns the data with each language's list sorted by start.
     */
    public SubtitleData parse() {
        SubtitleData data = new SubtitleData();
        try {
            String line = checkSmi();
            if (line == null) {
                mReader.close();
                return null;
            }
            Subtitle subtitle = null;
            int bEnd = 0;
            SubtitleSync sync = null;
            // Every branch must assign a new value to line, or the loop never ends.
            while (line != null) {
                if (line.length() == 0) {
                    line = readLine();
                } else if (line.toUpperCase().startsWith("<SYNC ")) {
                    sync = new SubtitleSync();
                    int tagEnd = line.indexOf(">");
                    if (tagEnd == -1) {
                        // no closing bracket: reuse the end of the last parsed sync tag
                        tagEnd = bEnd;
                    }
                    try {
                        // Takes the text between the first "=" and tagEnd as the start time.
                        // "<SYNC Start=1000>" yields 1000, but "<SYNC Start=1000 End=2000>" yields
                        // "1000 End=2000", which fails to parse and goes to findEndTag.
                        int time = Integer.valueOf(this.removeQuotation(line.substring(line.indexOf("=") + 1, tagEnd)));
                        sync.setStart(time);
                        line = this.checkEndLine(line, tagEnd);
                        bEnd = tagEnd;
                        // Clearing subtitle means text is attached to this sync only after a P tag
                        // follows it.
                        subtitle = null;
                    } catch (NumberFormatException e1) {
                        subtitle = null;
                        // With no '>' the whole line is given up. Otherwise the END part is cut
                        // out and the shortened line goes round the loop again; continue skips the
                        // add check below.
                        if (line.indexOf(">") == -1) {
                            line = findNextSync();
                        } else {
                            line = findEndTag(line, tagEnd);
                        }
                        continue;
                    }
                } else if (line.toUpperCase().startsWith("<P ")){
                    int tagEnd = line.indexOf(">");
                    subtitle = new Subtitle();
                    // Reads the language from index 9, just past "<P Class=", up to the '>'; "<P
                    // Class=KRCC>" gives "KRCC". The result is upper-cased to match SubtitleData's
                    // keys.
                    subtitle.setLang(this.removeQuotation(line.substring(9, tagEnd)).toUpperCase());
                    if (mFirstLanguage == null) {
                        mFirstLanguage = subtitle.getLang();
                    }
                    // Steps past the '>'. Text after the tag stays in line and goes to the text
                    // branch on the next pass.
                    if (line.length() == ++tagEnd) {
                        line = readLine();
                    } else {
                        line = line.substring(tagEnd);
                    }
                } else {
                    String append;
                    int newLine = 0;
                    // Text that comes after a sync but before any P tag is dropped.
                    if (subtitle != null) {
                        append = this.checkBrTag(line);
                        newLine = append.indexOf("<br>");
                        // A leading <br> is removed unless it is the whole line, so a block does
                        // not begin with an empty row.
                        if (newLine == 0) {
                            append = append.length() > 4 ? append.substring(4) : append;
                            newLine = append.indexOf("<br>");
                        }
                        // Lines are joined with no separator; line breaks come only from <br> tags
                        // in the text itself.
                        subtitle.setAppendSubtitle(append);
                        if (newLine != -1) {
                            append.substring(newLine);
                        }

                    }
                    line = readLine();
                }
                // This runs after every step while the block has text, so one sync can be passed
                // to addSubtitleSync several times.
                if (subtitle != null && subtitle.getSubtitle() != null && sync != null) {
                    sync.setSubtitle(subtitle);
                    data.addSubtitleSync(sync);
                }
            }
            mReader.close();
            data.sort();
        } catch (Exception e) {
            try {
                mReader.close();
            } catch (Exception e1) {

            }
            return null;
        }
        return data;
    }

    /**
     * Collapses two or more "<br>" in a row into one; "a<br><br><br>b" becomes "a<br>b". The match
     * is case-sensitive.
     */
    private String checkBrTag(String subtitle) {
        if (subtitle.indexOf("<br><br>") >= 0) {
            return subtitle.replaceAll("(<br>){2,}", "<br>");
        } else {
            return subtitle;
        }
    }
    
    /**
     * An unquoted value is only trimmed. A value that starts with a double quote loses every quote
     * and every space, so a quoted 1000 becomes 1000.
     */
    private String removeQuotation(final String str) {
        if (!str.startsWith("\"")) {
            return str.trim();
        }
        return str.replaceAll("\"| ", "");
    }

    public void output(final SubtitleData data) {
        if (data != null) {
            data.output();
        }
    }

    /**
     * Returns null until parse has read a P tag.
     */
    public String getFirstLanguage() {
        return mFirstLanguage;
    }

}
