/*
 * Builds the floating button's menu as a list of groups, each a list of items, and sends it
 * between components as a Parcel. addItem and addSwitchItem append to a group, and the private
 * group helper first creates empty groups up to the requested index. writeToParcel writes the
 * group count, then for each group its item count followed by title, switch flag and checked flag,
 * and the Parcel constructor reads them back in the same nested order. Item's checked state stays
 * mutable after creation, while title and kind are fixed.
 */
package com.evtania.app.pdf.params.assistive;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu the floating button opens (PDFAssistiveTouch): groups of items, each a plain item or a
 * switch with its state. The host fills it in
 * PDFAssistiveTouchMenuEventListener.onCreateAssistiveTouchMenu and gets the pick back by the
 * group and item index.
 */
@Keep
public class AssistiveTouchMenu implements AssistiveTouchMenuCreator {

    /**
     * A group's position in this list is the group index that callers pass in.
     */
    private final List<List<Item>> groups = new ArrayList<>();

    @Keep
    public AssistiveTouchMenu() {
    }

    protected AssistiveTouchMenu(Parcel in) {
        // The counts are read before the items and used as countdowns, matching the counts
        // writeToParcel writes before each level.
        for (int g = in.readInt(); g > 0; g--) {
            List<Item> group = new ArrayList<>();
            for (int c = in.readInt(); c > 0; c--) {
                // Java evaluates arguments left to right, so the title, switch byte and checked
                // byte are read in the order writeToParcel wrote them.
                group.add(new Item(in.readString(), in.readByte() != 0, in.readByte() != 0));
            }
            groups.add(group);
        }
    }

    /**
     * Adds an item to the group (groups up to this index are made as needed).
     */
    @Keep
    public void addItem(int groupIndex, String title) {
        group(groupIndex).add(new Item(title, false, false));
    }

    @Keep
    public void addSwitchItem(int groupIndex, String title, boolean checked) {
        group(groupIndex).add(new Item(title, true, checked));
    }

    /**
     * Grows the list with empty groups until the index exists. For example, addItem(2, "A") on an
     * empty menu leaves groups 0 and 1 empty and puts "A" in group 2. A negative index never
     * enters the loop and fails at get.
     */
    private List<Item> group(int groupIndex) {
        while (groups.size() <= groupIndex) {
            groups.add(new ArrayList<Item>());
        }
        return groups.get(groupIndex);
    }

    @Keep
    public List<List<Item>> getGroups() {
        // Returns the live list, so changes made through it change the menu itself.
        return groups;
    }

    @Override
    public AssistiveTouchMenu getPDFAssistiveTouchMenu() {
        // The menu serves as its own creator and returns itself.
        return this;
    }

    @Keep
    public static class Item {
        private final String title;
        private final boolean switchItem;
        /**
         * This is the only mutable field, so a switch's state can be flipped in place after the
         * menu is built.
         */
        private boolean checked;

        Item(String title, boolean switchItem, boolean checked) {
            this.title = title;
            this.switchItem = switchItem;
            this.checked = checked;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSwitch() {
            return switchItem;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groups.size());
        for (List<Item> group : groups) {
            dest.writeInt(group.size());
            for (Item item : group) {
                dest.writeString(item.title);
                // Booleans travel as a single byte each, 1 or 0, and the reader treats any
                // non-zero value as true.
                dest.writeByte(item.switchItem ? (byte) 1 : (byte) 0);
                dest.writeByte(item.checked ? (byte) 1 : (byte) 0);
            }
        }
    }

    public static final Creator<AssistiveTouchMenu> CREATOR = new Creator<AssistiveTouchMenu>() {
        @Override
        public AssistiveTouchMenu createFromParcel(Parcel in) {
            return new AssistiveTouchMenu(in);
        }

        @Override
        public AssistiveTouchMenu[] newArray(int size) {
            return new AssistiveTouchMenu[size];
        }
    };
}
