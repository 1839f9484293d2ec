/*
 * Holds one page layer's drawing objects in three append-only arrays, one per kind, filled in
 * document order by the page parser and read back by the page's getAll methods.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextObject;

public class OfdPageLayerImpl implements OfdPage.PageLayer {

    /**
     * Layer index supplied by the page parser from the Layer element; nothing here checks that it
     * is unique.
     */
    private final int mIndex;
    /**
     * Each array stays null until its first object is added; the getters cover that by returning a
     * new empty array.
     */
    private OfdTextObject[] mTextObjects;
    private OfdPathObject[] mPathObjects;
    private OfdImageObject[] mImageObjects;

    OfdPageLayerImpl(int index) {
        mIndex = index;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void addTextObject(OfdTextObject textObject) {
        // Each add copies the whole array into one a slot longer, so objects keep their insertion
        // order; the path and image adders work the same way.
        if (mTextObjects == null) {
            mTextObjects = new OfdTextObject[]{textObject};
        } else {
            OfdTextObject[] newTextObjects = new OfdTextObject[mTextObjects.length + 1];
            System.arraycopy(mTextObjects, 0, newTextObjects, 0, mTextObjects.length);
            newTextObjects[mTextObjects.length] = textObject;
            mTextObjects = newTextObjects;
        }
    }

    @Override
    public OfdTextObject[] getTextObjects() {
        // Returns the stored array itself, so a caller that writes into it changes the layer; when
        // nothing was added it returns a fresh zero-length array.
        return mTextObjects != null ? mTextObjects : new OfdTextObject[0];
    }

    @Override
    public void addPathObject(OfdPathObject pathObject) {
        if (mPathObjects == null) {
            mPathObjects = new OfdPathObject[]{pathObject};
        } else {
            OfdPathObject[] newPathObjects = new OfdPathObject[mPathObjects.length + 1];
            System.arraycopy(mPathObjects, 0, newPathObjects, 0, mPathObjects.length);
            newPathObjects[mPathObjects.length] = pathObject;
            mPathObjects = newPathObjects;
        }
    }

    @Override
    public OfdPathObject[] getPathObjects() {
        return mPathObjects != null ? mPathObjects : new OfdPathObject[0];
    }

    @Override
    public void addImageObject(OfdImageObject imageObject) {
        if (mImageObjects == null) {
            mImageObjects = new OfdImageObject[]{imageObject};
        } else {
            OfdImageObject[] newImageObjects = new OfdImageObject[mImageObjects.length + 1];
            System.arraycopy(mImageObjects, 0, newImageObjects, 0, mImageObjects.length);
            newImageObjects[mImageObjects.length] = imageObject;
            mImageObjects = newImageObjects;
        }
    }

    @Override
    public OfdImageObject[] getImageObjects() {
        return mImageObjects != null ? mImageObjects : new OfdImageObject[0];
    }

}
