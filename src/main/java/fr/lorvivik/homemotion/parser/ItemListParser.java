/*
 * Reads an item-list page into a DataElement. The first form's three inputs give the name and
 * value of three clear actions, and the inline script inside the itemlist element gives the items.
 * That script text, cut before "var i = 0;", holds parallel comma-separated arrays that parseItems
 * zips into HouseAlerts. extract works on a jsoup Document, while parseItemPage finds the same
 * script in the raw HTML string and feeds parseItems the same way.
 */
package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import fr.lorvivik.homemotion.model.DataElement;
import fr.lorvivik.homemotion.model.HouseAlerts;

public class ItemListParser extends BaseParser<DataElement> implements Parser {
    /**
     * Expects at least 11 ';'-separated segments in a fixed order: id, label, state, reference,
     * type, battery, box, house, com, door, extra. Fewer segments give an empty list, and any
     * further segments are ignored.
     */
    private List<HouseAlerts> parseItems(final String s) {
        final List<HouseAlerts> elemList = new ArrayList<>();

        String[] elements = s.split(";");

        if (elements.length < 11) return elemList;

        // Only the text between the first and second '=' of a segment is kept; a segment with no
        // '=' throws ArrayIndexOutOfBoundsException.
        final String id = elements[0].split("=")[1];
        final String label = elements[1].split("=")[1];
        final String state = elements[2].split("=")[1];
        final String reference = elements[3].split("=")[1];
        final String type = elements[4].split("=")[1];
        final String battery = elements[5].split("=")[1];
        final String box = elements[6].split("=")[1];
        final String house = elements[7].split("=")[1];
        final String com = elements[8].split("=")[1];
        final String door = elements[9].split("=")[1];
        final String extra = elements[10].split("=")[1];

        // The id array sets the item count, so every other array must have at least as many
        // entries or the loop throws.
        final String[] aid = id.split(",");
        final String[] alabel = label.split(",");
        final String[] astate = state.split(",");
        final String[] areference = reference.split(",");
        final String[] atype = type.split(",");
        final String[] abattery = battery.split(",");
        final String[] abox = box.split(",");
        final String[] ahouse = house.split(",");
        final String[] acom = com.split(",");
        final String[] adoor = door.split(",");
        final String[] aextra = extra.split(",");

        for (int i = 0; i < aid.length; i++) {
            final HouseAlerts houseAlerts = new HouseAlerts();

            // For example, the segment var id = ["1","2"] gives  ["1","2"], which splits into
            // ["1" and "2"], and these clean to 1 and 2.
            final String ida = aid[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String labela = alabel[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String statea = astate[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String referencea = areference[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String typea = atype[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String batterya = abattery[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String boxa = abox[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String housea = ahouse[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String coma = acom[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String doora = adoor[i].replace("\"", "").replace("[", "").replace("]", "").trim();
            final String extraa = aextra[i].replace("\"", "").replace("[", "").replace("]", "").trim();

            // On ne garde que les éléments ayant un type ou une référence
            if (!TextUtils.isEmpty(typea) || !TextUtils.isEmpty(referencea)) {
                houseAlerts.id = ida;
                houseAlerts.label = labela;
                houseAlerts.state = statea;
                houseAlerts.reference = referencea;
                houseAlerts.type = typea;
                houseAlerts.batteryState = batterya;
                houseAlerts.boxState = boxa;
                houseAlerts.houseState = housea;
                houseAlerts.comState = coma;
                houseAlerts.doorState = doora;
                houseAlerts.extra = extraa;

                elemList.add(houseAlerts);
            }
        }

        return elemList;
    }

    @Override
    protected DataElement extract(Document doc) {
        // When the page lacks a form or the script, the matching fields of this DataElement are
        // left as the constructor set them.
        final DataElement elem = new DataElement();

        Elements forms = doc.select("form");

        if (forms != null && !forms.isEmpty()) {
            // On ne lit que le premier formulaire
            Elements elements = forms.get(0).select("input");

            // The three inputs are taken by position as battery, link and alarm; a form with any
            // other number of inputs leaves all six fields unset.
            if (elements.size() == 3) {
                Node inputValue = elements.get(0);

                elem.clearBatteryName = inputValue.attr("name");
                elem.clearBatteryValue = inputValue.attr("value");

                inputValue = elements.get(1);
                elem.clearLinkName = inputValue.attr("name");
                elem.clearLinkValue = inputValue.attr("value");

                inputValue = elements.get(2);
                elem.clearAlarmName = inputValue.attr("name");
                elem.clearAlarmValue = inputValue.attr("value");
            }
        }

        // Le reste est dans le script de itemlist
        Element elementList = doc.getElementById("itemlist");

        if ((null != elementList) && (null != elementList.select("script"))) {
            Element script = elementList.select("script").first();

            if (null != script) {
                String data = script.data();

                if (!TextUtils.isEmpty(data)) {
                    // Only the text before the first "var i = 0;" reaches parseItems; without that
                    // marker no items are read.
                    int isubstr = data.indexOf("var i = 0;");

                    if (isubstr != -1) {
                        String sub = data.substring(0, isubstr);

                        // An exception from parseItems here is caught by BaseParser.parse, which
                        // then returns null for the whole page, losing the form values too.
                        elem.elements = parseItems(sub);
                    }
                }
            }
        }

        return elem;
    }

    /**
     * Does not go through parse, so exceptions from parseItems reach the caller; the tag strings
     * must match the HTML exactly, including quote style and attribute order.
     */
    public DataElement parseItemPage(final String body) {
        final DataElement elem = new DataElement();
        final String patItemList = "<div id=\"itemlist\">";
        int iSub = body.indexOf(patItemList);

        if (iSub != -1) {
            String sub = body.substring(iSub);

            final String patStartScript = "<script type=\"text/javascript\">";
            int iStartScript = sub.indexOf(patStartScript);

            if (iStartScript != -1) {
                sub = sub.substring(iStartScript);

                // On récupère tout le sous-document à partir du script, en retirant le début de la balise script
                String scriptSub = sub.replace(patStartScript, "");

                if (!TextUtils.isEmpty(scriptSub)) {
                    int isubstr = scriptSub.indexOf("var i = 0;");

                    if (isubstr != -1) {
                        // Tout jusqu'à la déclaration "var i"
                        String str = scriptSub.substring(0, isubstr);

                        final List<HouseAlerts> elements = parseItems(str);
                        elem.elements = elements;
                    }
                }
            }
        }

        return elem;
    }
}
