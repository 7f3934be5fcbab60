/*
 * Reads a status reply into a Counter holding status_code.
 */
package fr.lorvivik.homemotion.parser;

import org.json.JSONException;
import org.json.JSONObject;

import fr.lorvivik.homemotion.model.Counter;

public class StatusParser {

    public static Counter parse(JSONObject jsonObject) {

        Counter counter = new Counter();

        try {
            // If any of the four keys is missing or of the wrong type, null is returned instead of
            // a Counter, so callers must check for null.
            counter.statusCode = jsonObject.getInt("status_code");
            // Required fields, their values are not used
            jsonObject.getString("extended_code");
            jsonObject.getString("developer_message");
            jsonObject.getString("message");
        }
        catch (JSONException e) {

            return null;
        }

        return counter;
    }
}
