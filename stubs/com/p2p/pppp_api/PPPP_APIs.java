/*
 * Stand-in for the P2P transport library (PPPP, a native library no registry serves), with its
 * calls, error codes and blocking behaviour. Instead of reaching a device through P2P servers, a
 * session is a TCP connection to the stand-in camera server (stubs/standin/camera) found at the
 * address in the system property "pppp.server" (host:port, "localhost:9570" when unset). On the
 * connection every write is one message: channel (1 byte), length (4 bytes, big-endian), bytes.
 * It opens with a message on channel 255 holding the DID, answered by one holding the result
 * (4 bytes, big-endian: 0, or the library's error for an unknown DID or prefix). A reader thread
 * per session fills one buffer per channel, which PPPP_Read serves.
 */
package com.p2p.pppp_api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PPPP_APIs {

    public static final int ERROR_PPPP_SUCCESSFUL = 0;
    public static final int ERROR_PPPP_NOT_INITIALIZED = -1;
    public static final int ERROR_PPPP_ALREADY_INITIALIZED = -2;
    public static final int ERROR_PPPP_TIME_OUT = -3;
    public static final int ERROR_PPPP_INVALID_ID = -4;
    public static final int ERROR_PPPP_INVALID_PARAMETER = -5;
    public static final int ERROR_PPPP_DEVICE_NOT_ONLINE = -6;
    public static final int ERROR_PPPP_INVALID_PREFIX = -8;
    public static final int ERROR_PPPP_INVALID_SESSION_HANDLE = -11;
    public static final int ERROR_PPPP_SESSION_CLOSED_REMOTE = -12;
    public static final int ERROR_PPPP_SESSION_CLOSED_TIMEOUT = -13;
    public static final int ERROR_PPPP_SESSION_CLOSED_CALLED = -14;

    public static final String SERVER_PROPERTY = "pppp.server";
    public static final int DEFAULT_PORT = 9570;
    public static final String DEFAULT_SERVER = "localhost:" + DEFAULT_PORT;
    public static final int HELLO_CHANNEL = 255;
    public static final int CHANNELS = 8;

    /**
     * Bytes a channel holds unread; a message that would go past it is dropped whole, so the
     * channel keeps its framing (the real library makes the sender wait instead).
     */
    private static final int CHANNEL_LIMIT = 4 << 20;
    private static final int CONNECT_TIMEOUT = 3000;

    private static boolean initialized = false;
    private static int nextHandle = 0;
    private static final Map<Integer, Session> sessions = new HashMap<>();

    public static synchronized int PPPP_Initialize(byte[] initString) {
        if (initialized) {
            return ERROR_PPPP_ALREADY_INITIALIZED;
        }
        initialized = true;
        return ERROR_PPPP_SUCCESSFUL;
    }

    public static int PPPP_DeInitialize() {
        List<Session> open;
        synchronized (PPPP_APIs.class) {
            if (!initialized) {
                return ERROR_PPPP_NOT_INITIALIZED;
            }
            initialized = false;
            open = new ArrayList<>(sessions.values());
            sessions.clear();
        }
        for (Session session : open) {
            session.close();
        }
        return ERROR_PPPP_SUCCESSFUL;
    }

    /**
     * Opens a session with the device of this DID; returns its handle (0 or more) or an error:
     * -1 not initialized, -3 server not reached, -4 unknown DID, -8 unknown prefix.
     */
    public static int PPPP_Connect(String did, byte enableLanSearch, int udpPort) {
        synchronized (PPPP_APIs.class) {
            if (!initialized) {
                return ERROR_PPPP_NOT_INITIALIZED;
            }
        }
        if (did == null || did.isEmpty()) {
            return ERROR_PPPP_INVALID_ID;
        }
        Socket socket = new Socket();
        try {
            socket.connect(serverAddress(), CONNECT_TIMEOUT);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(CONNECT_TIMEOUT);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] hello = did.getBytes(StandardCharsets.UTF_8);
            out.writeByte(HELLO_CHANNEL);
            out.writeInt(hello.length);
            out.write(hello);
            out.flush();
            int channel = in.readUnsignedByte();
            int length = in.readInt();
            int result = in.readInt();
            if (channel != HELLO_CHANNEL || length != 4 || result < 0) {
                socket.close();
                return result < 0 ? result : ERROR_PPPP_TIME_OUT;
            }
            socket.setSoTimeout(0);
            Session session = new Session(socket, in, out);
            int handle;
            synchronized (PPPP_APIs.class) {
                handle = nextHandle++;
                sessions.put(handle, session);
            }
            session.start();
            return handle;
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return ERROR_PPPP_TIME_OUT;
        }
    }

    /**
     * A connect on this machine ends at once, so there is nothing to break.
     */
    public static int PPPP_Connect_Break() {
        return ERROR_PPPP_SUCCESSFUL;
    }

    public static int PPPP_Check(int handle, st_PPPP_Session info) {
        Session session = session(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        info.mode = 0;
        return ERROR_PPPP_SUCCESSFUL;
    }

    /**
     * Reads size[0] bytes of the channel into buffer, waiting up to timeoutMs. Returns 0 when all
     * came; otherwise size[0] is set to the bytes read and the result is -3 (time out), -12 (the
     * device closed the session and nothing is left), -14 (closed here while waiting) or -11 (no
     * such session).
     */
    public static int PPPP_Read(int handle, byte channel, byte[] buffer, int[] size, int timeoutMs) {
        Session session = session(handle);
        if (session == null) {
            size[0] = 0;
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        return session.read(channel, buffer, size, timeoutMs);
    }

    /**
     * Sends the first size bytes of buffer as one message; returns size or an error.
     */
    public static int PPPP_Write(int handle, byte channel, byte[] buffer, int size) {
        Session session = session(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        return session.write(channel, buffer, size);
    }

    /**
     * write[0] gets the bytes waiting to be sent (none: writes go out at once), read[0] the bytes
     * waiting to be read on the channel.
     */
    public static int PPPP_Check_Buffer(int handle, byte channel, int[] write, int[] read) {
        Session session = session(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        write[0] = 0;
        read[0] = session.available(channel);
        return ERROR_PPPP_SUCCESSFUL;
    }

    public static int PPPP_Close(int handle) {
        Session session;
        synchronized (PPPP_APIs.class) {
            session = sessions.remove(handle);
        }
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        session.close();
        return ERROR_PPPP_SUCCESSFUL;
    }

    public static int PPPP_ForceClose(int handle) {
        return PPPP_Close(handle);
    }

    private static synchronized Session session(int handle) {
        return sessions.get(handle);
    }

    private static InetSocketAddress serverAddress() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        int colon = server.lastIndexOf(':');
        return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
    }

    private static class Session {
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        private final byte[][] data = new byte[CHANNELS][];
        private final int[] start = new int[CHANNELS];
        private final int[] end = new int[CHANNELS];
        private boolean remoteClosed = false;
        private boolean localClosed = false;

        Session(Socket socket, DataInputStream in, DataOutputStream out) {
            this.socket = socket;
            this.in = in;
            this.out = out;
            for (int i = 0; i < CHANNELS; i++) {
                data[i] = new byte[4096];
            }
        }

        void start() {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive();
                }
            }, "PPPP-session");
            reader.setDaemon(true);
            reader.start();
        }

        private void receive() {
            try {
                while (true) {
                    int channel = in.readUnsignedByte();
                    byte[] message = new byte[in.readInt()];
                    in.readFully(message);
                    if (channel < CHANNELS) {
                        append(channel, message);
                    }
                }
            } catch (IOException | RuntimeException e) {
                synchronized (this) {
                    remoteClosed = true;
                    notifyAll();
                }
            }
        }

        private synchronized void append(int channel, byte[] message) {
            int held = end[channel] - start[channel];
            if (held + message.length > CHANNEL_LIMIT) {
                return;
            }
            if (end[channel] + message.length > data[channel].length) {
                byte[] grown = new byte[Math.max(data[channel].length, 2 * (held + message.length))];
                System.arraycopy(data[channel], start[channel], grown, 0, held);
                data[channel] = grown;
                start[channel] = 0;
                end[channel] = held;
            }
            System.arraycopy(message, 0, data[channel], end[channel], message.length);
            end[channel] += message.length;
            notifyAll();
        }

        synchronized int available(int channel) {
            return channel >= 0 && channel < CHANNELS ? end[channel] - start[channel] : 0;
        }

        synchronized int read(int channel, byte[] buffer, int[] size, int timeoutMs) {
            int wanted = size[0];
            if (channel < 0 || channel >= CHANNELS || wanted < 0 || wanted > buffer.length) {
                size[0] = 0;
                return ERROR_PPPP_INVALID_PARAMETER;
            }
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (available(channel) < wanted && !remoteClosed && !localClosed) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    break;
                }
                try {
                    wait(remaining);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (localClosed) {
                size[0] = 0;
                return ERROR_PPPP_SESSION_CLOSED_CALLED;
            }
            int count = Math.min(available(channel), wanted);
            System.arraycopy(data[channel], start[channel], buffer, 0, count);
            start[channel] += count;
            if (start[channel] == end[channel]) {
                start[channel] = 0;
                end[channel] = 0;
            }
            size[0] = count;
            if (count == wanted) {
                return ERROR_PPPP_SUCCESSFUL;
            }
            return remoteClosed ? ERROR_PPPP_SESSION_CLOSED_REMOTE : ERROR_PPPP_TIME_OUT;
        }

        int write(int channel, byte[] buffer, int size) {
            synchronized (this) {
                if (remoteClosed) {
                    return ERROR_PPPP_SESSION_CLOSED_REMOTE;
                }
                if (localClosed) {
                    return ERROR_PPPP_INVALID_SESSION_HANDLE;
                }
            }
            if (channel < 0 || channel >= CHANNELS || size < 0 || size > buffer.length) {
                return ERROR_PPPP_INVALID_PARAMETER;
            }
            try {
                synchronized (out) {
                    out.writeByte(channel);
                    out.writeInt(size);
                    out.write(buffer, 0, size);
                    out.flush();
                }
                return size;
            } catch (IOException e) {
                synchronized (this) {
                    remoteClosed = true;
                    notifyAll();
                }
                return ERROR_PPPP_SESSION_CLOSED_REMOTE;
            }
        }

        void close() {
            synchronized (this) {
                localClosed = true;
                notifyAll();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
