/*
 * Stand-in for the session information structure of the P2P transport library (a native library
 * no registry serves). PPPP_APIs.PPPP_Check fills it.
 */
package com.p2p.pppp_api;

public class st_PPPP_Session {

    /**
     * 0: direct (P2P) connection, 1: relayed by a server.
     */
    int mode = -1;

    public int getMode() {
        return mode;
    }
}
