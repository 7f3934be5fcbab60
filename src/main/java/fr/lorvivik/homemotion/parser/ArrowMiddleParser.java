/*
 * Reads a camera's fields from the first two page elements whose class includes arrowmiddlelite.
 * The first element's name and value become the camera name and id, and the second element's value
 * and name become its mode and status.
 */
package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import fr.lorvivik.homemotion.model.DataRegCam;

public class ArrowMiddleParser extends BaseParser<DataRegCam> implements Parser {

    @Override
    protected DataRegCam extract(Document doc) {
        DataRegCam dataRegCam = new DataRegCam();

        Elements elements = doc.getElementsByClass("arrowmiddlelite");

        // With fewer than two matches the DataRegCam is returned with no field set, and an empty
        // attribute likewise leaves its field as it was.
        if(elements.size() > 1) {

            final String f1Value = elements.get(0).attr("value");
            final String f1Name = elements.get(0).attr("name");

            final String f2Value = elements.get(1).attr("value");
            final String f2Name = elements.get(1).attr("name");

            if(!TextUtils.isEmpty(f1Name)) {
                dataRegCam.setCamName(f1Name);
            }

            if(!TextUtils.isEmpty(f1Value)) {
                dataRegCam.setCamId(f1Value);
            }

            if(!TextUtils.isEmpty(f2Value)) {
                dataRegCam.setCamMode(f2Value);
            }

            if(!TextUtils.isEmpty(f2Name)) {
                dataRegCam.setCamStatus(f2Name);
            }
        }

        return dataRegCam;
    }
}
