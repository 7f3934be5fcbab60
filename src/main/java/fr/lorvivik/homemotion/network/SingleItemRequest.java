/*
 * A JsonRequest whose parseResponse turns the JSON object of a response into a single Counter
 * through StatusParser.parse.
 */
package fr.lorvivik.homemotion.network;

import android.content.Context;

import fr.lorvivik.homemotion.parser.StatusParser;
import fr.lorvivik.homemotion.model.Counter;

import org.json.JSONObject;

public class SingleItemRequest extends JsonRequest<Counter> {
    public SingleItemRequest(final Context context) {
        super(context);
    }

    @Override
    protected Counter parseResponse(JSONObject jsonObject) {
        return StatusParser.parse(jsonObject);
    }
}
