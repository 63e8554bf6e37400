/*
 * Holds one subtitle block: a language code, and text that can be set or built up by appending,
 * printed by output.
 */
package com.lge.videoplayer.gadgets.subtitle;

public class Subtitle {
    private String mLang = "";

    /**
     * Null until text is set or appended; the parsers test for null to tell whether a block has
     * text yet.
     */
    private String mSubtitle = null;

    public Subtitle() {

    }

    public void setLang(String lang) {
        mLang = lang;
    }

    public String getLang() {
        return mLang;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    /**
     * Null text counts as empty, so the first append simply sets it.
     */
    public void setAppendSubtitle(String append) {
        StringBuffer sbuff = new StringBuffer();
        if (mSubtitle != null) {
            sbuff.append(mSubtitle);
        }
        mSubtitle = sbuff.append(append).toString();
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void output() {
        // Each carriage return is replaced with <br> before printing.
        char[] arrayNewLine = new char[1];
        arrayNewLine[0] = '\r';
        final String newLine = new String(arrayNewLine);

        System.out.println("[SUBTITLE LANG = " + mLang + "]");
        System.out.println(mSubtitle.replaceAll(newLine, "<br>"));
    }
}
