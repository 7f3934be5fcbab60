package app.camera.protocol;

/**
 * Holds the one object to tell when the camera SDK goes away (the camera service, which then
 * releases its cameras).
 */
public class CallbackHolder {

    public interface Callback {
        void onEvent();
    }

    private static Callback callback;

    public static synchronized void setCallback(Callback newCallback) {
        callback = newCallback;
    }
}
