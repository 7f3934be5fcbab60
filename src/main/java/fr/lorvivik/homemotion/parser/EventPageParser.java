/*
 * Reads the event log from a page script that declares five arrays separated by semicolons,
 * holding dates, times, labels, places and codes. extract finds the first script inside elements
 * of class event, while parseHtml finds the script after the event table in raw HTML text. Both
 * keep only the text before "var i = 0;" and pass it to parseSchedule, which zips the arrays into
 * SortableItem rows. When any step finds nothing, the DataJournal is returned with its entries
 * unset.
 */
package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fr.lorvivik.homemotion.model.DataJournal;
import fr.lorvivik.homemotion.model.SortableItem;

public class EventPageParser extends BaseParser<DataJournal> implements Parser {

    // Reads the five "name = [..., ...]" script arrays and zips them into items
    private List<SortableItem> parseSchedule(String script) {

        List<SortableItem> list = new ArrayList<SortableItem>();

        // The first five parts must be the arrays in the order date, time, label, place, code.
        // Fewer than five parts gives an empty list.
        final String[] arrays = script.split(";");

        if(arrays.length >= 5) {

            final String dateArray = arrays[0];
            final String timeArray = arrays[1];
            final String labelArray = arrays[2];
            final String placeArray = arrays[3];
            final String codeArray = arrays[4];

            // Each line takes the text after the first '=', up to any second one, and splits it on
            // commas. For d = ["a","b"] the parts are ["a" and "b"], which the cleaning below
            // turns into a and b. A comma inside a quoted entry would split that entry too.
            final String[] dates = dateArray.split("=")[1].split(",");
            final String[] times = timeArray.split("=")[1].split(",");
            final String[] labels = labelArray.split("=")[1].split(",");
            final String[] places = placeArray.split("=")[1].split(",");
            final String[] codes = codeArray.split("=")[1].split(",");

            // The dates set the row count, so every other array needs at least as many
            // comma parts.
            for (int i = 0; i < dates.length; i++) {

                final SortableItem item = new SortableItem();

                final String date = dates[i].replace("\"","").replace("[","").replace("]","").trim();
                String time = times[i].replace("\"","").replace("[","").replace("]","").trim();
                String label = labels[i].replace("\"","").replace("[", "").replace("]", "").trim();
                String place = places[i].replace("\"","").replace("[", "").replace("]","").trim();
                String code = codes[i].replace("\"","").replace("[","").replace("]","").trim();

                // Rows with an empty date are skipped, so list positions need not match
                // array positions.
                if(!TextUtils.isEmpty(date)) {
                    item.date = date;
                    item.time = time;
                    item.place = place;
                    item.label = label;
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
                    // Only the text before this marker is parsed, and without the marker no
                    // entries are set.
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

    public DataJournal parseHtml(String html) {
        final DataJournal dataJournal = new DataJournal();

        int index = html.indexOf("<table class=\"event\">");

        if(index != -1) {
            String _html = html.substring(index);

            index = _html.indexOf("<script type=\"text/javascript\">");

            if(index != -1) {
                // Everything after the opening script tag, including any later page text, is kept
                // here and then cut at the marker below.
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
