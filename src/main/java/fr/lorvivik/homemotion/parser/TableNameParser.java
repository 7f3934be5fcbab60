/*
 * Finds a name on the page and wraps it in a DataLogin, trying the table layout first and then
 * FormNameParser's form layout.
 */
package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fr.lorvivik.homemotion.model.DataLogin;

class TableNameParser extends BaseParser<DataLogin> implements Parser {

    @Override
    protected DataLogin extract(Document doc) {
        String name = null;

        try {
            // Any exception from the table lookup, such as a first table with fewer than three
            // rows, is dropped so the form layout gets its turn.
            name = parseName(doc);
        }
        catch (Exception e) {}

        // Fall back to the form layout when the table layout gives no name
        if(TextUtils.isEmpty(name)) {
            name = new FormNameParser().parseName(doc);
        }
        DataLogin dataLogin = null;

        // A FormNameParser inherits this method but never gets a DataLogin from it, because of the
        // instanceof test. An empty name also gives null.
        if(!TextUtils.isEmpty(name) && !(this instanceof FormNameParser)) {
            dataLogin = new DataLogin(name);
        }

        return dataLogin;
    }

    protected String parseName(Document doc) {
        String name;
        Elements nb = doc.select("table");
        final Element table = nb.get(0);

        Elements trs = table.select("tr");
        final Element tr = trs.get(2);

        Elements tds = tr.select("td");
        final Element td = tds.get(0);
        Elements bs = td.select("b");
        Element b = bs.first();
        name = text(b);
        return name;
    }
}
