/*
 * Stores timed entries in one list per upper-cased language and keeps a current index per language
 * for playback lookups. Parsers call addSubtitleSync and then sort. Afterwards moveIndex moves the
 * index to the entry covering a given time, and the getters read the entry at that index.
 * getStart, getNextStart and getIndex upper-case the language, while getSubtitleStyle and
 * getSubtitleString use it as given, so callers pass an upper-cased key to those two.
 */
package com.lge.videoplayer.gadgets.subtitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class SubtitleData {

    /**
     * Maps each upper-cased language to its entries; a list is in start order only after sort
     * runs.
     */
    private HashMap<String, ArrayList<SubtitleSync>> mSubtitleData = new HashMap<String, ArrayList<SubtitleSync>>();

    /**
     * Current index per language. It is 0 when the list is created and -1 once moveIndex runs past
     * either end.
     */
    private HashMap<String, Integer> mSubtitleIdnex = new HashMap<String, Integer>();

    private static final int FAIL = -1;
    public static final int DEF_NUM_MINUS_ONE = -1;
    public static final int DEF_NUM_PLUS_ONE = 1;

    /**
     * Orders entries by start time, ascending.
     */
    class Sort implements Comparator<Object> {

        @Override
        public int compare(Object obj1, Object obj2) {
            return ((SubtitleSync) obj1).getStart() - ((SubtitleSync) obj2).getStart();
        }

    }

    /**
     * Both maps are checked with the upper-cased name. Any miss returns FAIL.
     */
    public int getStart(String lang) {
        try {
            String str = lang.toUpperCase();
            if (!mSubtitleData.containsKey(str)) {
                return FAIL;
            } else {
                int index = mSubtitleIdnex.get(str);
                return mSubtitleData.get(str).get(index).getStart();
            }
        } catch (Exception e) {
            return FAIL;
        }
    }

    /**
     * Returns the next entry's start, or cTime when the current entry is the last. moveIndex
     * passes the total time here, so the last entry runs to the end.
     */
    public int getNextStart(String lang, int cTime) {
        try {
            String str = lang.toUpperCase();
            if (!mSubtitleData.containsKey(str)) {
                return FAIL;
            } else {
                int index = mSubtitleIdnex.get(str);
                if (index < mSubtitleData.get(str).size() - 1) {
                    return mSubtitleData.get(str).get(index + DEF_NUM_PLUS_ONE).getStart();
                } else {
                    return cTime;
                }
            }
        } catch (Exception e) {
            return FAIL;
        }
    }

    public int getIndex(String lang) {
        try {
            String str = lang.toUpperCase();
            if (!mSubtitleData.containsKey(str)) {
                return FAIL;
            } else {
                return mSubtitleIdnex.get(str);
            }
        } catch (Exception e) {
            return FAIL;
        }
    }

    public int getSubtitleStyle(String lang) {
        try {
            int index = mSubtitleIdnex.get(lang);
            return mSubtitleData.get(lang).get(index).getSyncStyle();
        } catch (Exception e) {
            return FAIL;
        }
    }

    /**
     * The result is "" when the language is missing or the lookup throws.
     */
    public String getSubtitleString(String lang) {
        try {
            int index = mSubtitleIdnex.get(lang);
            return mSubtitleData.get(lang).get(index).getSubtitleString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns early when cTime already lies in [current start, next start). Otherwise it steps
     * forward while the next start is at or before cTime, or steps back while cTime is before the
     * current start. With starts 0, 1000, 3000, index 0, totalTime 10000 and cTime 2000, the index
     * moves to 1 and stops there because 2000 < 3000.
     */
    public void moveIndex(int cTime, String lang, int totalTime) {
        lang = lang.toUpperCase();
        int currentStart = getStart(lang);
        int nextStart = getNextStart(lang, totalTime);
        int index = 0;

        if ((currentStart <= cTime) && (cTime < nextStart)) {
            return;
        }

        index = mSubtitleIdnex.get(lang);

        if (nextStart <= cTime) {
            int size = mSubtitleData.get(lang).size();
            while (true) {
                // At the last entry the index stays put and the next start becomes totalTime, so
                // the loop ends on the next check.
                if (size > index + DEF_NUM_PLUS_ONE) {
                    index++;
                    mSubtitleIdnex.put(lang, index);
                }
                int newNextStart = getNextStart(lang, totalTime);
                if (nextStart <= cTime && cTime < newNextStart || cTime >= totalTime || newNextStart == -1) {
                    // Once cTime reaches totalTime the index becomes -1, meaning no current entry.
                    if (cTime >= totalTime) {
                        index = DEF_NUM_MINUS_ONE;
                        mSubtitleIdnex.put(lang, index);
                    }
                    return;
                }
                nextStart = newNextStart;
            }
        } else {
            // Steps back one entry at a time. Going below 0 stores -1 for a time before the first
            // entry.
            while (true) {
                index--;
                mSubtitleIdnex.put(lang, index);
                if (index < 0) {
                    index = DEF_NUM_MINUS_ONE;
                    mSubtitleIdnex.put(lang, index);
                    return;
                }
                int prevStart = getStart(lang);
                if (prevStart <= cTime && cTime < currentStart) {
                    return;
                }
                currentStart = prevStart;
            }
        }

    }

    public HashMap<String, ArrayList<SubtitleSync>> getSubtitleSyncList() {
        return mSubtitleData;
    }

    public ArrayList<SubtitleSync> getSubtitleSyncList(String lang) {
        if (lang == null) {
            return null;
        }
        return mSubtitleData.get(lang.toUpperCase());
    }

    /**
     * Entries without a Subtitle are ignored. The first entry for a language creates its list with
     * index 0. When the list already holds more than one entry and the last has the same start,
     * the last is replaced, so repeated adds of one sync keep one copy. With exactly one entry, a
     * same-start add is kept alongside it.
     */
    public void addSubtitleSync(SubtitleSync sync) {
        if (sync == null) {
            return;
        }
        if (mSubtitleData != null) {
            Subtitle subtitle = sync.getSubtitle();
            ArrayList<SubtitleSync> list = null;
            if (subtitle != null) {
                String upperStr = subtitle.getLang().toUpperCase();
                if (!mSubtitleData.containsKey(upperStr)) {
                    list = new ArrayList<SubtitleSync>();
                    mSubtitleData.put(subtitle.getLang().toUpperCase(), list);
                    mSubtitleIdnex.put(upperStr, 0);
                } else {
                    list = mSubtitleData.get(upperStr);
                }
                if (list.size() > DEF_NUM_PLUS_ONE) {
                    SubtitleSync lastSubtitle = list.get(list.size() - DEF_NUM_PLUS_ONE);
                    if (lastSubtitle != null) {
                        if (lastSubtitle.getStart() == sync.getStart()) {
                            list.remove(lastSubtitle);
                        }
                    }
                }
                list.add(sync);
            }
        }
    }

    /**
     * Prints every language's entries, each followed by a separator line ending in its position.
     */
    public void output() {
        Iterator<String> keys = mSubtitleData.keySet().iterator();
        String key = null;
        while (keys.hasNext()) {
            key = keys.next();
            ArrayList<SubtitleSync> list = mSubtitleData.get(key);
            for (int i = 0; i < list.size(); i++) {
                SubtitleSync data = list.get(i);
                data.output();
                System.out.println("------------------------------" + i);
            }
        }
    }

    /**
     * Collections.sort is stable, so entries with equal starts keep their insertion order, which
     * decides the order in which SrtParser.remakeList joins their text.
     */
    public void sort() {
        Iterator<String> keys = mSubtitleData.keySet().iterator();
        String key = null;
        while (keys.hasNext()) {
            key = keys.next();
            ArrayList<SubtitleSync> list = mSubtitleData.get(key);
            Collections.sort(list, new Sort());
        }
    }

}
