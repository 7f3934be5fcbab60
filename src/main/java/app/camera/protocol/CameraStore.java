package app.camera.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.item.ItemList;
import app.item.ItemParcel;

import com.api.apiCamera.manager.CameraService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The cameras the user added, kept in the app's preferences: DID (title), password (subtitle),
 * name (url) and tag of each, in the order they were added. After each change the running camera
 * service reloads its list.
 */
public class CameraStore {

    private static final String TAG = "CameraStore";
    private static final String PREFERENCES = "cameras";
    private static final String KEY_CAMERAS = "camera_list";

    /**
     * The stored cameras, looked up by DID.
     */
    public static class CameraList extends ItemList {

        public List<ItemParcel> getCameras() {
            return getItems();
        }

        public ItemParcel findCamera(String uid) {
            return findByTitle(uid);
        }
    }

    public static synchronized CameraList loadCameras(Context context) {
        CameraList list = new CameraList();
        String json = preferences(context).getString(KEY_CAMERAS, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ItemParcel item = new ItemParcel(object.getString("title"),
                        object.optString("subtitle", null), object.optString("url", null));
                item.tag = object.optString("tag", null);
                list.getItems().add(item);
            }
        } catch (JSONException e) {
            Log.e(TAG, "unreadable camera list", e);
        }
        return list;
    }

    /**
     * Adds the camera, or replaces the stored one with the same DID.
     */
    public static void addCamera(Context context, ItemParcel item) {
        updateCamera(context, item);
    }

    /**
     * Replaces the stored camera with the same DID, or adds it at the end.
     */
    public static void updateCamera(Context context, ItemParcel item) {
        synchronized (CameraStore.class) {
            CameraList list = loadCameras(context);
            int index = list.getItems().indexOf(item);
            if (index >= 0) {
                list.getItems().set(index, item);
            } else {
                list.getItems().add(item);
            }
            save(context, list);
        }
        reload(context);
    }

    /**
     * Removes the stored camera with the same DID; null is ignored.
     */
    public static void removeCamera(Context context, ItemParcel item) {
        if (item == null) {
            return;
        }
        synchronized (CameraStore.class) {
            CameraList list = loadCameras(context);
            list.getItems().remove(item);
            save(context, list);
        }
        reload(context);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void save(Context context, CameraList list) {
        JSONArray array = new JSONArray();
        try {
            for (ItemParcel item : list.getItems()) {
                JSONObject object = new JSONObject();
                object.put("title", item.title);
                object.put("subtitle", item.subtitle);
                object.put("url", item.url);
                object.put("tag", item.tag);
                array.put(object);
            }
        } catch (JSONException e) {
            Log.e(TAG, "camera not saved", e);
            return;
        }
        preferences(context).edit().putString(KEY_CAMERAS, array.toString()).commit();
    }

    /**
     * Tells the running camera service to take the stored list again.
     */
    private static void reload(Context context) {
        if (CameraService.isInitialized()) {
            CameraService.loadCameras(context);
        }
    }
}
