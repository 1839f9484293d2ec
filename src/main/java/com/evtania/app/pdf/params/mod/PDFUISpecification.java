/*
 * Bundles the viewer's UI options into one Parcelable: theme naming, menu and switcher hiding, the
 * rules for hiding the navigation bar and floating button, and the nested navigation bar and
 * floating button specifications. A default instance, which basic() also returns, hides the
 * navigation bar in sign mode and on read-only documents and hides the floating button on
 * read-only documents. It starts with NavigationBarSpecification.plain() and
 * AssistiveTouchButtonSpecification.defaultButton(). writeToParcel and the Parcel constructor must
 * list all nine fields in the same order, nested specifications first, with each boolean stored as
 * one byte.
 */
package com.evtania.app.pdf.params.mod;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PDFUISpecification implements Parcelable {
    @Keep
    private boolean customizeThemeEnabled;
    /**
     * Holds the joined name built by setCustomizedTheme, and stays null until that method runs.
     * Nothing here checks it against customizeThemeEnabled.
     */
    @Keep
    private String customizedTheme;
    @Keep
    private boolean hideBuiltInMenus;
    /**
     * This flag and the next two default to true, so a fresh instance hides these elements unless
     * a caller turns them off.
     */
    @Keep
    private boolean hideNavigationBarOnSignMode = true;
    @Keep
    private boolean hideNavigationBarOnReadOnlyDocument = true;
    @Keep
    private boolean hideAssistiveTouchButtonOnReadOnlyDocument = true;
    @Keep
    private boolean hideFingerSwitcher = false;
    /**
     * Starts with buttons at START and preferText false, so the bar is usable without
     * configuration.
     */
    @Keep
    private NavigationBarSpecification navigationBarSpecification = NavigationBarSpecification.plain();

    private AssistiveTouchButtonSpecification assistiveTouchButtonSpecification = AssistiveTouchButtonSpecification.defaultButton();

    public PDFUISpecification() {
    }

    protected PDFUISpecification(Parcel in) {
        // Each nested specification is read with its own class's loader so the Parcel can build it
        // through that class's CREATOR.
        this.assistiveTouchButtonSpecification = in.readParcelable(AssistiveTouchButtonSpecification.class.getClassLoader());
        this.navigationBarSpecification = in.readParcelable(NavigationBarSpecification.class.getClassLoader());
        // From here on, each read must mirror writeToParcel step for step; a boolean is one byte,
        // and non-zero means true.
        this.customizeThemeEnabled = in.readByte() != 0;
        this.customizedTheme = in.readString();
        this.hideBuiltInMenus = in.readByte() != 0;
        this.hideNavigationBarOnSignMode = in.readByte() != 0;
        this.hideNavigationBarOnReadOnlyDocument = in.readByte() != 0;
        this.hideAssistiveTouchButtonOnReadOnlyDocument = in.readByte() != 0;
        this.hideFingerSwitcher = in.readByte() != 0;
    }

    @Keep
    public static PDFUISpecification basic() {
        // Same as the no-arg constructor, so every default listed on the fields applies.
        return new PDFUISpecification();
    }

    @Keep
    public AssistiveTouchButtonSpecification getAssistiveTouchButtonSpecification() {
        return assistiveTouchButtonSpecification;
    }

    @Keep
    public <T extends AssistiveTouchButtonSpecification> void setAssistiveTouchButtonSpecification(T assistiveTouchButtonSpecification) {
        this.assistiveTouchButtonSpecification = assistiveTouchButtonSpecification;
    }

    @Keep
    public String getCustomizedTheme() {
        return customizedTheme;
    }

    @Keep
    public NavigationBarSpecification getNavigationBarSpecification() {
        return navigationBarSpecification;
    }

    @Keep
    public void setNavigationBarSpecification(NavigationBarSpecification navigationBarSpecification) {
        this.navigationBarSpecification = navigationBarSpecification;
    }

    @Keep
    public boolean isCustomizeThemeEnabled() {
        return customizeThemeEnabled;
    }

    @Keep
    public void setCustomizeThemeEnabled(boolean customizeThemeEnabled) {
        this.customizeThemeEnabled = customizeThemeEnabled;
    }

    @Keep
    public boolean isHideAssistiveTouchButtonOnReadOnlyDocument() {
        return hideAssistiveTouchButtonOnReadOnlyDocument;
    }

    @Keep
    public void setHideAssistiveTouchButtonOnReadOnlyDocument(boolean hideAssistiveTouchButtonOnReadOnlyDocument) {
        this.hideAssistiveTouchButtonOnReadOnlyDocument = hideAssistiveTouchButtonOnReadOnlyDocument;
    }

    @Keep
    public boolean isHideBuiltInMenus() {
        return hideBuiltInMenus;
    }

    @Keep
    public void setHideBuiltInMenus(boolean hideBuiltInMenus) {
        this.hideBuiltInMenus = hideBuiltInMenus;
    }

    @Keep
    public boolean isHideFingerSwitcher() {
        return hideFingerSwitcher;
    }

    @Keep
    public void setHideFingerSwitcher(boolean hideFingerSwitcher) {
        this.hideFingerSwitcher = hideFingerSwitcher;
    }

    @Keep
    public boolean isHideNavigationBarOnReadOnlyDocument() {
        return hideNavigationBarOnReadOnlyDocument;
    }

    @Keep
    public void setHideNavigationBarOnReadOnlyDocument(boolean hideNavigationBarOnReadOnlyDocument) {
        this.hideNavigationBarOnReadOnlyDocument = hideNavigationBarOnReadOnlyDocument;
    }

    @Keep
    public boolean isHideNavigationBarOnSignMode() {
        return hideNavigationBarOnSignMode;
    }

    @Keep
    public void setHideNavigationBarOnSignMode(boolean hideNavigationBarOnSignMode) {
        this.hideNavigationBarOnSignMode = hideNavigationBarOnSignMode;
    }

    @Keep
    public void setCustomizedTheme(String customizedTheme, String customizedThemeId) {
        // Joins the two parts with a dot, so ("Theme", "Dark") gives "Theme.Dark". A null part
        // becomes the text "null" through string concatenation, so the result is never null.
        this.customizedTheme = customizedTheme + "." + customizedThemeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested objects go first, in the same order as the Parcel constructor reads them
        // back.
        dest.writeParcelable(this.assistiveTouchButtonSpecification, flags);
        dest.writeParcelable(this.navigationBarSpecification, flags);
        dest.writeByte(this.customizeThemeEnabled ? (byte) 1 : (byte) 0);
        // writeString accepts null, which is what customizedTheme holds until setCustomizedTheme
        // runs.
        dest.writeString(this.customizedTheme);
        dest.writeByte(this.hideBuiltInMenus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideNavigationBarOnSignMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideNavigationBarOnReadOnlyDocument ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideAssistiveTouchButtonOnReadOnlyDocument ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideFingerSwitcher ? (byte) 1 : (byte) 0);
    }

    public static final Creator<PDFUISpecification> CREATOR = new Creator<PDFUISpecification>() {
        @Override
        public PDFUISpecification createFromParcel(Parcel source) {
            return new PDFUISpecification(source);
        }

        @Override
        public PDFUISpecification[] newArray(int size) {
            return new PDFUISpecification[size];
        }
    };

    @Keep
    public enum Type {
        MOD, REGULAR
    }
}
