/*
 * Holds one public boolean per restricted action, all false by default, reachable three ways:
 * direct field access, lookup by name through the NamedMenuItem enum, and Parcel transport.
 * mapEntries walks the enum in declaration order, reads each same-named field by reflection and
 * hands its value to an Itr callback, while update writes one such field the same way. The Parcel
 * constructor and writeToParcel move the same nineteen flags as one byte each in a fixed order, so
 * the two lists must stay in step.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class WPSDisallowedActionList implements Parcelable {

    public WPSDisallowedActionList() {
    }

    /**
     * Reads bytes in exactly the order writeToParcel wrote them, and any non-zero byte counts as
     * true; shifting or dropping one line here would assign every later value to the wrong flag.
     */
    protected WPSDisallowedActionList(Parcel in) {
        AT_SAVE = in.readByte() != 0;
        AT_SAVEAS = in.readByte() != 0;
        AT_COPY = in.readByte() != 0;
        AT_CUT = in.readByte() != 0;
        AT_PASTE = in.readByte() != 0;
        AT_EDIT_TEXT = in.readByte() != 0;
        AT_EDIT_PICTURE = in.readByte() != 0;
        AT_EDIT_SHAPE = in.readByte() != 0;
        AT_EDIT_CHART = in.readByte() != 0;
        AT_SHARE = in.readByte() != 0;
        AT_PRINT = in.readByte() != 0;
        AT_SPELLCHECK = in.readByte() != 0;
        AT_MULTIDOCCHANGE = in.readByte() != 0;
        AT_QUICK_CLOSE_REVISEMODE = in.readByte() != 0;
        AT_EDIT_REVISION = in.readByte() != 0;
        AT_CHANGE_COMMENT_USER = in.readByte() != 0;
        AT_SHARE_PLAY = in.readByte() != 0;
        AT_GRID_BACKBOARD = in.readByte() != 0;
        AT_EXPORT_AS_PDF = in.readByte() != 0;
    }

    @Keep
    public enum NamedMenuItem {
        AT_SAVE,                // 禁用保存菜单
        AT_SAVEAS,                // 禁用另存为
        AT_COPY,                // 禁用复制
        AT_CUT,        // 禁用剪切
        AT_PASTE,                // 禁用粘贴
        AT_EDIT_TEXT,    // 禁用文字编辑
        AT_EDIT_PICTURE,    // 禁用图片编辑
        AT_EDIT_SHAPE,            // 禁用图形编辑
        AT_EDIT_CHART,            // 禁用图表编辑
        AT_SHARE,
        AT_PRINT,                // 禁用打印
        AT_SPELLCHECK,        // 禁用拼写检查
        AT_MULTIDOCCHANGE,
        AT_QUICK_CLOSE_REVISEMODE,// 已废弃。禁用关闭修订模式（WPS）
        AT_EDIT_REVISION,
        AT_CHANGE_COMMENT_USER,    // 禁用修改批注
        AT_SHARE_PLAY,
        AT_GRID_BACKBOARD,        // 大背景
        AT_EXPORT_AS_PDF,
    }

    public boolean AT_SAVE = false; //!< 禁用保存菜单
    public boolean AT_SAVEAS = false; //!< 禁用另存为
    public boolean AT_COPY = false; //!< 禁用复制
    public boolean AT_CUT = false; //!< 禁用剪切
    public boolean AT_PASTE = false; //!< 禁用粘贴
    public boolean AT_EDIT_TEXT = false; //!< 禁用文字编辑
    public boolean AT_EDIT_PICTURE = false; //!< 禁用图片编辑
    public boolean AT_EDIT_SHAPE = false; //!< 禁用图形编辑
    public boolean AT_EDIT_CHART = false; //!< 禁用图表编辑
    public boolean AT_SHARE = false;
    public boolean AT_PRINT = false; //!< 禁用打印
    public boolean AT_SPELLCHECK = false; //!< 禁用拼写检查

    public boolean AT_MULTIDOCCHANGE = false; //!< 禁用多人编辑页面

    /**
     * Though deprecated, this flag still occupies the fourteenth byte of the Parcel layout and
     * still has an enum constant, so removing it means changing both Parcel methods and
     * NamedMenuItem together.
     */
    @Deprecated
    public boolean AT_QUICK_CLOSE_REVISEMODE = false; //!< 禁用关闭修订模式（WPS）

    public boolean AT_EDIT_REVISION = false; //!< 禁用修订
    public boolean AT_CHANGE_COMMENT_USER = false; //!< 禁用修改批注
    public boolean AT_SHARE_PLAY = false; //!< 禁用分享演示菜单
    public boolean AT_GRID_BACKBOARD = false; //!< 禁用表格背景（全选）
    public boolean AT_EXPORT_AS_PDF = false;

    @Keep
    public void mapEntries(Itr itr) {
        NamedMenuItem[] namedMenuItems = NamedMenuItem.values();
        for (NamedMenuItem namedMenuItem : namedMenuItems) {
            String item = namedMenuItem.name();
            try {
                // getField also finds public fields inherited by a subclass, and the callback
                // receives this object itself, so an Itr can call update on ref while iterating.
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
        void callback(WPSDisallowedActionList ref, String item, boolean checked);
    }

    @Keep
    public void update(NamedMenuItem item, boolean b) {
        try {
            // With a matching field this equals a direct assignment, e.g. update(AT_PRINT, true)
            // sets AT_PRINT to true.
            getClass().getField(item.name()).setBoolean(this, b);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static final Creator<WPSDisallowedActionList> CREATOR = new Creator<WPSDisallowedActionList>() {
        @Override
        public WPSDisallowedActionList createFromParcel(Parcel in) {
            return new WPSDisallowedActionList(in);
        }

        @Override
        public WPSDisallowedActionList[] newArray(int size) {
            return new WPSDisallowedActionList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout read by the Parcel constructor: nineteen bytes, each 1 for
        // true and 0 for false.
        dest.writeByte((byte) (AT_SAVE ? 1 : 0));
        dest.writeByte((byte) (AT_SAVEAS ? 1 : 0));
        dest.writeByte((byte) (AT_COPY ? 1 : 0));
        dest.writeByte((byte) (AT_CUT ? 1 : 0));
        dest.writeByte((byte) (AT_PASTE ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_TEXT ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_PICTURE ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_SHAPE ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_CHART ? 1 : 0));
        dest.writeByte((byte) (AT_SHARE ? 1 : 0));
        dest.writeByte((byte) (AT_PRINT ? 1 : 0));
        dest.writeByte((byte) (AT_SPELLCHECK ? 1 : 0));
        dest.writeByte((byte) (AT_MULTIDOCCHANGE ? 1 : 0));
        dest.writeByte((byte) (AT_QUICK_CLOSE_REVISEMODE ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_REVISION ? 1 : 0));
        dest.writeByte((byte) (AT_CHANGE_COMMENT_USER ? 1 : 0));
        dest.writeByte((byte) (AT_SHARE_PLAY ? 1 : 0));
        dest.writeByte((byte) (AT_GRID_BACKBOARD ? 1 : 0));
        dest.writeByte((byte) (AT_EXPORT_AS_PDF ? 1 : 0));
    }
}
