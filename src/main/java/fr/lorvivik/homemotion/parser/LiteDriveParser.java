/*
 * Adapts DriveParser to the lite page layout and serves as its single retry. The shutter readers
 * first search the whole page for an element whose class is exactly shutterdownlite,
 * shutterstoplite or shutteruplite. The light readers first look for arrowlittlelite elements.
 * When these are absent, both defer to the DriveParser lookups. Group states, zones, house
 * controls and status texts are inherited unchanged, so the lite page still needs the groupa,
 * groupb, groupc and groupdrive containers.
 */
package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LiteDriveParser extends DriveParser {

    @Override
    protected String parseShutterDownValue(Document doc) {
        // Elements.attr reads the first match that has the attribute, so only one lite shutter
        // control of each kind counts.
        Elements e = doc.getElementsByAttributeValue("class", "shutterdownlite");
        // The fallback is chosen by the name alone, in the value readers too. A lite control with
        // a name but no value therefore yields an empty string rather than the value from the
        // regular layout.
        if(TextUtils.isEmpty(e.attr("name"))) {
            return super.parseShutterDownValue(doc);
        }

        return e.attr("value");
    }

    @Override
    protected String parseShutterStopValue(Document doc) {
        Elements e = doc.getElementsByAttributeValue("class", "shutterstoplite");
        if(TextUtils.isEmpty(e.attr("name"))) {
            return super.parseShutterStopValue(doc);
        }

        return e.attr("value");
    }

    @Override
    protected String parseShutterUpValue(Document doc) {
        Elements e = doc.getElementsByAttributeValue("class", "shutteruplite");
        if(TextUtils.isEmpty(e.attr("name"))) {
            return super.parseShutterUpValue(doc);
        }

        return e.attr("value");
    }

    @Override
    protected String parseShutterDownName(Document doc) {
        Elements e = doc.getElementsByAttributeValue("class", "shutterdownlite");
        if(TextUtils.isEmpty(e.attr("name"))) {
            return super.parseShutterDownName(doc);
        }

        return e.attr("name");
    }

    @Override
    protected String parseShutterStopName(Document doc) {
        Elements e = doc.getElementsByAttributeValue("class", "shutterstoplite");
        if(TextUtils.isEmpty(e.attr("name"))) {
            return super.parseShutterStopName(doc);
        }

        return e.attr("name");
    }

    @Override
    protected String parseShutterUpName(Document doc) {
        Elements e = doc.getElementsByAttributeValue("class", "shutteruplite");
        if(TextUtils.isEmpty(e.attr("name"))) {
            return super.parseShutterUpName(doc);
        }

        return e.attr("name");
    }

    @Override
    protected String parseRoundFirstName(Document doc) {

        // Light controls are taken by position among arrowlittlelite elements. With a single
        // match, the first light comes from it while the second falls back to the lightdrive
        // lookup.
        Elements roundEmptyElements = doc.getElementsByAttributeValue("class", "arrowlittlelite");

        if(roundEmptyElements.size() > 0) {
            return roundEmptyElements.get(0).attr("name");
        }

        return super.parseRoundFirstName(doc);
    }

    @Override
    protected String parseRoundSecondName(Document doc) {

        Elements roundEmptyElements = doc.getElementsByAttributeValue("class", "arrowlittlelite");

        if(roundEmptyElements.size() > 1) {
            return roundEmptyElements.get(1).attr("name");
        }

        return super.parseRoundSecondName(doc);
    }

    @Override
    protected String parseRoundFirstValue(Document doc) {

        Elements roundEmptyElements = doc.getElementsByAttributeValue("class", "arrowlittlelite");

        if(roundEmptyElements.size() > 0) {
            return roundEmptyElements.get(0).attr("value");
        }

        return super.parseRoundFirstValue(doc);
    }

    @Override
    protected String parseRoundSecondValue(Document doc) {

        Elements roundEmptyElements = doc.getElementsByAttributeValue("class", "arrowlittlelite");

        if(roundEmptyElements.size() > 1) {
            return roundEmptyElements.get(1).attr("value");
        }

        return super.parseRoundSecondValue(doc);
    }
}
