package app.camera.protocol;

import com.p2p.pppp_api.PPPP_APIs;

/**
 * Starts and stops the P2P library. Both may be called again: the library answers an init while
 * initialized with "already initialized" and keeps its sessions.
 */
public class SdkLifecycle {

    /**
     * Init string of the P2P servers; empty, the library then reaches its servers its own way.
     */
    private static final byte[] INIT_STRING = new byte[0];

    public static void init() {
        PPPP_APIs.PPPP_Initialize(INIT_STRING);
    }

    public static void release() {
        PPPP_APIs.PPPP_DeInitialize();
    }
}
