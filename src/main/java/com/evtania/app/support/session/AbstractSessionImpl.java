/*
 * Holds a session's attributes, a string id and a caller class, and carries them across a Parcel.
 * setAttribute, merge, removeAttribute and destroy change one attribute map, and getAttributes
 * exposes it read-only. equals and strictEquals both go through compareInternal. writeToParcel and
 * the Parcel constructor must keep the same order: attribute count, key/value pairs, id, caller.
 */
package com.evtania.app.support.session;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.v4.util.ObjectsCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Keep
class AbstractSessionImpl implements SerializableSessionId {

    private final Class mCaller;
    private Map<String, Parcelable> map = new HashMap<>();
    private String mId;

    /**
     * Reads the fields back in the order writeToParcel wrote them; because it goes through
     * setAttribute, a null key or value read back is dropped rather than stored.
     */
    protected AbstractSessionImpl(Parcel in) {
        final int size = in.readInt();
        map = new HashMap<>(size);

        for (int i = 0; i < size; i++) {
            String key = in.readString();
            Parcelable value = in.readParcelable(AbstractSessionImpl.class.getClassLoader());
            setAttribute(key, value);
        }

        mId = in.readString();
        mCaller = (Class) in.readSerializable();
    }

    AbstractSessionImpl(Class caller) {
        mCaller = caller;
    }

    @Override
    public void destroy() {
        // Clears attributes only; the id and caller stay, so comparisons still work after destroy.
        map.clear();
    }

    /**
     * Overloads rather than overrides Object.equals, so code calling equals(Object) gets identity
     * comparison instead of this.
     */
    @Override
    public boolean equals(SerializableSessionId obj) {
        return compareInternal(obj, false);
    }

    @Override
    public Object getAttribute(String key) {
        return map.get(key);
    }

    @Override
    public Map<String, Parcelable> getAttributes() {
        // A read-only view, so later changes to this session show through it.
        return Collections.unmodifiableMap(map);
    }

    @Override
    public Class getCaller() {
        return mCaller;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void merge(SerializableSessionId other) {
        // Keys already present are overwritten by the other session's values; a null or empty map
        // leaves this one untouched.
        if (null != other.getAttributes() && !other.getAttributes().isEmpty()) {
            map.putAll(other.getAttributes());
        }
    }

    @Override
    public Object removeAttribute(String key) {
        return map.remove(key);
    }

    @Override
    public void setAttribute(String key, Parcelable value) {
        // A null key is ignored, and a null value removes the key instead of being stored.
        if (null != key) {
            if (null != value) {
                map.put(key, value);
            } else {
                map.remove(key);
            }
        }
    }

    @Override
    public boolean strictEquals(SerializableSessionId obj) {
        return compareInternal(obj, true);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(map.size());

        for (Map.Entry<String, Parcelable> entry : map.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeParcelable(entry.getValue(), i);
        }
        parcel.writeString(mId);
        parcel.writeSerializable(mCaller);
    }

    public static final Creator<AbstractSessionImpl> CREATOR = new Creator<AbstractSessionImpl>() {
        @Override
        public AbstractSessionImpl createFromParcel(Parcel in) {
            return new AbstractSessionImpl(in);
        }

        @Override
        public AbstractSessionImpl[] newArray(int size) {
            return new AbstractSessionImpl[size];
        }
    };

    private boolean compareInternal(SerializableSessionId obj, boolean strictEquals) {

        if (null == obj) {
            return false;
        }

        // A non-strict check against any RuntimeSessionId matches at once; strictEquals still
        // compares id and caller.
        if (!strictEquals && obj instanceof RuntimeSessionId) {
            return true;
        }

        final String thisId = getId();
        final Class thisCaller = getCaller();

        final String otherId = obj.getId();
        final Class otherCaller = obj.getCaller();

        // Objects.equals needs API 19, and ObjectsCompat gives the same null-safe check below it,
        // so two null ids count as equal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(thisId, otherId) && Objects.equals(thisCaller, otherCaller);
        } else {
            return ObjectsCompat.equals(thisId, otherId) && ObjectsCompat.equals(thisCaller, otherCaller);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
