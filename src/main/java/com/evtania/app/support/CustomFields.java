/*
 * Keeps an ordered list of custom key/value pairs and converts it between string arrays,
 * query-parameter maps, Android Parcels, binary streams and ampersand-joined strings. create,
 * fromQueryParams and read fill the list. merge and replace update pairs by key, and most of them
 * move the updated pair to the end. The to... methods and write render the list. Lookups return
 * the first pair whose key matches, so pairs added through add or fromQueryParams can share a key.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 自定义字段
 */
@Keep
public class CustomFields implements Parcelable {

  /**
   * List order is the order used by toDataString, toDataInfo and write.
   */
  private List<CustomFieldKeyPair> fieldsList = new ArrayList<>();

  protected CustomFields(Parcel in) {
    fieldsList = in.createTypedArrayList(CustomFieldKeyPair.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(fieldsList);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<CustomFields> CREATOR = new Creator<CustomFields>() {
    @Override
    public CustomFields createFromParcel(Parcel in) {
      return new CustomFields(in);
    }

    @Override
    public CustomFields[] newArray(int size) {
      return new CustomFields[size];
    }
  };

  public CustomFields() {
  }

  @Keep
  public static CustomFields create(String[][] arr) {
    CustomFields info = CustomFields.empty();
    if (arr.length <= 0) {
      return info;
    }

    // Inner arrays of length 2 give pairs without a description and length 3 gives pairs with one.
    // Null arrays and other lengths are skipped, so {{"a","1"},{"b"}} yields only a=1.
    for (String[] keyPairs : arr) {
      if (null == keyPairs) {
        continue;
      }
      if (keyPairs.length == 2) {
        info.add(new CustomFieldKeyPair(keyPairs[0], keyPairs[1]));
      } else if (keyPairs.length == 3) {
        info.add(new CustomFieldKeyPair(keyPairs[0], keyPairs[1], keyPairs[2]));
      }
    }
    return info;
  }

  @Keep
  public static CustomFields empty() {
    return new CustomFields();
  }

  @Keep
  public static CustomFields read(DataInputStream dataInputStream) throws IOException {
    CustomFields info = new CustomFields();

    int fieldsSize = dataInputStream.readInt();
    // A zero or negative count returns an empty object without reading further.
    if (fieldsSize <= 0) return info;

    for (int i = 0; i < fieldsSize; i++) {
      // Each pair is three UTF strings, as write produces them. A null description was written as
      // empty, so it comes back as empty, not null.
      info.add(new CustomFieldKeyPair(dataInputStream.readUTF(), dataInputStream.readUTF(), dataInputStream.readUTF()));
    }

    return info;
  }

  @Keep
  public void add(CustomFieldKeyPair... pairs) {
    // Appends without checking for existing keys.
    Collections.addAll(fieldsList, pairs);
  }

  @Keep
  public void fromQueryParams(Map<String, String> queryParams, Map<String, String> keyDescriptionMap) {
    if (null == queryParams || null == keyDescriptionMap) {
      return;
    }
    // Each key's description comes from keyDescriptionMap, or null if absent. All three strings go
    // through StringUtils.decodeURI and are appended, and existing pairs with the same key stay.
    for (String key : queryParams.keySet()) {
      String value = queryParams.get(key);
      String keyDescription = keyDescriptionMap.get(key);

      CustomFieldKeyPair pair = new CustomFieldKeyPair(
          StringUtils.decodeURI(key),
          StringUtils.decodeURI(value),
          StringUtils.decodeURI(keyDescription));

      this.fieldsList.add(pair);
    }
  }

  @Keep
  public CustomFieldKeyPair getFieldByKey(String key) {
    for (CustomFieldKeyPair pair : fieldsList) {
      if (pair.getKey().equals(key)) {
        return pair;
      }
    }
    return null;
  }

  @Keep
  public List<CustomFieldKeyPair> getFieldsList() {
    return fieldsList;
  }

  @Keep
  public CustomFields merge(CustomFields customFields) {
    if (customFields == null || customFields.size() <= 0) {
      return this;
    }

    // For each incoming pair, the first existing pair with that key is dropped and the incoming
    // one is appended, so [a=1,b=2] merged with [a=9] becomes [b=2,a=9].
    for (CustomFieldKeyPair next : customFields.getFieldsList()) {
      CustomFieldKeyPair remove = null;
      for (CustomFieldKeyPair pair : fieldsList) {
        if (pair.getKey().equals(next.getKey())) {
          remove = pair;
          break;
        }
      }
      if (null != remove) {
        getFieldsList().remove(remove);
      }

      getFieldsList().add(next);
    }

    return this;
  }

  @Keep
  public boolean contains(String key) {
    for (CustomFieldKeyPair pair : fieldsList) {
      if (pair.getKey().equals(key)) {
        return true;
      }
    }
    return false;
  }

  @Keep
  public void merge(Map<String, String> map) {
    if (null == map || null == this.fieldsList) {
      return;
    }

    // Unlike merge(CustomFields), a match is updated in place and keeps its position and
    // description. Unmatched keys are appended without a description.
    for (String key : map.keySet()) {
      String value = map.get(key);
      CustomFieldKeyPair customField = getFieldByKey(key);
      if (null != customField) {
        customField.setValue(value);
      } else {
        fieldsList.add(new CustomFieldKeyPair(key, value));
      }
    }
  }

  @Keep
  public void merge(String[][] keyPairs) {
    CustomFields customFields = create(keyPairs);
    merge(customFields);
  }

  @Keep
  public void replace(CustomFieldKeyPair pair) {
    if (null == pair) {
      return;
    }
    // Only the first pair with an equal key is removed, and Objects.equals lets a null key match.
    // The new pair always goes to the end.
    for (int i = 0, size = fieldsList.size(); i < size; i++) {
      CustomFieldKeyPair keyPair = fieldsList.get(i);
      if (Objects.equals(keyPair.getKey(), pair.getKey())) {
        fieldsList.remove(i);
        break;
      }
    }
    fieldsList.add(pair);
  }

  @Keep
  public int size() {
    return fieldsList.size();
  }

  @Keep
  public String toDataInfo() {
    return toDataInfo(true);
  }

  @Keep
  public String toDataInfo(boolean isEncode) {
    StringBuilder sb = new StringBuilder();

    if (this.size() > 0) {
      Iterator<CustomFieldKeyPair> itr = fieldsList.iterator();
      while (itr.hasNext()) {
        CustomFieldKeyPair customField = itr.next();
        sb.append(customField.getKey());
        sb.append("=");
        sb.append(encodeIf(customField.safeGetKeyDescription(), isEncode));

        if (itr.hasNext()) {
          sb.append("&");
        }
      }
    }

    return sb.toString();
  }

  @Keep
  public String toDataString() {
    return toDataString(false);
  }

  @Keep
  public String toDataString(boolean isEncode) {
    StringBuilder sb = new StringBuilder();

    if (this.size() > 0) {
      Iterator<CustomFieldKeyPair> itr = fieldsList.iterator();
      while (itr.hasNext()) {
        CustomFieldKeyPair customField = itr.next();
        sb.append(customField.getKey());
        sb.append("=");
        sb.append(encodeIf(customField.getValue(), isEncode));

        if (itr.hasNext()) {
          sb.append("&");
        }
      }
    }

    return sb.toString();
  }

  @Keep
  public Map<String, String> toQueryParams() {
    return toQueryParams(false);
  }

  @Keep
  public Map<String, String> toQueryParams(boolean isEncode) {
    // A HashMap loses list order, and a repeated key keeps only the last pair's value.
    Map<String, String> reqParamsMap = new HashMap<>();
    if (this.size() > 0) {
      for (CustomFieldKeyPair customField : fieldsList) {
        reqParamsMap.put(encodeIf(customField.getKey(), isEncode), encodeIf(customField.getValue(), isEncode));
      }
    }
    return reqParamsMap;
  }

  @Override
  public String toString() {
    // Gives the unencoded form, as toDataString() does.
    return toDataString();
  }

  public void write(DataOutputStream dataOutputStream) throws IOException {
    // Writes the count first, then three UTF strings per pair, which is the layout read expects.
    dataOutputStream.writeInt(this.size());
    for (CustomFieldKeyPair pair : fieldsList) {
      dataOutputStream.writeUTF(pair.getKey());
      dataOutputStream.writeUTF(pair.getValue());
      dataOutputStream.writeUTF(pair.safeGetKeyDescription());
    }
  }

  /**
   * Returns empty for null, the UTF-8 URL-encoded text when asked, and the raw text if that
   * encoding is unsupported.
   */
  private String encodeIf(String text, boolean isEncode) {
    if (null != text) {
      if (isEncode) {
        try {
          return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          // fall back to the unencoded text
        }
      }
      return text;
    }

    return "";
  }

  /**
   * Builds a new list of copied pairs; each copy keeps key and value but not the description.
   */
  protected CustomFields cloneProperties() {
    CustomFields properties = CustomFields.empty();
    Iterator<CustomFieldKeyPair> itr = this.fieldsList.iterator();
    while (itr.hasNext()) {
      properties.add(itr.next().cloneProperties());
    }
    return properties;
  }
}
