/*
 * Describes one font resource of an OFD document. It holds the font's fixed attributes, a
 * normalized name computed once in the constructor, and a disk file that can be set later. It also
 * records the characters and glyph indices used as text is drawn with the font. normalizeName maps
 * names containing Symbol, Times, Helvetica or Courier to their standard names and otherwise
 * strips a prefix ending in "+". The used-character and used-glyph lists keep first-seen order
 * without duplicates and are returned as new arrays. Equality rests only on the numeric ID, so two
 * objects with the same ID are equal whatever their names.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdFontObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class OfdFontObjectImpl implements OfdFontObject {
    private final int mId;
    private final String mResourceFolder;
    private final String mLocalFile;
    private final String mFontName;
    private final String mFontFamily;
    private final String mCharset;
    private final boolean mSerif;
    private final boolean mBold;
    private final boolean mItalic;
    private final boolean mFixedWidth;
    /**
     * Not final: it is set through setFile after construction and is null until then.
     */
    private File mFile;
    /**
     * Lists guarded by contains checks act as ordered sets; each add scans the whole list, so cost
     * grows with the number of distinct entries.
     */
    private ArrayList<Character> mUsedChars = new ArrayList<>();
    private ArrayList<Integer> mUsedGlyphs = new ArrayList<>();
    private final String mNormalizedName;

    OfdFontObjectImpl(int id, String resourceFolder,
                      String localFile,
                      String fontName,
                      String fontFamily,
                      String charset, boolean serif,
                      boolean bold,
                      boolean italic,
                      boolean fixedWidth) {
        mId = id;
        mResourceFolder = resourceFolder;
        mLocalFile = localFile;
        mFontName = fontName;
        mFontFamily = fontFamily;
        mCharset = charset;
        mSerif = serif;
        mBold = bold;
        mItalic = italic;
        mFixedWidth = fixedWidth;

        // Called after mFontName is assigned, because normalizeName reads that field.
        mNormalizedName = normalizeName();
    }

    /**
     * 获取字体名称
     */
    @Override
    public String getFontName() {
        return mFontName == null ? "" : mFontName;
    }

    /**
     * 获取字体族
     */
    @Override
    public String getFontFamily() {
        return mFontFamily == null ? "" : mFontFamily;
    }

    /**
     * 将字体名称映射为标准字体名称（Symbol、Times、Helvetica、Courier系列），
     * 其它名称则去除“+”及其之前的前缀
     */
    private String normalizeName() {
        if (mFontName == null) {
            return "";
        }

        // Matching ignores case and looks for substrings, so "TimesNewRomanPS-BoldMT" gives
        // "Times-Bold".
        String lowercase = mFontName.toLowerCase();
        //Symbol
        if (lowercase.contains("symbol")) {
            return "Symbol";
        }
        //Times-Roman, Times-Bold, Times-Italic, Times-BoldItalic
        if (lowercase.contains("times")) {
            // Both words must appear for the combined style; "Times-BoldItalic" has both and gives
            // "Times-BoldItalic", while "Times-Italic" falls to the next check.
            if (lowercase.contains("bold") && lowercase.contains("italic")) {
                return "Times-BoldItalic";
            }

            if (lowercase.contains("italic")) {
                return "Times-Italic";
            }

            if (lowercase.contains("bold")) {
                return "Times-Bold";
            }

            return "Times-Roman";
        }

        //Helvetica
        if (lowercase.contains("helvetica")) {
            // Helvetica and Courier look for "oblique", not "italic", so "Helvetica-BoldItalic"
            // gives "Helvetica-Bold".
            if (lowercase.contains("oblique") && lowercase.contains("bold")) {
                return "Helvetica-BoldOblique";
            }

            if (lowercase.contains("bold")) {
                return "Helvetica-Bold";
            }

            if (lowercase.contains("oblique")) {
                return "Helvetica-Oblique";
            }

            return "Helvetica";
        }

        //Courier
        if (lowercase.contains("courier")) {
            if (lowercase.contains("oblique") && lowercase.contains("bold")) {
                return "Courier-BoldOblique";
            }

            if (lowercase.contains("bold")) {
                return "Courier-Bold";
            }

            if (lowercase.contains("oblique")) {
                return "Courier-Oblique";
            }
            return "Courier";
        }

        //EUDCFE+Calibri
        //去除“+”之前的前缀
        int pos = mFontName.indexOf("+");
        if (pos > -1) {
            return mFontName.substring(pos + 1);
        }

        return mFontName;
    }

    /**
     * 获取规范化的字体名称
     */
    @Override
    public String getNormalizedFontName() {
        return mNormalizedName == null ? "" : mNormalizedName;
    }

    @Override
    public String getCharset() {
        return mCharset;
    }

    @Override
    public boolean isSerif() {
        return mSerif;
    }

    @Override
    public boolean isBold() {
        return mBold;
    }

    @Override
    public boolean isItalic() {
        return mItalic;
    }

    @Override
    public boolean isFixedWidth() {
        return mFixedWidth;
    }

    @Override
    public String getResourceFolder() {
        return mResourceFolder;
    }

    @Override
    public String getLocalFile() {
        return mLocalFile;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public File getDiskFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    /**
     * 添加已经使用过的字形
     *
     * @param id 使用的字形索引
     */
    @Override
    public void addUsedGlyph(Integer id) {
        // Glyph index 0 and negative indices are not recorded.
        if (id > 0 && !mUsedGlyphs.contains(id)) {
            mUsedGlyphs.add(id);
        }
    }

    @Override
    public void addUsedChar(char uc) {
        // Only the zero character is skipped; every other char passes, since char is unsigned.
        if (uc > 0 && !mUsedChars.contains(uc)) {
            mUsedChars.add(uc);
        }
    }

    @Override
    public Integer[] getUsedGlyphs() {
        // Returns a new array on each call, so changes to it do not reach the recorded list.
        return mUsedGlyphs.toArray(new Integer[0]);
    }

    @Override
    public char[] getUsedChars() {
        char[] chars = new char[mUsedChars.size()];
        // Unboxes each Character in insertion order into the primitive array.
        for (int i = 0, N = mUsedChars.size(); i < N; i++) {
            chars[i] = mUsedChars.get(i);
        }
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OfdFontObjectImpl that = (OfdFontObjectImpl) o;
        // Only the ID is compared, which matches hashCode hashing only mId.
        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    @Override
    public String toString() {
        return "{" +
                "FontName='" + mFontName + '\'' +
                ", FontFamily='" + mFontFamily + '\'' +
                ", Charset='" + mCharset + '\'' +
                '}';
    }

    @Override
    public OfdBox getBoundary() {
        return null;
    }

    @Override
    public boolean isSymbol() {
        return false;
    }

}
