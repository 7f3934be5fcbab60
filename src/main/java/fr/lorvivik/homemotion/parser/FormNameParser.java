/*
 * Reads the name from the form layout of the page: the first bold element inside the fifth div of
 * the page's first form, passed through text.
 */
package fr.lorvivik.homemotion.parser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class FormNameParser extends TableNameParser implements Parser {

    @Override
    protected String parseName(Document doc) {

        String name;
        Elements forms = doc.select("form");
        final Element form = forms.get(0);

        Elements divMembers = form.select("div");
        final Element divMember = divMembers.get(4);
        Element b = divMember.select("b").first();
        name = text(b);

        return name;
    }
}
