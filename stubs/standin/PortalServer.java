/*
 * Stand-in for the photo portal, https://www.<remote name>/api/v2/..., a server that can't be had here: a small
 * HTTPS server (the JDK's com.sun.net.httpserver) on a loopback port, with a self-signed certificate for
 * www.<domain> that the JDK's keytool makes at its first start. It holds the events of one house (alarms and
 * surveillance rounds, each with its images, archived or not) and the house's live cameras, serves them as the
 * app's parsers read them, and carries out archive and delete on what it holds.
 * Services (GET, signed: "Authorization: Alarme <card cell>:<unix time>:<signature>", the signature being Base64
 * of the hex HMAC-SHA1 of "GET\n<time>\n<path>\n" keyed with the md5 hex of the card's code at that cell; a request
 * not signed with the house's card, or signed more than MAX_SKEW seconds away, gets 401):
 *   services/getAllImages/<house>/[<count>/][<page>/]
 *       {"alarmes":[event...],"rondes":[event...],"alarmes_archives":[event...],"rondes_archives":[event...]}
 *   services/getImagesArchives/<house>/[<count>/][<page>/]  {"alarmes_archives":[...],"rondes_archives":[...]}
 *     all the events, or the archived ones, newest first: page <page> (from 1) of <count> events (20 and 1 when
 *     left out), split by kind;
 *     event: {"id","camera_id","label","timestamp" (unix seconds),"origin","dmSpeed" (images a second),
 *             "thumb" (image path),"images":[image path...]}
 *   services/archiveAlarm/<house>/<id>/<alarme|ronde>/<label>/move_event[_dm]
 *   services/deleteAlarm/<house>/<id>/<alarme|ronde|alarme_archive|ronde_archive>/<label>/delete_event[_dm]
 *     {"status_code","extended_code","developer_message","message"}: 0 done, 1 no such event, 2 the action
 *     ("_dm" for an event whose origin holds "dm") does not fit the event, 1201 the archives are full
 *   services/getCamerasLive/<house>                          {"Lives":[{"name","mac_address","url","status"}]}
 * Images (GET, not signed, as the app's image loader sends no header): images/<house>/<id>/<n>?name=<file name>,
 * a small PNG made on the fly, n = 0 for the thumbnail.
 * Start it alone with: java -cp target/classes standin.PortalServer [port] [domain] [house] (it keeps its keys in
 * target/standin-portal and holds a few events); the app reaches it when www.<domain> resolves to this machine.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {

    /** How far, in seconds, a request's time may be from the portal's. */
    public static final long MAX_SKEW = 600;
    /** The password of the key and trust stores (they hold nothing secret). */
    public static final String STORE_PASSWORD = "standin";

    /** An event of the house: an alarm, or a surveillance round, with its images. */
    public static final class Event {
        public final String id;
        public final boolean round;
        public final String camera;
        public final String origin;
        public final long timestamp;
        public final int images;
        public final int speed;
        public volatile boolean archived;

        Event(String id, boolean round, String camera, String origin, long timestamp, int images, int speed) {
            this.id = id;
            this.round = round;
            this.camera = camera;
            this.origin = origin;
            this.timestamp = timestamp;
            this.images = images;
            this.speed = speed;
        }

        public String label() {
            return (round ? "ronde_" : "alarme_") + id;
        }

        /** The type segment of the archive and delete services. */
        String type() {
            return (round ? "ronde" : "alarme") + (archived ? "_archive" : "");
        }
    }

    private final HttpsServer server;
    private final String domain;
    private final String house;
    private final String[][] card;
    private final List<Event> events = new ArrayList<>();
    /** Live cameras: name, MAC address, running or not. */
    private final List<String[]> lives = new ArrayList<>();
    private int nextId = 1;
    private int archiveLimit = 10;
    private int refused;

    /**
     * @param domain   the portal's domain, served as www.domain (the app's remote name)
     * @param house    the house's identifier (the app's sub-domain)
     * @param card     the house's authentication card, 5 rows (1 to 5) of 6 columns (A to F)
     * @param keyDir   where the key store (made once) and the trust store (www.domain's certificate) are kept
     */
    public PortalServer(int port, String domain, String house, String[][] card, File keyDir) throws IOException {
        this.domain = domain;
        this.house = house;
        this.card = card;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyDir, "www." + domain)));
        server.createContext("/api/v2/", this::handle);
    }

    public static PortalServer start(String domain, String house, String[][] card, File keyDir) throws IOException {
        PortalServer portal = new PortalServer(0, domain, house, card, keyDir);
        portal.server.start();
        return portal;
    }

    public static void main(String[] args) throws IOException {
        String domain = args.length > 1 ? args[1] : "homemotion.test";
        PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443, domain,
                args.length > 2 ? args[2] : "maison", CentraleServer.CARD, new File("target/standin-portal"));
        long now = System.currentTimeMillis() / 1000;
        portal.add(false, "cam1", "dm", now - 7200, 3, 2);
        portal.add(true, "cam1", "surveillance", now - 3600, 1, 1);
        portal.addLive("Entrée", "00:11:22:33:44:55", true);
        portal.server.start();
        System.out.println("Stand-in portal on port " + portal.getPort() + " for www." + domain
                + " (trust store target/standin-portal/trust.jks, password " + STORE_PASSWORD + ")");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app's remote name that reaches this portal: the domain and the port it listens on. */
    public String getRemoteName() {
        return domain + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an event that the house's cameras sent. */
    public synchronized Event add(boolean round, String camera, String origin, long timestamp, int images, int speed) {
        Event event = new Event(Integer.toString(nextId++), round, camera, origin, timestamp, images, speed);
        events.add(event);
        return event;
    }

    /** The picture that a camera takes on demand: a surveillance round of one image, now. */
    public Event takePicture(String camera) {
        return add(true, camera, "surveillance", System.currentTimeMillis() / 1000, 1, 1);
    }

    /** Forgets an event, as when it is deleted from another phone. */
    public synchronized void remove(Event event) {
        events.remove(event);
    }

    public synchronized void addLive(String name, String mac, boolean running) {
        lives.add(new String[]{name, mac, running ? "running" : "stopped"});
    }

    /** How many events may be archived at most. */
    public synchronized void setArchiveLimit(int archiveLimit) {
        this.archiveLimit = archiveLimit;
    }

    /** @return the events held, archived or not. */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    /** @return how many requests were refused for their signature. */
    public synchronized int getRefused() {
        return refused;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] segments = path.substring("/api/v2/".length()).split("/");
        if (segments.length == 4 && segments[0].equals("images") && segments[1].equals(house)) {
            Event event = find(segments[2]);
            int n = segments[3].matches("\\d+") ? Integer.parseInt(segments[3]) : -1;
            if (event == null || n < 0 || n > event.images) {
                CentraleServer.reply(exchange, 404, status(1, "not_found", "Image inconnue"), "application/json");
            } else {
                CentraleServer.reply(exchange, 200, image(event, n), "image/png");
            }
        } else if (segments.length < 3 || !segments[0].equals("services")) {
            CentraleServer.reply(exchange, 404, status(404, "not_found", "Service inconnu"), "application/json");
        } else if (!"GET".equals(exchange.getRequestMethod()) || !signed(exchange, path)) {
            refused++;
            CentraleServer.reply(exchange, 401, status(401, "unauthorized", "Signature refusée"), "application/json");
        } else if (!segments[2].equals(house)) {
            CentraleServer.reply(exchange, 404, status(404, "not_found", "Maison inconnue"), "application/json");
        } else {
            String body = service(segments);
            if (body == null) {
                CentraleServer.reply(exchange, 404, status(404, "not_found", "Service inconnu"), "application/json");
            } else {
                CentraleServer.reply(exchange, 200, body, "application/json");
            }
        }
    }

    /** The JSON answer of a service, null for an unknown one. segments: "services", name, house, parameters. */
    private String service(String[] segments) {
        switch (segments[1]) {
            case "getAllImages":
            case "getImagesArchives": {
                boolean archives = segments[1].equals("getImagesArchives");
                for (int i = 3; i < segments.length; i++) {
                    if (i > 4 || !segments[i].matches("[1-9]\\d{0,5}")) {
                        return null;
                    }
                }
                int count = segments.length > 3 ? Integer.parseInt(segments[3]) : 20;
                int page = segments.length > 4 ? Integer.parseInt(segments[4]) : 1;
                List<Event> held = new ArrayList<>();
                for (Event event : events) {
                    if (event.archived || !archives) {
                        held.add(event);
                    }
                }
                held.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));
                List<Event> shown = held.subList(Math.min(held.size(), (page - 1) * count), Math.min(held.size(), page * count));
                String json = "\"alarmes_archives\":" + toJson(shown, false, true) + ",\"rondes_archives\":" + toJson(shown, true, true);
                return "{" + (archives ? "" : "\"alarmes\":" + toJson(shown, false, false) + ",\"rondes\":" + toJson(shown, true, false) + ",") + json + "}";
            }
            case "archiveAlarm":
            case "deleteAlarm": {
                if (segments.length != 7) {
                    return null;
                }
                boolean delete = segments[1].equals("deleteAlarm");
                Event event = find(segments[3]);
                if (event == null || !event.type().equals(segments[4]) || !event.label().equals(segments[5])
                        || !delete && event.archived) {
                    return status(1, "not_found", "Evénement inconnu");
                }
                String action = (delete ? "delete_event" : "move_event") + (event.origin.contains("dm") ? "_dm" : "");
                if (!action.equals(segments[6])) {
                    return status(2, "bad_action", "Action incorrecte pour cet événement");
                }
                if (delete) {
                    events.remove(event);
                    return status(0, "ok", "Evénement supprimé");
                }
                int archivedCount = 0;
                for (Event held : events) {
                    archivedCount += held.archived ? 1 : 0;
                }
                if (archivedCount >= archiveLimit) {
                    return status(1201, "archive_limit", "Nombre maximal d'archives atteint");
                }
                event.archived = true;
                return status(0, "ok", "Evénement archivé");
            }
            case "getCamerasLive": {
                StringBuilder json = new StringBuilder("{\"Lives\":[");
                for (String[] live : lives) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"name\":").append(quote(live[0]))
                            .append(",\"mac_address\":").append(quote(live[1]))
                            .append(",\"url\":").append(quote("https://www." + getRemoteName() + "/api/v2/live/" + live[1].replace(":", "")))
                            .append(",\"status\":").append(quote(live[2])).append('}');
                }
                return json.append("]}").toString();
            }
            default:
                return null;
        }
    }

    private Event find(String id) {
        for (Event event : events) {
            if (event.id.equals(id)) {
                return event;
            }
        }
        return null;
    }

    private String toJson(List<Event> shown, boolean rounds, boolean archived) {
        StringBuilder json = new StringBuilder("[");
        for (Event event : shown) {
            if (event.round != rounds || event.archived != archived) {
                continue;
            }
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"id\":").append(quote(event.id))
                    .append(",\"camera_id\":").append(quote(event.camera))
                    .append(",\"label\":").append(quote(event.label()))
                    .append(",\"timestamp\":").append(event.timestamp)
                    .append(",\"origin\":").append(quote(event.origin))
                    .append(",\"dmSpeed\":").append(event.speed)
                    .append(",\"thumb\":").append(quote(imagePath(event, 0)))
                    .append(",\"images\":[");
            for (int n = 1; n <= event.images; n++) {
                json.append(n > 1 ? "," : "").append(quote(imagePath(event, n)));
            }
            json.append("]}");
        }
        return json.append("]").toString();
    }

    private String imagePath(Event event, int n) {
        return "images/" + house + "/" + event.id + "/" + n + "?name=" + event.label() + "-" + n + ".png";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String status(int code, String extended, String message) {
        return "{\"status_code\":" + code + ",\"extended_code\":" + quote(extended)
                + ",\"developer_message\":" + quote(extended + " (" + code + ")") + ",\"message\":" + quote(message) + "}";
    }

    /** A 64x48 PNG: red for an alarm, grey for a round, lighter for each further image. */
    private static byte[] image(Event event, int n) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int shade = Math.min(200, n * 40);
        int rgb = event.round ? (0x80 + shade / 2) * 0x010101 : (0xC0 << 16) | (shade << 8) | shade;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Whether the request carries the signature that the house's card gives for its path and time. */
    private boolean signed(HttpExchange exchange, String path) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Alarme ")) {
            return false;
        }
        String[] parts = authorization.substring("Alarme ".length()).split(":");
        if (parts.length != 3 || !parts[0].matches("[A-F][1-5]") || !parts[1].matches("\\d{1,12}")) {
            return false;
        }
        long time = Long.parseLong(parts[1]);
        if (Math.abs(System.currentTimeMillis() / 1000 - time) > MAX_SKEW) {
            return false;
        }
        String code = card[parts[0].charAt(1) - '1'][parts[0].charAt(0) - 'A'];
        String expected = signature("GET\n" + time + "\n" + path + "\n", code);
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), parts[2].getBytes(StandardCharsets.UTF_8));
    }

    /** Base64 of the hex HMAC-SHA1 of message, keyed with the md5 hex of the card's code. */
    static String signature(String message, String cardCode) {
        try {
            String key = hex(MessageDigest.getInstance("MD5").digest(cardCode.getBytes(StandardCharsets.UTF_8)));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String hmac = hex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(hmac.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The server's TLS context, from the key store keyDir/www.domain.p12, which keytool makes the first time with a
     * self-signed certificate for host. The certificate is also written alone to keyDir/trust.jks, the trust store
     * of a client that must check it (JKS, which the test JVM reads whichever security provider comes first).
     */
    private static SSLContext sslContext(File keyDir, String host) throws IOException {
        File keyFile = new File(keyDir, host + ".p12");
        try {
            if (!keyFile.isFile()) {
                keyDir.mkdirs();
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-alias", "portal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-storetype", "PKCS12",
                        "-keystore", keyFile.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make " + keyFile);
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyFile)) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyStore trust = KeyStore.getInstance("JKS");
            trust.load(null, null);
            trust.setCertificateEntry(host, keys.getCertificate("portal"));
            try (OutputStream out = new FileOutputStream(new File(keyDir, "trust.jks"))) {
                trust.store(out, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }
}
