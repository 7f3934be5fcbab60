package app.camera.listener;

import app.item.ItemParcel;

/**
 * Outcome of a test connection to a camera being added (CameraConnector). The methods are called
 * from the event thread, not the UI thread.
 */
public interface CameraCallback {

    /**
     * The camera answered and accepted the password; it has been stored.
     */
    void onCameraStart();

    /**
     * The DID is malformed or unknown to the P2P server.
     */
    void onInvalidDid();

    /**
     * A camera with this DID is already stored.
     */
    void onError();

    /**
     * The camera refused the password, or the password is too long.
     */
    void onWrongPassword();

    /**
     * The connection failed: status is 5005 and code the P2P error.
     */
    void onConnectionFailed(int status, int code);

    /**
     * The camera answered outside an add request.
     */
    void onCameraInfo(ItemParcel item);
}
