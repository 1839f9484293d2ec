/*
 * Keeps eight boolean flags, false unless set, and sends them to the WPS app as a Parcelable
 * nested in the document parameters. The constants of NamedMenuItem name the flags. mapEntries
 * reads each same-named field reflectively and hands it to an Itr, while update sets one
 * reflectively, so every constant must match a field's spelling. Parcelling writes one byte per
 * flag, and the Parcel constructor reads them back in that same order.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Menu-bar views the WPS app hides (it asks isViewInVisible). Each flag is named after a WPS menu-bar view
 * ({@code cn.wps.moffice.client.ViewType}); the WPS app asks for them by that name.
 */
@Keep
public class WPSMenuBarViewHiddenList implements Parcelable {

    public WPSMenuBarViewHiddenList() {
    }

    protected WPSMenuBarViewHiddenList(Parcel in) {
        // Each flag takes one byte, read in writeToParcel's order; every non-zero byte means true.
        VT_FILE = in.readByte() != 0;
        VT_FILE_SAVE = in.readByte() != 0;
        VT_FILE_SAVEAS = in.readByte() != 0;
        VT_FILE_PRINT = in.readByte() != 0;
        VT_FILE_SHARE = in.readByte() != 0;
        VT_EDIT = in.readByte() != 0;
        VT_VIEW = in.readByte() != 0;
        VT_REVIEW = in.readByte() != 0;
    }

    @Keep
    public enum NamedMenuItem {
        VT_FILE,
        VT_FILE_SAVE,
        VT_FILE_SAVEAS,
        VT_FILE_PRINT,
        VT_FILE_SHARE,
        VT_EDIT,
        VT_VIEW,
        VT_REVIEW,
    }

    public boolean VT_FILE = false; //!< 文件菜单
    public boolean VT_FILE_SAVE = false; //!< 保存
    public boolean VT_FILE_SAVEAS = false; //!< 另存为
    public boolean VT_FILE_PRINT = false; //!< 打印
    public boolean VT_FILE_SHARE = false; //!< 分享
    public boolean VT_EDIT = false; //!< 编辑
    public boolean VT_VIEW = false; //!< 查看
    public boolean VT_REVIEW = false; //!< 审阅

    @Keep
    public void mapEntries(Itr itr) {
        // Entries are reported in enum declaration order. A constant without a matching public
        // field only prints a stack trace, and the remaining entries are still reported.
        for (NamedMenuItem namedMenuItem : NamedMenuItem.values()) {
            String item = namedMenuItem.name();
            try {
                boolean b = getClass().getField(item).getBoolean(this);
                itr.callback(this, item, b);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Keep
    public interface Itr {
        void callback(WPSMenuBarViewHiddenList ref, String item, boolean checked);
    }

    @Keep
    public void update(NamedMenuItem item, boolean b) {
        try {
            // getField finds public fields only, so these lookups depend on the flags being
            // public.
            getClass().getField(item.name()).setBoolean(this, b);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static final Creator<WPSMenuBarViewHiddenList> CREATOR = new Creator<WPSMenuBarViewHiddenList>() {
        @Override
        public WPSMenuBarViewHiddenList createFromParcel(Parcel in) {
            return new WPSMenuBarViewHiddenList(in);
        }

        @Override
        public WPSMenuBarViewHiddenList[] newArray(int size) {
            return new WPSMenuBarViewHiddenList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true becomes byte 1 and false byte 0. A flag added here must also be read at the same
        // position in the Parcel constructor and listed in NamedMenuItem.
        dest.writeByte((byte) (VT_FILE ? 1 : 0));
        dest.writeByte((byte) (VT_FILE_SAVE ? 1 : 0));
        dest.writeByte((byte) (VT_FILE_SAVEAS ? 1 : 0));
        dest.writeByte((byte) (VT_FILE_PRINT ? 1 : 0));
        dest.writeByte((byte) (VT_FILE_SHARE ? 1 : 0));
        dest.writeByte((byte) (VT_EDIT ? 1 : 0));
        dest.writeByte((byte) (VT_VIEW ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW ? 1 : 0));
    }
}
