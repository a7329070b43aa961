package app.capability2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads the capability values that DeviceConnector stores in the "prefs" file as a JSON array of
 * strings, for example ["variable","1","4"].
 */
public final class CapabilityStore {

    private CapabilityStore() {
    }

    /**
     * An absent key, or a string that is no JSON array, gives an empty list. A key holding another
     * type throws ClassCastException.
     */
    public static ArrayList<String> getCapabilityValues(Context context, String key) {
        ArrayList<String> values = new ArrayList<>();
        String json = CapabilityTable.getPreferences(context).getString(key, null);
        if (json == null) {
            return values;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        } catch (JSONException e) {
            values.clear();
        }
        return values;
    }
}
