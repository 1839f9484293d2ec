/*
 * Collects page indexes to load through a native API handle, plus a flag marking an initial load.
 */
package com.evtania.app.support.v8;

import android.support.annotation.Keep;

import com.evtania.app.jni.DocsignAndroidApi;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LoadPdfPageArgs {

    private final boolean initial;
    private final DocsignAndroidApi natives;
    private List<Integer> pages = new ArrayList<>();

    public LoadPdfPageArgs(DocsignAndroidApi natives, boolean initial) {
        this.natives = natives;
        this.initial = initial;
    }

    /**
     * Takes natives and initial from the source; the new instance's page list starts empty.
     */
    public LoadPdfPageArgs(LoadPdfPageArgs loadPdfPageArgs){
        this.natives = loadPdfPageArgs.natives;
        this.initial = loadPdfPageArgs.initial;
    }

    public void add(int pageIndex) {
        // A page is recorded only when a native handle is present and the index is zero or more;
        // for example, add(-1), or add(3) with null natives, is ignored.
        if (null != natives) {
            if (pageIndex > -1) {
                pages.add(pageIndex);
            }
        }
    }

    public DocsignAndroidApi getNatives() {
        return natives;
    }

    public List<Integer> getPages() {
        return pages;
    }


    public boolean isEmpty() {
        return pages == null || pages.isEmpty();
    }

    public boolean isInitial() {
        return initial;
    }
}
