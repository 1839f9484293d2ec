/*
 * Holds one custom field as a key, a value and an optional description, and carries it across
 * Android Parcels by writing and reading the three strings in the same order. Equality and hashing
 * cover all three strings and treat a missing description as empty, so pairs can serve as set or
 * map keys.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 自定义字段键值对
 */
@Keep
public class CustomFieldKeyPair implements Parcelable {

  private String key;
  private String value;
  private String keyDescription;

  public static final Creator<CustomFieldKeyPair> CREATOR = new Creator<CustomFieldKeyPair>() {
    @Override
    public CustomFieldKeyPair createFromParcel(Parcel in) {
      return new CustomFieldKeyPair(in);
    }

    @Override
    public CustomFieldKeyPair[] newArray(int size) {
      return new CustomFieldKeyPair[size];
    }
  };

  /**
   * Reads in the exact order writeToParcel writes: key, value, description. Changing one order
   * without the other swaps fields.
   */
  protected CustomFieldKeyPair(Parcel in) {
    key = in.readString();
    value = in.readString();
    keyDescription = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(key);
    dest.writeString(value);
    dest.writeString(keyDescription);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Leaves keyDescription null, so safeGetKeyDescription returns the empty string for this pair.
   */
  public CustomFieldKeyPair(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public CustomFieldKeyPair(String key, String value, String keyDescription) {
    this.key = key;
    this.value = value;
    this.keyDescription = keyDescription;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CustomFieldKeyPair that = (CustomFieldKeyPair) o;

    // A null key or value on this pair throws NullPointerException; a null keyDescription compares
    // like the empty string.
    if (!key.equals(that.key)) return false;
    if (!value.equals(that.value)) return false;
    return safeGetKeyDescription().equals(that.safeGetKeyDescription());
  }

  public String getKey() {
    return key;
  }

  public String getKeyDescription() {
    return keyDescription;
  }

  public void setKeyDescription(String keyDescription) {
    this.keyDescription = keyDescription;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public int hashCode() {
    // Uses safeGetKeyDescription so that a null description and an empty one give the same hash,
    // which matches equals.
    int result = key.hashCode();
    result = 31 * result + value.hashCode();
    result = 31 * result + safeGetKeyDescription().hashCode();
    return result;
  }

  public String safeGetKeyDescription() {
    return null == keyDescription ? "" : keyDescription;
  }

  @Override
  public String toString() {
    // The description is left out of this text.
    return "{" +
        "key='" + key + '\'' +
        ", value='" + value + '\'' +
        '}';
  }

  /**
   * Copies key and value only, so the copy's description is null.
   */
  protected CustomFieldKeyPair cloneProperties() {
    return new CustomFieldKeyPair(getKey(), getValue());
  }
}
