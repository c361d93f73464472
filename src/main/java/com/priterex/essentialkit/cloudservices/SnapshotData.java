/*
 * Wraps an IDataStore as the contents of a cloud snapshot and reserves two internal keys for a
 * numeric tag and a version code. load reads raw snapshot bytes as JSON text or as Base64-encoded
 * JSON and replaces the store's contents with the result. copy and updateFrom pull data from
 * another instance, while getChangedKeys and hasSameTag compare two instances. toString writes the
 * store back out as JSON and leaves out the internal keys unless asked.
 */
package com.priterex.essentialkit.cloudservices;

import android.util.Base64;
import android.util.Log;

import com.priterex.essentialkit.utilities.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotData {
    /**
     * getKeys(false) and toString(false) skip these two keys, so the keys stay out of user-facing
     * key lists and JSON.
     */
    public final String TAG_KEY = "cpnp-snapshot-tag-key";
    public final String VERSION_CODE_KEY = "cpnp-snapshot-version-code-key";

    private Meta meta = new Meta(0, 0);

    private IDataStore dataStore;
    private boolean isWriteDirty;

    public SnapshotData(IDataStore dataStore) {
        this.dataStore = dataStore;
    }

    private void init(JSONObject data) {
        try {
            dataStore.load(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isWriteDirty = true;
    }

    public void clearDirtyFlags() {
        dataStore.clearDirtyFlags();
    }

    /**
     * Unlike updateFrom, this replaces the whole store through load, so keys missing from other
     * are dropped; on a JSON error the store is left empty.
     */
    public void copy(SnapshotData other) {
        try {
            dataStore.load(other.dataStore.getDataAsJSONObject());
        } catch (JSONException e) {
            Log.e("SnapshotData", "Failed copying from other snapshotdata!");
            dataStore.clear();
        }
    }

    /**
     * Returns the keys whose values differ, checked in both directions. For example, {a:1,b:2}
     * against {a:1,c:3} gives b from the first pass and c from the second. Values are compared
     * with equals, so a key missing on one side counts as changed.
     */
    public List<String> getChangedKeys(SnapshotData other, boolean includeInternal) {
        ArrayList<String> res = new ArrayList<String>();
        Iterator<String> it = getKeys(includeInternal);
        while (it.hasNext()) {
            String key = it.next();
            try {
                if (!getValue(key).equals(other.getValue(key)))
                    res.add(key);
            } catch (Exception e) {
                res.add(key);
            }
        }

        it = other.getKeys(includeInternal);
        while (it.hasNext()) {
            String key = it.next();
            // The contains check keeps keys already found in the first pass from being listed
            // twice.
            if (!res.contains(key) && !other.getValue(key).equals(getValue(key))) {
                res.add(key);
            }
        }
        return res;
    }

    public Iterator<String> getKeys(boolean includeInternal) {
        List<String> keys = new ArrayList<String>();
        Iterator<String> iterator = dataStore.getKeys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!includeInternal && (key.equals(TAG_KEY) || key.equals(VERSION_CODE_KEY))) {
                continue;
            }

            keys.add(key);
        }

        return keys.iterator();
    }

    /**
     * Returns 0 when no tag has been stored; otherwise the value is cast to Long, matching the
     * Long that setTag writes.
     */
    public long getTag() {
        Object lVal = dataStore.getValue(TAG_KEY);
        if (lVal != null) {
            return (Long) lVal;
        } else {
            return 0;
        }
    }

    public Object getValue(String key) {
        return dataStore.getValue(key);
    }

    public boolean hasSameTag(SnapshotData other) {
        return getTag() == other.getTag();
    }

    public boolean isWriteDirty() {
        return dataStore.isWriteDirty();
    }

    public void load(JSONObject data) {
        init(data);
    }

    /**
     * Tries the bytes first as JSON text, then as Base64 that decodes to JSON. If the string is
     * empty or neither parse succeeds, the store is reset to an empty object.
     */
    public void load(byte[] data) {
        String dataStr = new String(data, StringUtil.CHAR_SET);
        JSONObject obj = null;
        if (!StringUtil.isNullOrEmpty(dataStr)) {
            try {
                obj = new JSONObject(dataStr);
                init(obj);
                return;
            } catch (Exception e) {
            }
            //try to convert it as base64 string
            try {

                byte[] decodedString = Base64.decode(dataStr, Base64.DEFAULT);
                obj = new JSONObject(new String(decodedString, "UTF-8"));
                init(obj);
                return;
            } catch (JSONException | IllegalArgumentException e) {
            } catch (UnsupportedEncodingException e) {

            }
        }

        init(new JSONObject());
    }

    public void remove(String key) {
        dataStore.remove(key);
    }

    public void setTag(long timeStamp) {
        dataStore.setValue(TAG_KEY, timeStamp);
    }

    public void setValue(String key, Object value) {
        dataStore.setValue(key, value);
    }

    public void setVersionCode(int versionCode) {
        dataStore.setValue(VERSION_CODE_KEY, new Long(versionCode));
    }

    @Override
    public String toString() {
        return toString(false);
    }

    public String toString(boolean includeTags) {
        JSONObject obj = dataStore.getDataAsJSONObject();
        if (!includeTags) {
            obj.remove(TAG_KEY);
            obj.remove(VERSION_CODE_KEY);
        }
        return obj.toString();
    }

    /**
     * Copies every key of other, the internal tag and version code included, over this store; keys
     * that exist only here are kept.
     */
    public void updateFrom(SnapshotData other) {
        Iterator<String> it = other.getKeys(true);
        while (it.hasNext()) {
            String key = it.next();

            try {
                this.dataStore.setValue(key, other.dataStore.getValue(key));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public class Meta {
        private long tag;
        private int versionCode;

        public Meta(long tag, int versionCode) {
            this.tag = tag;
            this.versionCode = versionCode;
        }
    }
}
