/*
 * Stand-in for the central's camera page, u_regcam.htm (part of the stand-in central, see CentraleServer). It shows
 * the surveillance camera of the house and, when its button is posted ("hidden=hidden&<button name>=<camera id>"),
 * has the camera take a picture now, which the camera sends to the photo portal it is connected to (see
 * PortalServer, connected with portal(...)); the journal records it. A post without that button gets the central's
 * error page.
 * Page layout read by the app: two elements of class "arrowmiddlelite", the first the camera's button (name: the
 * button, value: the camera's id), the second the camera's state (name: its status, value: its mode).
 */
package standin;

import java.util.Map;

public class CameraPage implements CentraleServer.Page {

    public static final String NAME = "u_regcam.htm";
    public static final String BUTTON = "btn_camsnap";
    public static final String CAMERA = "cam1";

    private final JournalPage journal;
    private PortalServer portal;
    private int pictures;

    private CameraPage(JournalPage journal) {
        this.journal = journal;
    }

    public static CameraPage register(CentraleServer central, JournalPage journal) {
        CameraPage page = new CameraPage(journal);
        central.page(NAME, page);
        return page;
    }

    /** Connects the camera to the portal that receives its pictures. */
    public synchronized void portal(PortalServer portal) {
        this.portal = portal;
    }

    /** @return how many pictures the camera took on demand. */
    public synchronized int getPictures() {
        return pictures;
    }

    @Override
    public synchronized String get(CentraleServer central) {
        return "<html><head><meta charset=\"utf-8\"/><title>Caméra</title></head><body>\n"
                + "<form method=\"post\" action=\"" + NAME + "\"><input type=\"hidden\" name=\"hidden\" value=\"hidden\"/>\n"
                + "<p>Caméra de surveillance " + CAMERA + "</p>\n"
                + "<input type=\"submit\" class=\"arrowmiddlelite\" name=\"" + BUTTON + "\" value=\"" + CAMERA + "\"/>\n"
                + "<input type=\"hidden\" class=\"arrowmiddlelite\" name=\"" + (portal != null ? "online" : "offline")
                + "\" value=\"surveillance\"/>\n</form></body></html>\n";
    }

    @Override
    public synchronized String post(CentraleServer central, Map<String, String> form) {
        if (!CAMERA.equals(form.get(BUTTON))) {
            return null;
        }
        pictures++;
        journal.add("Photo de surveillance", "Caméra " + CAMERA, "");
        if (portal != null) {
            portal.takePicture(CAMERA);
        }
        return get(central);
    }
}
