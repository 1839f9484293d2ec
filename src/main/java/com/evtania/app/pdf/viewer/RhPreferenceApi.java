/*
 * Declares typed reads and writes of preferences by key, where each read takes a caller default,
 * together with access to the backing SharedPreferences. It also declares typed reads of named
 * extras, an update for a Parcelable extra and a getter for the extras Bundle. The preference keys
 * are marked @NonNull, while extra names carry no such annotation.
 */
package com.evtania.app.pdf.viewer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public interface RhPreferenceApi {
    boolean getBooleanPreference(@NonNull String key, boolean defaultValue);

    void saveBooleanPreference(@NonNull String key, boolean value);

    int getIntPreference(@NonNull String key, int defaultValue);

    void saveIntPreference(@NonNull String key, int value);

    long getLongPreference(@NonNull String key, long defaultValue);

    void saveLongPreference(@NonNull String key, long value);

    float getFloatPreference(@NonNull String key, float defaultValue);

    void saveFloatPreference(@NonNull String key, float value);

    String getStringPreference(@NonNull String key, String defaultValue);

    void saveStringPreference(@NonNull String key, String value);

    SharedPreferences getUiSharedPreferences();

    /**
     * Each extra getter takes the default value to return when no value is found for the name.
     */
    int getIntExtra(String name, int defaultValue);

    boolean getBooleanExtra(String name, boolean defaultValue);

    String getStringExtra(String name, String defaultValue);

    <T extends Parcelable> T getParcelableExtra(String name);

    <T extends Parcelable> T getParcelableExtra(String name, T defaultValue);

    void updateExtra(String name, Parcelable value);

    Bundle getExtras();
}
