/*
 * Holds a JSON object of key-value pairs in memory and tracks reads and writes with two flags.
 * getValue sets the read flag, a successful setValue sets the write flag, and only clearDirtyFlags
 * resets them; clear, remove and load leave them alone. CloudServices uses it to parse a remote
 * snapshot before merging.
 */
package com.priterex.essentialkit.cloudservices;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryDataStore implements IDataStore {
    private boolean isReadDirty;
    private boolean isWriteDirty;
    private JSONObject data;

    public MemoryDataStore() {
        data = new JSONObject();
    }

    public void clear() {
        data = new JSONObject();
    }

    public void clearDirtyFlags() {
        isReadDirty = false;
        isWriteDirty = false;
    }

    @Override
    public JSONObject getDataAsJSONObject() {
        JSONObject transformedData;
        try {
            // Copies through JSON text, so callers can't change the stored object.
            transformedData = new JSONObject(data.toString());
        } catch (JSONException e) {
            Log.w("MemoryDataStore", "Failed creating json object from existing data");
            return new JSONObject();
        }
        return transformedData;
    }

    public Iterator<String> getKeys() {
        return data.keys();
    }

    public Object getValue(String key) {
        isReadDirty = true;
        // A missing key gives null.
        return data.opt(key);
    }

    public boolean isReadDirty() {
        return isReadDirty;
    }

    public boolean isWriteDirty() {
        return isWriteDirty;
    }

    public void load(JSONObject json) throws JSONException {
        // Stores a copy, so later changes to the argument don't affect this store.
        data = new JSONObject(json.toString());
    }

    public void remove(String key) {
        data.remove(key);
    }

    public void setValue(String key, Object value) {
        try {
            data.put(key, value);
            // Set only when put succeeds. JSONObject rejects NaN or infinite numbers, and then the
            // flag stays as it was.
            isWriteDirty = true;
        } catch (JSONException e) {
            Log.e("MemoryDataStore", "Failed setting data for key : " + key);
            e.printStackTrace();
        }
    }
}
