package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fr.lorvivik.homemotion.model.DataJournal;
import fr.lorvivik.homemotion.model.SortableItem;

/**
 * Builds a DataJournal from the inline script of the "event" table, either from a parsed document
 * or from raw HTML.
 */
public class EventPageParser extends BaseParser<DataJournal> implements Parser {

    // Reads the five "name = [..., ...]" script arrays and zips them into items
    private List<SortableItem> parseSchedule(String script) {

        List<SortableItem> list = new ArrayList<SortableItem>();

        final String[] arrays = script.split(";");

        if(arrays.length >= 5) {

            final String priKeyArray = arrays[0];
            final String secondKeyArray = arrays[1];
            final String rankArray = arrays[2];
            final String tagArray = arrays[3];
            final String codeArray = arrays[4];

            // Each of the five statements must contain "=", and only the text between the first
            // and any second "=" is kept.
            final String[] priKeys = priKeyArray.split("=")[1].split(",");
            final String[] secondKeys = secondKeyArray.split("=")[1].split(",");
            final String[] ranks = rankArray.split("=")[1].split(",");
            final String[] tags = tagArray.split("=")[1].split(",");
            final String[] codes = codeArray.split("=")[1].split(",");

            // The primary keys set the row count, so every other array needs at least as many
            // comma parts.
            for (int i = 0; i < priKeys.length; i++) {

                final SortableItem item = new SortableItem();

                // Quotes and brackets are removed from each part, e.g. ["a", "b"] splits into ["a"
                // and  "b"] and cleans to a and b.
                final String priKey = priKeys[i].replace("\"","").replace("[","").replace("]","").trim();
                String secondKey = secondKeys[i].replace("\"","").replace("[","").replace("]","").trim();
                String rank = ranks[i].replace("\"","").replace("[", "").replace("]", "").trim();
                String tag = tags[i].replace("\"","").replace("[", "").replace("]","").trim();
                String code = codes[i].replace("\"","").replace("[","").replace("]","").trim();

                // Rows with an empty primary key are skipped, so list positions need not match
                // array positions.
                if(!TextUtils.isEmpty(priKey)) {
                    item.date = priKey;
                    item.time = secondKey;
                    item.place = tag;
                    item.label = rank;
                    item.code = code;
                    list.add(item);
                }
            }
        }

        return list;
    }

    @Override
    protected DataJournal extract(Document doc) {

        final DataJournal dataJournal = new DataJournal();

        Elements elements = doc.getElementsByClass("event");

        if((elements != null) && (elements.select("script") != null)) {
            final Element script = elements.select("script").first();

            if(script != null) {
                final String scriptData = script.data();

                if(!TextUtils.isEmpty(scriptData)) {
                    // The arrays are declared before "var i = 0;"; without that marker entries is
                    // not assigned.
                    int index = scriptData.indexOf("var i = 0;");
                    if(index != -1) {
                        final String data = scriptData.substring(0, index);
                        dataJournal.entries = parseSchedule(data);
                    }
                }
            }
        }

        return dataJournal;
    }

    /**
     * Does the same extraction on raw text without a DOM; the table and script tags must match
     * character for character.
     */
    public DataJournal parseHtml(String html) {
        final DataJournal dataJournal = new DataJournal();

        int index = html.indexOf("<table class=\"event\">");

        if(index != -1) {
            String _html = html.substring(index);

            index = _html.indexOf("<script type=\"text/javascript\">");

            if(index != -1) {
                // Drops the opening script tag so that the first array statement starts the
                // string.
                String scriptData = _html.substring(index).replace("<script type=\"text/javascript\">", "");

                if(!TextUtils.isEmpty(scriptData)) {
                    index = scriptData.indexOf("var i = 0;");
                    if(index != -1) {
                        final String data = scriptData.substring(0, index);
                        dataJournal.entries = parseSchedule(data);
                    }
                }
            }
        }

        return dataJournal;
    }
}
