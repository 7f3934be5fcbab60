/*
 * Wraps the text of the element with id infobox in a WelcomeMessage. The message is always
 * created, and holds null when that element is missing or empty.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.WelcomeMessage;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class InfoboxParser extends BaseParser<WelcomeMessage> implements Parser {
    private String getInfobox(Document doc) {
        Element element = doc.getElementById("infobox");
        return text(element);
    }

    @Override
    protected WelcomeMessage extract(Document doc) {
        return new WelcomeMessage(getInfobox(doc));
    }
}
