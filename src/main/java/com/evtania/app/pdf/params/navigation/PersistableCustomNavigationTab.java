/*
 * Links a tab creator to a PDF view context and broadcasts tab changes to that context's activity.
 * Only the tab creator is written to a Parcel, so an instance rebuilt from one has no view context
 * or poster, and its notifyTabChanged returns without sending. The message poster is created from
 * the view context on the first notification and reused afterwards.
 */
package com.evtania.app.pdf.params.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.pdf.params.PDFViewContext;

public class PersistableCustomNavigationTab implements Parcelable, CustomToolbarNavigation {
    private DefaultNavigationTabCreator mTabCreator;
    private PDFViewContext mPDFViewContext;
    /**
     * Null until the first notification that gets past all the checks in notifyTabChanged.
     */
    private InternalMessagePoster mPoster;

    @Keep
    public PersistableCustomNavigationTab(PDFViewContext viewContext) {
        mPDFViewContext = viewContext;
    }

    /**
     * The view context is not restored here, so after this path getViewContext returns null.
     */
    protected PersistableCustomNavigationTab(Parcel in) {
        mTabCreator = in.readParcelable(DefaultNavigationTabCreator.class.getClassLoader());
    }

    @Keep
    @Override
    public void createFrom(DefaultNavigationTabCreator creator) {
        mTabCreator = creator;
    }

    @Keep
    @Override
    public DefaultNavigationTabCreator getTabCreator() {
        return mTabCreator;
    }

    @Keep
    @Override
    public PDFViewContext getViewContext() {
        return mPDFViewContext;
    }

    @Keep
    @Override
    public void notifyTabChanged(NavigationTab tab) {
        DefaultNavigationTabCreator tabCreator = getTabCreator();
        // Nothing is sent unless the view context, the tab and the creator are all present and the
        // context also returns an activity.
        if (mPDFViewContext != null && tab != null && tabCreator != null) {
            Activity activity = mPDFViewContext.getContext();
            if (activity != null) {
                Bundle bundle = new Bundle();
                // The bundle carries the whole tab set, not just the changed tab; the changed tab
                // is identified by its id under the second key.
                bundle.putParcelable("PDFViewerNavTabSource", mTabCreator);
                bundle.putInt("PDFViewerNavTabModifier", tab.getId());
                if (mPoster == null){
                    mPoster = mPDFViewContext.createMessagePoster();
                }
                mPoster.sendPDFContextMessage(activity, "InternalEvent.PDFViewerNavTabChanged", bundle);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the creator crosses the Parcel, and the Parcel constructor reads it back with the
        // matching class loader.
        dest.writeParcelable(mTabCreator, flags);
    }

    public static final Creator<PersistableCustomNavigationTab> CREATOR = new Creator<PersistableCustomNavigationTab>() {
        @Override
        public PersistableCustomNavigationTab createFromParcel(Parcel in) {
            return new PersistableCustomNavigationTab(in);
        }

        @Override
        public PersistableCustomNavigationTab[] newArray(int size) {
            return new PersistableCustomNavigationTab[size];
        }
    };
}
