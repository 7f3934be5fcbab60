/*
 * A JsonRequest whose parseResponse turns the JSON object of a response into a list of DeviceInfo
 * through LivesParser.parseLives.
 */
package fr.lorvivik.homemotion.network;

import android.content.Context;

import fr.lorvivik.homemotion.model.DeviceInfo;
import fr.lorvivik.homemotion.parser.LivesParser;

import java.util.List;

import org.json.JSONObject;

public class ItemListRequest extends JsonRequest<List<DeviceInfo>> {
    public ItemListRequest(Context context) {
        super(context);
    }

    @Override
    protected List<DeviceInfo> parseResponse(JSONObject jsonObject) {
        return LivesParser.parseLives(jsonObject);
    }
}
