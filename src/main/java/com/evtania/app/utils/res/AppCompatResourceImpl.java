/*
 * Maps resource names to ids for one context. Both style and color go through lookup, which asks
 * the resource table for the exact name, then for the underscored spelling. It throws
 * Resources.NotFoundException when both answers are 0.
 */
package com.evtania.app.utils.res;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resolves resource names against the application's resource table. Style names use dots
 * ("MOSDKAppTheme.PDFViewer"); aapt stores them with underscores, so both spellings are tried.
 */
public class AppCompatResourceImpl implements AppCompatResource {

    private final Resources resources;
    private final String packageName;

    private AppCompatResourceImpl(Context context) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public static AppCompatResource of(Context context) {
        return new AppCompatResourceImpl(context);
    }

    @Override
    public int style(String name) throws Resources.NotFoundException {
        return lookup(name, "style");
    }

    @Override
    public int color(String name) throws Resources.NotFoundException {
        return lookup(name, "color");
    }

    private int lookup(String name, String type) {
        // A null name fails at once with the type in the message, before getIdentifier is reached.
        if (name == null) {
            throw new Resources.NotFoundException("null " + type);
        }
        int id = resources.getIdentifier(name, type, packageName);
        // getIdentifier answers 0 for no match, so the underscored spelling is asked only after
        // the exact name has missed.
        if (id == 0) {
            id = resources.getIdentifier(name.replace('.', '_'), type, packageName);
        }
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }
}
