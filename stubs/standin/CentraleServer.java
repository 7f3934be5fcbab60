/*
 * Stand-in for the alarm central, a device on the user's network that can't be had here: a small HTTP server
 * (the JDK's com.sun.net.httpserver) on a loopback port, written from what the app reads and posts. It keeps
 * what it is given (the access code, the authentication card, the sessions, the zones and faults that
 * status.xml reports) so that a screen shows the result of what the user did. Pages are served under the
 * language folder LANGUAGE; pages of further screens are registered with {@link #page}.
 * Start it alone with: java -cp target/classes standin.CentraleServer [port] [access code]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class CentraleServer {

    public static final String LANGUAGE = "fr";
    /** The card of the central: 5 rows (1 to 5) of 6 columns (A to F). */
    public static final String[][] CARD = {
            {"5032", "0831", "3064", "0594", "5446", "1555"},
            {"7829", "8374", "3421", "3675", "5665", "5212"},
            {"1026", "1739", "2579", "8449", "8707", "7626"},
            {"0531", "9407", "9542", "1998", "7371", "6537"},
            {"0817", "7003", "0265", "0213", "4844", "0585"},
    };

    /** A page of the language folder: answers a GET, and a POST of its form (null when it takes none). */
    public interface Page {
        String get(CentraleServer central);

        String post(CentraleServer central, Map<String, String> form);
    }

    private final HttpServer server;
    private final String accessCode;
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final Random random = new Random();
    private String challenge;
    private String lastError;

    /** What the version page cfg/vers reports; null for an older central, which has no such page. */
    public volatile String version = "v2_1";

    /** What status.xml reports: the zones A, B, C ("on"/"off") and the faults ("ok" or a fault). */
    public final Map<String, String> status = new LinkedHashMap<>();

    /** The pages of the language folder that keep state, registered in the constructor. */
    public final JournalPage journal;
    public final PilotagePage pilotage;
    public final ElementListPage elements;
    public final ScenarioPages scenarios;
    public final CameraPage camera;

    public CentraleServer(int port, String accessCode) throws IOException {
        this.accessCode = accessCode;
        status.put("zone0", "off");
        status.put("zone1", "off");
        status.put("zone2", "off");
        status.put("defaut0", "ok");
        status.put("defaut1", "ok");
        status.put("defaut2", "ok");
        status.put("defaut3", "ok");
        status.put("defaut4", "ok");
        status.put("gsm", "ok");
        status.put("recgsm", "4");
        status.put("opegsm", "Orange");
        status.put("camera", "ok");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        newChallenge();
        journal = JournalPage.register(this);
        pilotage = PilotagePage.register(this, journal);
        elements = ElementListPage.register(this, journal);
        scenarios = ScenarioPages.register(this);
        camera = CameraPage.register(this, journal);
    }

    public static CentraleServer start(int port, String accessCode) throws IOException {
        CentraleServer central = new CentraleServer(port, accessCode);
        central.server.start();
        return central;
    }

    public static void main(String[] args) throws IOException {
        CentraleServer central = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "1234");
        System.out.println("Stand-in central on 127.0.0.1:" + central.getPort() + ", access code " + central.accessCode);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The number of open sessions. */
    public synchronized int sessionCount() {
        return sessions.size();
    }

    /** Registers a page of the language folder, e.g. "u_pilotage.htm". */
    public void page(String name, Page page) {
        pages.put(name, page);
    }

    private void newChallenge() {
        challenge = "" + (char) ('A' + random.nextInt(6)) + (1 + random.nextInt(5));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> form = post ? parseForm(exchange.getRequestBody()) : new LinkedHashMap<String, String>();
        String folder = "/" + LANGUAGE + "/";
        if (path.equals("/cfg/vers") && version == null) {
            reply(exchange, 404, "<html><body>Not found</body></html>", "text/html");
        } else if (path.equals("/cfg/vers")) {
            reply(exchange, 200, "<html><body>" + version + "</body></html>", "text/html");
        } else if (path.equals("/")) {
            redirect(exchange, folder + "login.htm", null);
        } else if (path.equals(folder + "login.htm") && !post) {
            reply(exchange, 200, loginPage(), "text/html");
        } else if (path.equals(folder + "login.htm")) {
            login(exchange, form);
        } else if (path.equals(folder + "error.htm")) {
            if (post) {
                redirect(exchange, folder + "login.htm", null);
            } else {
                reply(exchange, 200, "<html><body><div id=\"infobox\">" + lastError + "</div></body></html>", "text/html");
            }
        } else if (path.equals("/logout.htm")) {
            sessions.remove(session(exchange));
            redirect(exchange, folder + "login.htm", null);
        } else if (!sessions.contains(session(exchange))) {
            redirect(exchange, folder + "login.htm", null);
        } else if (path.equals("/status.xml")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
            for (Map.Entry<String, String> entry : status.entrySet()) {
                xml.append('<').append(entry.getKey()).append('>').append(entry.getValue())
                        .append("</").append(entry.getKey()).append(">\n");
            }
            reply(exchange, 200, xml.append("</response>").toString(), "text/xml");
        } else if (path.equals(folder + "welcome.htm")) {
            reply(exchange, 200, "<html><body><div id=\"infobox\">Bienvenue</div></body></html>", "text/html");
        } else if (path.startsWith(folder) && pages.containsKey(path.substring(folder.length()))) {
            Page page = pages.get(path.substring(folder.length()));
            String body = post ? page.post(this, form) : page.get(this);
            if (body == null) {
                error(exchange, "Paramètre d'action incorrect", "0x1004");
            } else {
                reply(exchange, 200, body, "text/html");
            }
        } else {
            reply(exchange, 404, "<html><body>Not found</body></html>", "text/html");
        }
    }

    private String loginPage() {
        return "<html><body><form method=\"post\" action=\"login.htm\"><table>"
                + "<tr><td>Identification</td></tr>"
                + "<tr><td>Saisissez votre code d'accès et le code de la case de votre carte :</td></tr>"
                + "<tr><td><b>" + challenge + "</b></td></tr>"
                + "<tr><td><input type=\"password\" name=\"password\"/><input type=\"text\" name=\"key\"/>"
                + "<input type=\"hidden\" name=\"login\" value=\"u\"/>"
                + "<input type=\"submit\" name=\"btn_login\" value=\"Connexion\"/></td></tr>"
                + "</table></form></body></html>";
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String expectedKey = CARD[challenge.charAt(1) - '1'][challenge.charAt(0) - 'A'];
        newChallenge();
        if (accessCode.equals(form.get("password")) && expectedKey.equals(form.get("key"))) {
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            redirect(exchange, "/" + LANGUAGE + "/welcome.htm", "session=" + session + "; Path=/");
        } else if (!accessCode.equals(form.get("password"))) {
            error(exchange, "Code d'accès incorrect", "0x0812");
        } else {
            error(exchange, "Code de la carte incorrect", "0x1101");
        }
    }

    /** Sends the browser to the central's error page, which shows message and code. */
    private void error(HttpExchange exchange, String message, String code) throws IOException {
        lastError = message + " <b>(" + code + ")</b>";
        redirect(exchange, "/" + LANGUAGE + "/error.htm", null);
    }

    private static String session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("session=")) {
                    return cookie.trim().substring("session=".length());
                }
            }
        }
        return "";
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                // A name posted several times (checkboxes) keeps its values, joined by commas.
                form.merge(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"), (first, next) -> first + "," + next);
            }
        }
        return form;
    }

    private static void redirect(HttpExchange exchange, String location, String cookie) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        if (cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    static void reply(HttpExchange exchange, int code, String body, String type) throws IOException {
        reply(exchange, code, body.getBytes(StandardCharsets.UTF_8), type);
    }

    /** Answers with body, of the given type: text in UTF-8, an image (type "image/...") as it is. */
    static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type.startsWith("image") ? type : type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Writes the script arrays of a page, one a column: "var <name> = ["<row 0's value>",...];" for each of names, from
     * the column of the same index in each row.
     */
    static void scriptArrays(StringBuilder page, String[] names, List<String[]> rows) {
        for (int column = 0; column < names.length; column++) {
            page.append("var ").append(names[column]).append(" = [");
            for (int row = 0; row < rows.size(); row++) {
                page.append(row > 0 ? "," : "").append('"').append(rows.get(row)[column]).append('"');
            }
            page.append("];\n");
        }
    }
}
