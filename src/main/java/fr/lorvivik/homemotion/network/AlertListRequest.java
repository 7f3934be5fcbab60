/*
 * Supplies the parsing step for a JsonRequest: the JSON object of a response is handed to
 * AlertJsonParser.parseAlertList and returned as a list of alert items.
 */
package fr.lorvivik.homemotion.network;

import android.content.Context;

import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.parser.AlertJsonParser;

import java.util.List;

import org.json.JSONObject;

public class AlertListRequest extends JsonRequest<List<DataItem>> {

    public AlertListRequest(Context context) {
        super(context);
    }

    @Override
    protected List<DataItem> parseResponse(JSONObject jsonObject) {
        return AlertJsonParser.parseAlertList(jsonObject);
    }
}
