/*
 * Turns a JSON object's Lives array into DeviceInfo entries, each holding the entry's name, its
 * url as value, and an enabled flag.
 */
package fr.lorvivik.homemotion.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fr.lorvivik.homemotion.model.DeviceInfo;

public class LivesParser {

    public static List<DeviceInfo> parseLives(JSONObject json) {

        List<DeviceInfo> list = new ArrayList<DeviceInfo>();

        try {
            JSONArray livesArray = json.getJSONArray("Lives");
            final int len = livesArray.length();
            for(int i=0; i<len; i++) {
                DeviceInfo deviceInfo = new DeviceInfo();
                JSONObject lives = livesArray.getJSONObject(i);
                deviceInfo.name = lives.getString("name");
                // Required field, its value is not used
                lives.getString("mac_address");
                final String url = lives.getString("url");
                deviceInfo.value = url;

                // enabled is true when there is no status field; when there is one, it is true
                // only if the status equals running exactly, so stopped gives false.
                if(lives.has("status")) {
                    final String status = lives.getString("status");

                    if((status!= null) && (status.equals("running"))) {
                        deviceInfo.enabled = true;
                    }
                    else {
                        deviceInfo.enabled = false;
                    }
                }
                else {
                    deviceInfo.enabled = true;
                }

                // An entry missing name, mac_address or url stops the loop, and the entries
                // already added are returned. A missing Lives array gives an empty list.
                list.add(deviceInfo);
            }
        }
        catch (JSONException e) {

        }

        return list;
    }
}
