/*
 * Turns an HTML error page into a DataError taken from the element with id infobox, or into null
 * when that element has no text.
 */
package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;

import fr.lorvivik.homemotion.model.DataError;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class ErrorParser extends BaseParser<DataError> implements Parser {

    private String getErrorCode(Document doc) {
        Element infobox = doc.getElementById("infobox");
        return null != infobox ? text(infobox.select("b").first()) : "";
    }

    private String getErrorMessage(Document doc) {
        return text(doc.getElementById("infobox"));
    }

    @Override
    protected DataError extract(Document doc) {
        // With an infobox of <b>12</b> Session lost, the message is "12 Session lost" and the code
        // is "12"; a missing b element leaves the code null.
        String message = getErrorMessage(doc);
        String code = getErrorCode(doc);

        if (!TextUtils.isEmpty(message)) {
            return new DataError(message, code);
        }

        return null;
    }
}
