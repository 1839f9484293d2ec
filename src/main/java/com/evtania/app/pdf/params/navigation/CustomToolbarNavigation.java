/*
 * Declares the contract for a custom toolbar. A navigation owns a tab creator and a view context
 * and is told when a tab changes, each tab holds an ordered list of action buttons, and each
 * button may carry option entries. Tabs, buttons and option entries are all Parcelable; buttons
 * and entries get this through Accessible, which also adds an enabled flag.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.pdf.params.PDFViewContext;

import java.util.ArrayList;
import java.util.Iterator;

@Keep
public interface CustomToolbarNavigation {

    /**
     * In PersistableCustomNavigationTab this replaces the stored creator reference with the given
     * one.
     */
    @Keep
    <TC extends DefaultNavigationTabCreator> void createFrom(TC creator);

    @Keep
    <TC extends DefaultNavigationTabCreator> TC getTabCreator();

    @Keep
    <VC extends PDFViewContext> VC getViewContext();

    /**
     * In PersistableCustomNavigationTab this posts the whole tab set, together with the changed
     * tab's id, to the context's activity.
     */
    @Keep
    <T extends NavigationTab> void notifyTabChanged(T tab);

    @Keep
    interface Accessible extends Parcelable {
        @Keep
        boolean isEnabled();

        @Keep
        void setEnabled(boolean enabled);
    }

    @Keep
    interface ActionButton extends Accessible {

        @Keep
        int getIcon();

        @Keep
        int getId();

        @Keep
        long getModifier();

        @Keep
        <O extends Options> O getOptions();

        @Keep
        String getTitle();

        @Keep
        Type getType();

        @Keep
        interface Options {

            @Keep
            void add(int modifier, String title);

            @Keep
            void add(int modifier, String title, boolean enabled);

            @Keep
            <OE extends OptionEntry> OE get(int index);

            @Keep
            boolean isEmpty();

            @Keep
            <OE extends OptionEntry> Iterator<OE> iterator();

        }

        @Keep
        interface OptionEntry extends Accessible {
            @Keep
            int getId();

            @Keep
            String getTitle();
        }

        @Keep
        enum Type {
            BUTTON(1), SPACE(2), VERTICAL_DIVIDER(3);

            /**
             * Decodes the value field: 1 is BUTTON, 2 is SPACE, and any other number, such as 0 or
             * 7, becomes VERTICAL_DIVIDER.
             */
            @Keep
            static Type fromValue(int value) {
                switch (value) {
                    case 1:
                        return BUTTON;
                    case 2:
                        return SPACE;
                    default:
                        return VERTICAL_DIVIDER;
                }
            }


            private final int value;

            @Keep
            Type(int value) {
                this.value = value;
            }
        }
    }

    @Keep
    interface NavigationTab extends Parcelable {
        @Keep
        <AB extends ActionButton> AB addActionButton(AB button);

        @Keep
        <AB extends ActionButton> ArrayList<AB> getActionButtons();

        @Keep
        int getId();

        @Keep
        long getModifier();

        @Keep
        String getTitle();
    }
}
