/*
 * Null-tolerant JSON lookup: a missing parent object gives null instead of throwing.
 */
package api;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiJsonUtils {

    /**
     * The array under the key, or null when there is none.
     */
    public static JSONArray optJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
