/*
 * Holds eight on/off switches for viewer menu features and passes them between components as a
 * Parcel. Fluent enable, disable, show and hide methods return the same instance so calls can be
 * chained, while plain setters and getters give direct access. writeToParcel and the Parcel
 * constructor use one shared byte order that differs from the field declaration order. Any added
 * flag must go at the same position in both, or later flags will read the wrong bytes.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PDFMenuOptions implements Parcelable {

    @Keep
    private boolean enableAnnotationHistory;

    @Keep
    private boolean enableBookmarks;

    @Keep
    private boolean enableOutline;

    @Keep
    private boolean enablePageJump;

    @Keep
    private boolean enableQuickClose;

    @Keep
    private boolean enableSearch;

    @Keep
    private boolean enableSettings;

    @Keep
    private boolean showMenuText;

    /**
     * Defaults: every feature enabled except quick close, and menu text hidden.
     */
    public PDFMenuOptions() {
        enableAnnotationHistory = true;
        enableBookmarks = true;
        enableOutline = true;
        enablePageJump = true;
        enableQuickClose = false;
        enableSearch = true;
        enableSettings = true;
        showMenuText = false;
    }

    /**
     * Reads one byte per flag in writeToParcel's order, starting with showMenuText; any non-zero
     * byte means true.
     */
    protected PDFMenuOptions(Parcel in) {
        showMenuText = in.readByte() != 0;
        enableQuickClose = in.readByte() != 0;
        enableOutline = in.readByte() != 0;
        enableSearch = in.readByte() != 0;
        enableBookmarks = in.readByte() != 0;
        enablePageJump = in.readByte() != 0;
        enableSettings = in.readByte() != 0;
        enableAnnotationHistory = in.readByte() != 0;
    }

    /**
     * Fluent form returning this: new PDFMenuOptions().disableSearch().showMenuText() turns search
     * off and menu text on, and leaves the other flags at their defaults.
     */
    public PDFMenuOptions disableAnnotationHistory() {
        this.enableAnnotationHistory = false;
        return this;
    }

    public PDFMenuOptions disableBookmarks() {
        this.enableBookmarks = false;
        return this;
    }

    public PDFMenuOptions disableOutline() {
        this.enableOutline = false;
        return this;
    }

    public PDFMenuOptions disablePageJump() {
        this.enablePageJump = false;
        return this;
    }

    public PDFMenuOptions disableQuickClose() {
        this.enableQuickClose = false;
        return this;
    }

    public PDFMenuOptions disableSearch() {
        this.enableSearch = false;
        return this;
    }

    public PDFMenuOptions disableSettings() {
        this.enableSettings = false;
        return this;
    }

    public PDFMenuOptions enableAnnotationHistory() {
        this.enableAnnotationHistory = true;
        return this;
    }

    public PDFMenuOptions enableBookmarks() {
        this.enableBookmarks = true;
        return this;
    }

    public PDFMenuOptions enableOutline() {
        this.enableOutline = true;
        return this;
    }

    public PDFMenuOptions enablePageJump() {
        this.enablePageJump = true;
        return this;
    }

    public PDFMenuOptions enableQuickClose() {
        this.enableQuickClose = true;
        return this;
    }

    public PDFMenuOptions enableSearch() {
        this.enableSearch = true;
        return this;
    }

    public PDFMenuOptions enableSettings() {
        this.enableSettings = true;
        return this;
    }

    /**
     * Same flag as showMenuText() and setShowMenuText; the last call made wins.
     */
    public PDFMenuOptions hideMenuText() {
        this.showMenuText = false;
        return this;
    }

    public boolean isEnableAnnotationHistory() {
        return enableAnnotationHistory;
    }

    public void setEnableAnnotationHistory(boolean enableAnnotationHistory) {
        this.enableAnnotationHistory = enableAnnotationHistory;
    }

    public boolean isEnableBookmarks() {
        return enableBookmarks;
    }

    public void setEnableBookmarks(boolean enableBookmarks) {
        this.enableBookmarks = enableBookmarks;
    }

    public boolean isEnableOutline() {
        return enableOutline;
    }

    public void setEnableOutline(boolean enableOutline) {
        this.enableOutline = enableOutline;
    }

    public boolean isEnablePageJump() {
        return enablePageJump;
    }

    public void setEnablePageJump(boolean enablePageJump) {
        this.enablePageJump = enablePageJump;
    }

    public boolean isEnableQuickClose() {
        return enableQuickClose;
    }

    public void setEnableQuickClose(boolean enableQuickClose) {
        this.enableQuickClose = enableQuickClose;
    }

    public boolean isEnableSearch() {
        return enableSearch;
    }

    public void setEnableSearch(boolean enableSearch) {
        this.enableSearch = enableSearch;
    }

    public boolean isEnableSettings() {
        return enableSettings;
    }

    public void setEnableSettings(boolean enableSettings) {
        this.enableSettings = enableSettings;
    }

    public boolean isShowMenuText() {
        return showMenuText;
    }

    public void setShowMenuText(boolean showMenuText) {
        this.showMenuText = showMenuText;
    }

    public PDFMenuOptions showMenuText() {
        this.showMenuText = true;
        return this;
    }

    public static final Creator<PDFMenuOptions> CREATOR = new Creator<PDFMenuOptions>() {
        @Override
        public PDFMenuOptions createFromParcel(Parcel in) {
            return new PDFMenuOptions(in);
        }

        @Override
        public PDFMenuOptions[] newArray(int size) {
            return new PDFMenuOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 or 0, in exactly the order the Parcel constructor reads
        // them.
        dest.writeByte((byte) (showMenuText ? 1 : 0));
        dest.writeByte((byte) (enableQuickClose ? 1 : 0));
        dest.writeByte((byte) (enableOutline ? 1 : 0));
        dest.writeByte((byte) (enableSearch ? 1 : 0));
        dest.writeByte((byte) (enableBookmarks ? 1 : 0));
        dest.writeByte((byte) (enablePageJump ? 1 : 0));
        dest.writeByte((byte) (enableSettings ? 1 : 0));
        dest.writeByte((byte) (enableAnnotationHistory ? 1 : 0));
    }
}
