/*
 * Persists the uuids of the last selected devices as one string set in the private
 * device_preference SharedPreferences file, so neither their order nor any duplicates survive a
 * save and reload.
 */
package jp.co.draratro.vim.framework.platform.android.core.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.draratro.vim.framework.core.device.DevicePreference;

/**
 * Concrete implementation of DevicePreference in Android platform.
 */
public class AndroidDevicePreference implements DevicePreference {
    private static final String PREF_NAME = "device_preference";
    private static final String KEY_LAST_SELECTED_DEVICE_UUID = "key_last_selected_device_uuid";

    private SharedPreferences sharedPreferences;

    public AndroidDevicePreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void deleteLastSelectedDevice() {
        sharedPreferences.edit().remove(KEY_LAST_SELECTED_DEVICE_UUID).apply();
    }

    @Override
    public List<String> getLastSelectedDeviceUuid() {
        // Returns null when nothing was saved or after deleteLastSelectedDevice, but an empty list
        // when an empty list was saved; copying into a new list keeps callers from changing the
        // set held by SharedPreferences.
        Set<String> uuidSet = sharedPreferences.getStringSet(KEY_LAST_SELECTED_DEVICE_UUID, null);
        if (uuidSet == null) {
            return null;
        }
        return new ArrayList<>(uuidSet);
    }

    @Override
    public void updateLastSelectedDevice(List<String> uuidList) {
        // Duplicates collapse here: a list of a, b, a is stored as the set of a and b and may be
        // read back as b, a.
        HashSet<String> hashSet = new HashSet<>(uuidList);
        sharedPreferences.edit().putStringSet(KEY_LAST_SELECTED_DEVICE_UUID, hashSet).apply();
    }
}
