/*
 * Keeps key-value data in a private SharedPreferences file named by the caller and exposes it as
 * keys, single values or a JSON object. Every change goes through one shared editor and is applied
 * at once. Two flags record whether values were read or written since the last clearDirtyFlags
 * call.
 */
package com.priterex.essentialkit.cloudservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.priterex.essentialkit.utilities.ConvertUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersistentDataStore implements IDataStore {
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Set by clear, remove and setValue; only clearDirtyFlags resets it.
     */
    private boolean isWriteDirty;
    /**
     * Set by every getValue call, even for a key that is missing.
     */
    private boolean isReadDirty;

    public PersistentDataStore(Context context, String storeName) {
        this.context = context;
        this.sharedPreferences = getSharedPreferences(storeName, Context.MODE_PRIVATE, context);
        this.editor = sharedPreferences.edit();
    }

    private SharedPreferences getSharedPreferences(String storeName, int mode, Context context) {
        return context.getSharedPreferences(storeName, mode);
    }

    @Override
    public void clear() {
        editor.clear();
        editor.apply();
        isWriteDirty = true;
    }

    @Override
    public void clearDirtyFlags() {
        isWriteDirty = false;
        isReadDirty = false;
    }

    @Override
    public JSONObject getDataAsJSONObject() {
        // Each call builds a new JSONObject from the currently stored entries.
        return new JSONObject(sharedPreferences.getAll());
    }

    @Override
    public Iterator<String> getKeys() {
        Map<String, ?> allEntries = sharedPreferences.getAll();
        return allEntries.keySet().iterator();
    }

    @Override
    public Object getValue(String key) {
        isReadDirty = true;
        Map<String, ?> prefsMap = sharedPreferences.getAll();
        return prefsMap.get(key);
    }

    @Override
    public boolean isReadDirty() {
        return isReadDirty;
    }

    @Override
    public boolean isWriteDirty() {
        return isWriteDirty;
    }

    @Override
    public void load(JSONObject jsonObject) throws JSONException {
        // Existing entries are wiped first, so keys absent from the JSON object do not survive.
        // Each key then goes through setValue, which maps its JSON type to a preference type.
        clear();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            setValue(key, value);
        }

        editor.apply();
    }

    @Override
    public void remove(String key) {
        editor.remove(key);
        editor.apply();
        isWriteDirty = true;
        Log.e("PersistentDataStore","Value for removed element : "+sharedPreferences.getAll().get(key));
    }

    @Override
    public void setValue(String key, Object value) {
        // Integer and Long both become long preferences and Double becomes a float. Any other
        // type, for example a nested JSONObject or JSONObject.NULL, is logged and skipped, but the
        // write flag is still set.
        if (value instanceof Double) {
            editor.putFloat(key, ConvertUtil.ToFloat(value));
        } else if (value instanceof Integer || value instanceof Long) {
            editor.putLong(key, ConvertUtil.ToLong(value));
        } else if (value instanceof String) {
            editor.putString(key, value.toString());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ConvertUtil.ToBoolean(value));
        } else {
            Log.e("PersistentDataSnapshot","Failed setting key value for : "+key+" Value : "+value);
        }

        editor.apply();
        isWriteDirty = true;
    }

}
