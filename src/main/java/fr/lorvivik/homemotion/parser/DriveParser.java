/*
 * Turns a home system's control page into a DataPilotage made of seven status texts and a
 * DataCentraleState of zone and control fields. extract reads the statuses first and then calls
 * parseDriveDetails, which calls one small reader per field. Each reader looks up a container by
 * id (groupa, groupb, groupc, groupdrive, lightdrive or shutterdrive) and picks elements by class
 * and position, returning their name or value attribute. Any exception in the detail step, such as
 * a missing container, discards the result and makes extract try LiteDriveParser once. The readers
 * are protected so LiteDriveParser can override the ones whose markup differs.
 */
package fr.lorvivik.homemotion.parser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fr.lorvivik.homemotion.model.DataCentraleState;
import fr.lorvivik.homemotion.model.DataPilotage;

public class DriveParser extends BaseParser<DataPilotage> implements Parser {

    @Override
    protected DataPilotage extract(Document doc) {

        DataPilotage dataPilotage = null;

        // The status texts are read outside the try below, so an exception here is not caught by
        // this method, and the texts are kept only if the details also succeed.
        String batterieOk = parseBatteryOk(doc);
        String comOk = parseComOk(doc);
        String doorOk = parseDoorOk(doc);
        String houseOk = parseHouseOk(doc);
        String boxNok = parseBoxNok(doc);
        String gsmMissing = parseGsmMissing(doc);
        String camServOff = parseCamServOff(doc);

        try {
            DataCentraleState drive = parseDriveDetails(doc);

            // The DataPilotage is built only after every detail field has been read, so a failure
            // anywhere in parseDriveDetails leaves it null.
            dataPilotage = new DataPilotage(batterieOk, comOk, doorOk, houseOk, boxNok, gsmMissing, camServOff, drive);
        }
        catch (Exception e) {}

        // Retry with the lite page layout when the regular one could not be read
        if(dataPilotage == null && !(this instanceof LiteDriveParser)) {
            // LiteDriveParser inherits this method, and the instanceof test stops it from retrying
            // itself, so there is at most one retry. If the lite pass also fails, null is
            // returned.
            return new LiteDriveParser().extract(doc);
        }

        return dataPilotage;
    }

    /**
     * Each pair holds the name and then the value of one control.
     */
    protected DataCentraleState parseDriveDetails(Document doc) {
        DataCentraleState dataCentraleState = new DataCentraleState();

        // Each zone counts as on when its container holds an element of class alarmon. A missing
        // container id throws, and that exception ends up in the catch in extract.
        dataCentraleState.zoneAOn = isGroupAOn(doc);
        dataCentraleState.zoneBOn = isGroupBOn(doc);
        dataCentraleState.zoneCOn = isGroupCOn(doc);

        // Zones A, B and C take the first, second and third emptydark control inside groupdrive.
        // For example, with only two such controls, zone C's name and value are both null.
        dataCentraleState.zoneAName = parseEmptyFirstName(doc);
        dataCentraleState.zoneAValue = parseEmptyFirstValue(doc);

        dataCentraleState.zoneBName = parseEmptySecondName(doc);
        dataCentraleState.zoneBValue = parseEmptySecondValue(doc);

        dataCentraleState.zoneCName = parseEmptyThirdName(doc);
        dataCentraleState.zoneCValue = parseEmptyThirdValue(doc);

        // The house controls come from the first longemptydark and the first fatemptydark inside
        // groupdrive, and are null when absent.
        dataCentraleState.houseOnName = parseLongEmptyName(doc);
        dataCentraleState.houseOnValue = parseLongEmptyValue(doc);

        dataCentraleState.houseOffName = parseFatName(doc);
        dataCentraleState.houseOffValue = parseFatValue(doc);

        // Shutter fields come back as an empty string rather than null when no matching control
        // exists, because they are read through Elements.attr.
        dataCentraleState.shutterUpName = parseShutterUpName(doc);
        dataCentraleState.shutterUpValue = parseShutterUpValue(doc);

        dataCentraleState.shutterStopName = parseShutterStopName(doc);
        dataCentraleState.shutterStopValue = parseShutterStopValue(doc);

        dataCentraleState.shutterDownName = parseShutterDownName(doc);
        dataCentraleState.shutterDownValue = parseShutterDownValue(doc);

        // Light on and off use the first and second roundemptydark inside lightdrive.
        dataCentraleState.lightOnName = parseRoundFirstName(doc);
        dataCentraleState.lightOnValue = parseRoundFirstValue(doc);

        dataCentraleState.lightOffName = parseRoundSecondName(doc);
        dataCentraleState.lightOffValue = parseRoundSecondValue(doc);

        return dataCentraleState;
    }

    protected boolean isGroupAOn(Document doc) {
        Element eA = doc.getElementById("groupa");
        // jsoup's getElementsByClass also tests eA itself, so a groupa element that itself has
        // class alarmon counts as on.
        Elements groupA = eA.getElementsByClass("alarmon");

        return !groupA.isEmpty();
    }

    protected boolean isGroupBOn(Document doc) {
        Element eB = doc.getElementById("groupb");
        Elements groupB = eB.getElementsByClass("alarmon");

        return !groupB.isEmpty();
    }

    protected boolean isGroupCOn(Document doc) {
        Element eC = doc.getElementById("groupc");
        Elements groupC = eC.getElementsByClass("alarmon");

        return !groupC.isEmpty();
    }

    /**
     * Each emptydark reader repeats the same lookup and returns the attribute at its own index, or
     * null when the list is shorter. Each name reader here pairs with the value reader of the same
     * index below.
     */
    protected String parseEmptyFirstName(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements emptyElements = eA.getElementsByClass("emptydark");

        if(emptyElements.size() > 0) {
            return emptyElements.get(0).attr("name");
        }

        return null;
    }

    protected String parseEmptySecondName(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements emptyElements = eA.getElementsByClass("emptydark");

        if(emptyElements.size() > 1) {
            return emptyElements.get(1).attr("name");
        }

        return null;
    }

    protected String parseEmptyThirdName(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements emptyElements = eA.getElementsByClass("emptydark");

        if(emptyElements.size() > 2) {
            return emptyElements.get(2).attr("name");
        }

        return null;
    }

    protected String parseLongEmptyName(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements longEmptyElements =eA.getElementsByClass("longemptydark");

        if(!longEmptyElements.isEmpty()) {
            return longEmptyElements.get(0).attr("name");
        }
        return null;
    }

    protected String parseFatName(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements fatElements = eA.getElementsByClass("fatemptydark");

        if(!fatElements.isEmpty()) {
            return fatElements.get(0).attr("name");
        }

        return null;
    }


    protected String parseRoundFirstName(Document doc) {
        Element lightDrive = doc.getElementById("lightdrive");
        Elements roundEmptyElements = lightDrive.getElementsByClass("roundemptydark");

        // Document order decides which control is which, so swapping the two elements in the page
        // swaps lightOn and lightOff.
        if(roundEmptyElements.size() > 0) {
            return roundEmptyElements.get(0).attr("name");
        }

        return null;
    }

    protected String parseRoundSecondName(Document doc) {

        Element lightDrive = doc.getElementById("lightdrive");
        Elements roundEmptyElements = lightDrive.getElementsByClass("roundemptydark");

        if(roundEmptyElements.size() > 1) {
            return roundEmptyElements.get(1).attr("name");
        }

        return null;
    }


    protected String parseShutterUpName(Document doc) {
        Element lightDrive = doc.getElementById("shutterdrive");
        Elements shutterUpElements = lightDrive.getElementsByClass("shutterupdark");

        // Elements.attr returns the attribute from the first matched element that has it, or an
        // empty string otherwise, so any extra shutterupdark controls are ignored.
        return shutterUpElements.attr("name");
    }

    protected String parseShutterDownName(Document doc) {
        Element lightDrive = doc.getElementById("shutterdrive");
        Elements shutterDownElements = lightDrive.getElementsByClass("shutterdowndark");

        return shutterDownElements.attr("name");
    }

    protected String parseShutterStopName(Document doc) {
        Element lightDrive = doc.getElementById("shutterdrive");
        Elements shutterStopElements = lightDrive.getElementsByClass("shutterstopdark");

        return shutterStopElements.attr("name");
    }

    /**
     * The value readers mirror the name readers above, with the same indexes and null results, so
     * a control's name and value always come from the same element.
     */
    protected String parseEmptyFirstValue(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements emptyElements = eA.getElementsByClass("emptydark");

        if(emptyElements.size() > 0) {
            return emptyElements.get(0).attr("value");
        }

        return null;
    }

    protected String parseEmptySecondValue(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements emptyElements = eA.getElementsByClass("emptydark");

        if(emptyElements.size() > 1) {
            return emptyElements.get(1).attr("value");
        }

        return null;
    }

    protected String parseEmptyThirdValue(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements emptyElements = eA.getElementsByClass("emptydark");

        if(emptyElements.size() > 2) {
            return emptyElements.get(2).attr("value");
        }

        return null;
    }

    protected String parseLongEmptyValue(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements longEmptyElements =eA.getElementsByClass("longemptydark");

        if(!longEmptyElements.isEmpty()) {
            return longEmptyElements.get(0).attr("value");
        }
        return null;
    }

    protected String parseFatValue(Document doc) {
        Element eA = doc.getElementById("groupdrive");
        Elements fatElements = eA.getElementsByClass("fatemptydark");

        if(!fatElements.isEmpty()) {
            return fatElements.get(0).attr("value");
        }

        return null;
    }


    protected String parseRoundFirstValue(Document doc) {
        Element lightDrive = doc.getElementById("lightdrive");
        Elements roundEmptyElements = lightDrive.getElementsByClass("roundemptydark");

        if(roundEmptyElements.size() > 0) {
            return roundEmptyElements.get(0).attr("value");
        }

        return null;
    }

    protected String parseRoundSecondValue(Document doc) {
        Element lightDrive = doc.getElementById("lightdrive");
        Elements roundEmptyElements = lightDrive.getElementsByClass("roundemptydark");

        if(roundEmptyElements.size() > 1) {
            return roundEmptyElements.get(1).attr("value");
        }

        return null;
    }


    protected String parseShutterUpValue(Document doc) {
        Element lightDrive = doc.getElementById("shutterdrive");
        Elements shutterUpElements = lightDrive.getElementsByClass("shutterupdark");

        return shutterUpElements.attr("value");
    }

    protected String parseShutterDownValue(Document doc) {
        Element lightDrive = doc.getElementById("shutterdrive");
        Elements shutterDownElements = lightDrive.getElementsByClass("shutterdowndark");

        return shutterDownElements.attr("value");
    }

    protected String parseShutterStopValue(Document doc) {
        Element lightDrive = doc.getElementById("shutterdrive");
        Elements shutterStopElements = lightDrive.getElementsByClass("shutterstopdark");

        return shutterStopElements.attr("value");
    }

    /**
     * Each status reader takes the first element whose whole class attribute equals the given
     * text, so class "pbattery_ok x" would not match. When nothing matches, first() yields null
     * and that null is passed to text.
     */
    protected String parseBatteryOk(Document doc) {
        return text(doc.getElementsByAttributeValue("class", "pbattery_ok").first());
    }

    protected String parseBoxNok(Document doc) {
        return text(doc.getElementsByAttributeValue("class", "pbox_nok").first());
    }


    protected String parseComOk(Document doc) {
        return text(doc.getElementsByAttributeValue("class", "pcom_ok").first());
    }

    protected String parseDoorOk(Document doc) {
        return text(doc.getElementsByAttributeValue("class", "pdoor_ok").first());
    }

    protected String parseGsmMissing(Document doc) {
        return text(doc.getElementsByAttributeValue("class", "pgsm_missing").first());
    }

    protected String parseHouseOk(Document doc) {
        return text(doc.getElementsByAttributeValue("class", "phouse_ok").first());
    }

    protected String parseCamServOff(Document doc) {
        return text(doc.getElementsByAttributeValue("class", "pcam_serv_off").first());
    }
}
