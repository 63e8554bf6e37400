/*
 * Parses a TTML XML stream into SubtitleData, turning each p element's begin, end and region into
 * a timed entry and the text inside it into that entry's subtitle. parse walks the pull events and
 * keeps the document language from tt and the current entry from the latest p in fields that
 * readText and finalSubtitleData read, so both must run only inside parse. readText fills gaps
 * longer than 500 ms with blank entries and merges text that shares a start time, and a final
 * blank entry closes the last cue. Region ids that contain rollup are counted and made available
 * once parsing ends.
 */
package com.lge.videoplayer.gadgets.subtitle;

import com.lge.videoplayer.util.VLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TTMLParser {
    private static final String TAG = "TTMLParser";
    /**
     * Entry built from the most recent p element; set back to null at the start of each parse.
     */
    private SubtitleSync mSubtitleSync;
    private String mLanguage;
    /**
     * Count from the last completed parse; zero before any parse finishes.
     */
    private int mRollupRegionCnt;

    public TTMLParser() {
    }

    /**
     * Parses the file and calls output on the result; parse and I/O errors are only printed.
     */
    public TTMLParser(String path) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            
            SubtitleData sb = parse(is);
            
            if(sb != null) {
                sb.output();
            }
            
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public SubtitleData parse(InputStream is) throws XmlPullParserException, IOException {
        
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        // With namespace processing off, prefixed names stay as written, so attributes are matched
        // by the literal strings xml:lang and xml:id.
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
         
        // The input is always decoded as UTF-8, whatever the XML declaration says.
        Reader reader = new InputStreamReader(is, "UTF-8");

        xpp.setInput(reader);
        // Skips the prolog so the loop starts on the root start tag.
        xpp.nextTag();
        
        VLog.d(TAG, "===============START OF PARSING==================");
        
        SubtitleData sb = new SubtitleData();
        mSubtitleSync = null;
        mLanguage = null;
        
        // Holds the last start or end tag seen, so text after a self-closing br is read under br
        // and gets a line break, while text after a closed span still counts as span text.
        String name = null;
        int rollCnt = 0;
        
        for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
            switch (event) {
                case XmlPullParser.END_TAG:
                    name = xpp.getName();
                    break;
                case XmlPullParser.START_TAG:
                    name = xpp.getName();
                    if (name.equals("tt")) {
                        int count = xpp.getAttributeCount();
                        if (count > 0) {
                            for (int i = 0 ; i < count ; i++) {
                                VLog.d(TAG, "getAttributeName: " +
                                             xpp.getAttributeName(i));
                                // Stops at the first xml:lang on tt.
                                if (xpp.getAttributeName(i).equals("xml:lang")) {
                                    mLanguage = xpp.getAttributeValue(i);
                                    break;
                                }
                            }
                        }
                    } else if (name.equals("region")) {
                        String val = xpp.getAttributeValue(null, "xml:id");
                        VLog.d(TAG, "region=" + val);
                        // Counts every region whose id contains rollup.
                        if (val.indexOf("rollup") >= 0) {
                            rollCnt++;
                        }
                    } else if (name.equals("p")) {
                        // Only opens a new entry; its text arrives in the TEXT events that follow.
                        readSubtitle(xpp);
                    }
                    break;
                case XmlPullParser.IGNORABLE_WHITESPACE:
                    break;
                case XmlPullParser.TEXT:
                    if (name != null) {
                        if (name.equals("p") || name.equals("span") || name.equals("br")) {
                            readText(xpp, sb, name.equals("span"));
                        }
                    }
                    break;
            }
        }

        SubtitleData fsb = finalSubtitleData(sb);
        mRollupRegionCnt = rollCnt;
        
        // Closing the reader also closes the stream that was passed in.
        reader.close();
        
        VLog.d(TAG, "===============END OF PARSING==================");

        return fsb;
    }
    
    /**
     * When at least one p was read, appends a blank entry in the document language that starts at
     * the last p's end time and has no end time, which clears the last caption.
     */
    private SubtitleData finalSubtitleData(SubtitleData sd) {
        if(mSubtitleSync != null) {
            SubtitleSync ss = new SubtitleSync();
            ss.setStart(mSubtitleSync.getEnd());
            Subtitle st = new Subtitle();
            st.setSubtitle("&nbsp;");
            if(mLanguage != null) {
                st.setLang(mLanguage);
            }
            ss.setSubtitle(st);
            sd.addSubtitleSync(ss);
        }
        return sd;   
    }
    
    /**
     * Replaces the current entry; a missing begin or end leaves that time unset. A region name
     * containing roll maps to style 2 and one containing paint to style 3, while any other name,
     * or none, maps to style 1.
     */
    private void readSubtitle(XmlPullParser xpp) throws IOException {
        String value;

        mSubtitleSync = new SubtitleSync();

        value = xpp.getAttributeValue(null, "begin");
        if (value != null) {
            mSubtitleSync.setStart(getMilliSecond(value));
        }
        value = xpp.getAttributeValue(null, "end");
        if (value != null) {
            mSubtitleSync.setEnd(getMilliSecond(value));
        }

        value = xpp.getAttributeValue(null, "region");
        if (value == null) {
            // by default
            mSubtitleSync.setSyncStyle(1);
        } else if (value.indexOf("roll") >= 0) {
            // rollup subtitles
            mSubtitleSync.setSyncStyle(2);
        } else if (value.indexOf("paint") >= 0) {
            // paint-on subtitles
            mSubtitleSync.setSyncStyle(3);
        } else {
            // normal subtitles
            mSubtitleSync.setSyncStyle(1);
        }
    }

    /**
     * Whitespace-only text is dropped. The new text is compared with the last entry in the list
     * SubtitleData returns for the language; if the new start is more than 500 ms after that
     * entry's end, a blank entry covering the gap is added first. For example, an end of 5000 and
     * a start of 5600 give a blank from 5000 to 5600, while a start of 5400 does not.
     */
    private void readText(XmlPullParser xpp, SubtitleData sd, boolean isSpan) throws XmlPullParserException, IOException {
        if (xpp.isWhitespace()) {
            return;
        }

        String text = xpp.getText();

        Subtitle st = new Subtitle();
        if (mLanguage != null) {
            st.setLang(mLanguage);
        }

        ArrayList<SubtitleSync> ssl = sd.getSubtitleSyncList(mLanguage);

        if (ssl != null && ssl.size() > 0) {
            SubtitleSync lssl = ssl.get(ssl.size() -1);
            // check whether the subtitles are meaningfully separated or not
            if ((lssl.getEnd() + 500) < mSubtitleSync.getStart()) {
                // insert an empty subtitle into the gap
                SubtitleSync hss = new SubtitleSync();
                hss.setSyncStyle(mSubtitleSync.getSyncStyle());
                hss.setEnd(mSubtitleSync.getStart());
                hss.setStart(lssl.getEnd());
                st.setSubtitle("&nbsp");
                hss.setSubtitle(st);
                sd.addSubtitleSync(hss);

                // The blank used the first Subtitle, so the real text needs a fresh one.
                st = new Subtitle();
                if (mLanguage != null) {
                    st.setLang(mLanguage);
                }
            } else if (lssl.getStart() == mSubtitleSync.getStart()) {
                // if same sync start, merge the text
                StringBuffer sb = new StringBuffer();
                // When the start matches the last entry's start, the text is appended to that
                // entry, after a br break or a space for paint-on, or with nothing for span text,
                // and the current entry is not stored.
                if (! isSpan) {
                    if (mSubtitleSync.getSyncStyle() == 3) {
                        sb.append(" ");
                    } else {
                        sb.append("<br>");
                    }
                }
                sb.append(text);
                lssl.getSubtitle().setAppendSubtitle(sb.toString());
                return;
            }
        }

        st.setSubtitle(text);

        if (mSubtitleSync != null) {
            mSubtitleSync.setSubtitle(st);
        }

        // Each p whose first text is not merged is added here once; later text in the same p has
        // this entry's start and is merged into it.
        sd.addSubtitleSync(mSubtitleSync);

        return;
    }
    
    public void output(SubtitleData sb) {
        sb.output();
    }
    
    /**
     * Valid only after parse returns.
     */
    public int getRollupRegionCnt() {
        return mRollupRegionCnt;
    }
    
    /**
     * Converts only the four-field form hh:mm:ss:mss that contains no s character; for example,
     * 00:01:02:500 gives 60000 + 2000 + 500 = 62500. Other forms, such as three-field clock times
     * or offsets ending in s, give 0, and a non-numeric field throws NumberFormatException.
     */
    public int getMilliSecond(String str) {
        int msec = 0;
        int index;
        // hh:mm:ss:mss
        index = str.indexOf("s");
        
        if (index < 0 && str.indexOf(":") >= 0) {
            StringTokenizer st = new StringTokenizer(str, ":");
            int hh = 0;
            int mm = 0;
            int ss = 0;
            int mss = 0;
   
            if (st.countTokens() == 4) {
                hh = Integer.parseInt(st.nextToken()) * 60 * 60 * 1000;
                mm = Integer.parseInt(st.nextToken()) * 60 * 1000;
                ss = Integer.parseInt(st.nextToken()) * 1000;
                mss = Integer.parseInt(st.nextToken());
            }
            msec = hh + mm + ss + mss;
        }
        return msec;
    }

    public static void main(String[] args) {
    }
}
