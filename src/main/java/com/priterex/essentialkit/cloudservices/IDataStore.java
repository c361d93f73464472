package com.priterex.essentialkit.cloudservices;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A key-value store that records whether it was read or written since its flags were cleared.
 */
public interface IDataStore {
    void clear();

    /**
     * After this call, isReadDirty and isWriteDirty both report false until the next read or
     * write.
     */
    void clearDirtyFlags();

    JSONObject getDataAsJSONObject();

    Iterator<String> getKeys();

    Object getValue(String key);

    boolean isReadDirty();

    boolean isWriteDirty();

    void load(JSONObject jsonObject) throws JSONException;

    void remove(String key);

    void setValue(String key, Object value);
}
