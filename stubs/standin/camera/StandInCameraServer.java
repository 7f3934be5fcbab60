/*
 * Stand-in camera server: plays the IP cameras (and their P2P servers) that the app reaches
 * through the P2P library, for tests and for running the app without a camera. It listens on a
 * TCP port of this machine; the P2P stand-in (stubs/com/p2p/pppp_api) connects to it and sends the
 * DID, the server answers 0 when it has a camera of that DID (-8 for an unknown DID prefix, -4
 * for an unknown DID) and the camera then speaks the camera protocol on that connection (see
 * CameraSession).
 *
 * Run it alone: java -cp <classes>:<jcodec jar> standin.camera.StandInCameraServer [port [DID
 * password]...]; without arguments it listens on 9570 (the P2P stand-in's default address,
 * localhost:9570) with camera CGSF-123456-ABCDE, password 123456, and recordings every three hours
 * over the last days.
 */
package standin.camera;

import com.p2p.pppp_api.PPPP_APIs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInCameraServer {

    private final ServerSocket serverSocket;
    private final Map<String, StandInCamera> cameras = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    /**
     * Listens on the loopback address; port 0 picks a free port (see getPort).
     */
    public StandInCameraServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public StandInCamera addCamera(StandInCamera camera) {
        cameras.put(camera.getDid(), camera);
        return camera;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * The address to give the P2P stand-in (its system property PPPP_APIs.SERVER_PROPERTY).
     */
    public String getAddress() {
        return "localhost:" + getPort();
    }

    public StandInCameraServer start() {
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "standin-camera-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (StandInCamera camera : cameras.values()) {
            camera.dropSessions();
        }
    }

    private void accept() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread opener = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        open(socket);
                    }
                }, "standin-camera-hello");
                opener.setDaemon(true);
                opener.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Reads the DID the P2P stand-in sends and hands the connection to that camera.
     */
    private void open(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            int channel = in.readUnsignedByte();
            byte[] hello = new byte[in.readInt()];
            in.readFully(hello);
            String did = new String(hello, StandardCharsets.UTF_8);
            StandInCamera camera = cameras.get(did);
            int result = channel != PPPP_APIs.HELLO_CHANNEL ? PPPP_APIs.ERROR_PPPP_INVALID_ID
                    : camera != null ? 0 : (knownPrefix(did) ? PPPP_APIs.ERROR_PPPP_INVALID_ID : PPPP_APIs.ERROR_PPPP_INVALID_PREFIX);
            synchronized (out) {
                out.writeByte(PPPP_APIs.HELLO_CHANNEL);
                out.writeInt(4);
                out.writeInt(result);
                out.flush();
            }
            if (result == 0) {
                new CameraSession(camera, socket, in, out).start();
            } else {
                socket.close();
            }
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private boolean knownPrefix(String did) {
        String prefix = did.split("-", 2)[0];
        for (String known : cameras.keySet()) {
            if (known.split("-", 2)[0].equals(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PPPP_APIs.DEFAULT_PORT;
        StandInCameraServer server = new StandInCameraServer(port);
        if (args.length < 3) {
            args = new String[]{String.valueOf(port), "CGSF-123456-ABCDE", "123456"};
        }
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = 1; i + 1 < args.length; i += 2) {
            StandInCamera camera = new StandInCamera(args[i], args[i + 1], "IPCAM-PT-TALK", 32768);
            for (int r = 1; r <= 45; r++) {
                camera.addRecording(now - r * 3 * 3600 * 1000L, 60);
            }
            server.addCamera(camera);
        }
        server.start();
        System.out.println("stand-in cameras " + server.cameras.keySet() + " on " + server.getAddress());
        Thread.currentThread().join();
    }
}
