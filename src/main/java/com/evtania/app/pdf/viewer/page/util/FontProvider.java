/*
 * Maps font names to Typeface objects, loading each one lazily from an asset or a local file the
 * first time it is asked for. The default name is registered with a bundled asset at construction,
 * and addFont registers more names backed by existing files. getTypeface looks up the source in
 * fontNameToTypefaceFile, creates the Typeface once and stores it in typefaces for later calls.
 */
package com.evtania.app.pdf.viewer.page.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字体链接提供
 * <p>
 */

public class FontProvider {

    private static final String DEFAULT_FONT_NAME = "宋体";

    private final Resources resources;

    /**
     * Cache of created Typefaces, filled on the first request for each name.
     */
    private final Map<String, Typeface> typefaces;
    private final Map<String, Font> fontNameToTypefaceFile;
    /**
     * Starts with the names registered at construction and grows with addFont, and it is returned
     * to callers without copying.
     */
    private final List<String> fontNames;

    public FontProvider(Resources resources) {
        this.resources = resources;
        typefaces = new HashMap<>();
        fontNameToTypefaceFile = new HashMap<>();

        fontNameToTypefaceFile.put(DEFAULT_FONT_NAME,
                new FontAsset(resources.getAssets(), "mosdk_simsun_gb2312.ttf"));
        fontNames = new ArrayList<>(fontNameToTypefaceFile.keySet());
    }


    public Typeface getTypeface(@Nullable String fontName) {
        // special font case
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.DEFAULT;
        }

        // A name with no registered source is never cached, so the method returns null for it.
        if (typefaces.get(fontName) == null) {
            Font font = fontNameToTypefaceFile.get(fontName);
            if (font != null)
                typefaces.put(fontName, font.create());
        }
        return typefaces.get(fontName);
    }

    public List<String> getFontNames() {
        return fontNames;
    }

    public void addFont(String fontName, File file) {
        // Names rejected by StringUtils.valid, null files and files that do not exist are ignored
        // without any signal.
        if (StringUtils.valid(fontName) && file != null && file.exists()) {
            fontNames.add(fontName);
            fontNameToTypefaceFile.put(fontName, new FileFont(file));
        }
    }

    public String getDefaultFontName() {
        return DEFAULT_FONT_NAME;
    }


    interface Font {
        Typeface create();
    }

    static class FontAsset implements Font {

        private final String assetName;
        private final AssetManager manager;

        FontAsset(AssetManager manager, String assetName) {
            this.assetName = assetName;
            this.manager = manager;
        }

        @Override
        public Typeface create() {
            // Asset names are resolved under the fonts/ folder of the assets.
            return Typeface.createFromAsset(manager, "fonts/" + assetName);
        }
    }

    static class FileFont implements Font {

        private final File localFile;

        FileFont(File localFile) {
            this.localFile = localFile;
        }

        @Override
        public Typeface create() {
            return Typeface.createFromFile(localFile);
        }
    }

}
