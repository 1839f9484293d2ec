/*
 * Carries the options for opening a presentation across processes as a Parcelable. These are the
 * base class's fields, then this class's strings and flags, then three nested lists. The two
 * menu-bar lists start as fresh instances with every flag false. Their getters hand out that same
 * instance, so callers can change flags in place before the object is parcelled. The Parcel
 * constructor and writeToParcel must keep one field order.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Options for opening a presentation in the WPS app.
 */
@Keep
public class WPSPresentationParameters extends WPSDocumentParameters implements Parcelable {

    private String username;
    /**
     * Field initializers run before the Parcel constructor's body, which overwrites this default
     * with whatever was parcelled, null included.
     */
    private String openInView = OPEN_IN_NORMAL;
    private boolean revisionMode;
    private boolean showReviewPanel;
    private boolean usePenMode;
    private WPSMenuBarViewHiddenList menuBarViewHiddenList = new WPSMenuBarViewHiddenList();
    private WPSMenuBarViewDisabledList menuBarViewDisabledList = new WPSMenuBarViewDisabledList();
    private WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();

    public WPSPresentationParameters() {
    }

    protected WPSPresentationParameters(Parcel in) {
        // The base class's part is read first because writeToParcel writes it first; reading it
        // anywhere else would shift every value after it.
        readParcel(in);
        username = in.readString();
        openInView = in.readString();
        revisionMode = in.readByte() != 0;
        showReviewPanel = in.readByte() != 0;
        usePenMode = in.readByte() != 0;
        // Each list is read with its own class's loader, so the Parcel can rebuild it from the
        // class name writeParcelable stored; a list that was null comes back as null.
        menuBarViewHiddenList = in.readParcelable(WPSMenuBarViewHiddenList.class.getClassLoader());
        menuBarViewDisabledList = in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
        disallowedActionList = in.readParcelable(WPSDisallowedActionList.class.getClassLoader());
    }

    @Keep
    @Override
    public String getUsername() {
        return username;
    }

    @Keep
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * One of {@link #OPEN_IN_NORMAL}, {@link #OPEN_IN_READONLY}, {@link #OPEN_IN_READ},
     * {@link #EDIT_MODE} or {@link #OPEN_IN_HAND_SIGNATURE}.
     */
    @Keep
    public String getOpenInView() {
        return openInView;
    }

    @Keep
    public void setOpenInView(String openInView) {
        this.openInView = openInView;
    }

    @Keep
    @Override
    public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
        return menuBarViewHiddenList;
    }

    @Keep
    public void setMenuBarViewHiddenList(WPSMenuBarViewHiddenList menuBarViewHiddenList) {
        // Keeps the reference it is given, so later changes made through the caller's copy still
        // reach this object.
        this.menuBarViewHiddenList = menuBarViewHiddenList;
    }

    @Keep
    @Override
    public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
        return menuBarViewDisabledList;
    }

    @Keep
    public void setMenuBarViewDisabledList(WPSMenuBarViewDisabledList menuBarViewDisabledList) {
        this.menuBarViewDisabledList = menuBarViewDisabledList;
    }

    @Keep
    @Override
    public WPSDisallowedActionList getDisallowedActionList() {
        return disallowedActionList;
    }

    @Keep
    public void setDisallowedActionList(WPSDisallowedActionList disallowedActionList) {
        this.disallowedActionList = disallowedActionList;
    }

    @Keep
    @Override
    public boolean isRevisionMode() {
        return revisionMode;
    }

    @Keep
    public void setRevisionMode(boolean revisionMode) {
        this.revisionMode = revisionMode;
    }

    @Keep
    @Override
    public boolean isShowReviewPanel() {
        return showReviewPanel;
    }

    @Keep
    public void setShowReviewPanel(boolean showReviewPanel) {
        this.showReviewPanel = showReviewPanel;
    }

    @Keep
    @Override
    public boolean isUsePenMode() {
        return usePenMode;
    }

    @Keep
    public void setUsePenMode(boolean usePenMode) {
        this.usePenMode = usePenMode;
    }

    @Keep
    public static final Creator<WPSPresentationParameters> CREATOR = new Creator<WPSPresentationParameters>() {
        @Override
        public WPSPresentationParameters createFromParcel(Parcel in) {
            return new WPSPresentationParameters(in);
        }

        @Override
        public WPSPresentationParameters[] newArray(int size) {
            return new WPSPresentationParameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor field by field; a field added on one side must be added
        // on the other at the same position.
        writeParcel(dest, flags);
        dest.writeString(username);
        dest.writeString(openInView);
        dest.writeByte((byte) (revisionMode ? 1 : 0));
        dest.writeByte((byte) (showReviewPanel ? 1 : 0));
        dest.writeByte((byte) (usePenMode ? 1 : 0));
        // The nested lists are written with the same flags this object was given.
        dest.writeParcelable(menuBarViewHiddenList, flags);
        dest.writeParcelable(menuBarViewDisabledList, flags);
        dest.writeParcelable(disallowedActionList, flags);
    }
}
