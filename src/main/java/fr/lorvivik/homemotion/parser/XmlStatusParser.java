/*
 * Turns an XML status document into a DeviceStatus by walking it with an XmlPullParser. Each start
 * tag is paired with the event right after it, and applyTag copies that text into the field its
 * tag name selects. The stream and string entry points run the same loop, and parse simply
 * delegates to the stream version. Parse and I/O errors stop the walk and return whatever fields
 * were filled up to that point.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.DeviceStatus;
import fr.lorvivik.homemotion.model.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlStatusParser implements Parser {

    /**
     * Parse an XML stream returning the extracted DeviceStatus object.
     */
    public static DeviceStatus parseStream(final InputStream stream) {
        // The result is created before the try block so that a partial status is still returned
        // when parsing fails.
        final DeviceStatus result = new DeviceStatus();

        try {
            final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            parser.setInput(new InputStreamReader(stream));

            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {
                while (eventType == XmlPullParser.START_TAG) {
                    final String tag = parser.getName();
                    // Steps to the event right after the start tag and takes its text as the
                    // value. For an empty element that event is an end tag, and getText gives
                    // null. A child's start tag is read in turn by this loop.
                    eventType = parser.next();
                    final String value = parser.getText();
                    applyTag(tag, result, value);
                }
            }
        } catch (XmlPullParserException | IOException ignored) {
        }

        // Any field whose tag never appeared keeps the value it had in a new DeviceStatus.
        return result;
    }

    /**
     * Runs the same walk as parseStream over a string, so "<zone1>Salon</zone1>" sets name to
     * "Salon".
     */
    public static DeviceStatus parseString(final String content) {
        final DeviceStatus result = new DeviceStatus();

        try {
            final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(content));

            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {
                while (eventType == XmlPullParser.START_TAG) {
                    final String tag = parser.getName();
                    eventType = parser.next();
                    final String value = parser.getText();
                    applyTag(tag, result, value);
                }
            }
        } catch (XmlPullParserException | IOException ignored) {
        }

        return result;
    }

    @Override
    public Payload parse(final InputStream stream, final String url) {
        return XmlStatusParser.parseStream(stream);
    }



    /*
     * PRIVATE METHODS
     */

    private static void applyTag(final String tag, final DeviceStatus result, final String value) {
        // Tag names must match exactly, including case, and unknown tags are ignored. A repeated
        // tag overwrites the earlier value, and a tag whose next event is a child or end tag
        // stores null.
        if (tag.equals("zone0")) {
            result.id = value;
        } else if (tag.equals("zone1")) {
            result.name = value;
        } else if (tag.equals("zone2")) {
            result.address = value;
        } else if (tag.equals("defaut0")) {
            result.pilesStatus = value;
        } else if (tag.equals("defaut1")) {
            result.radioStatus = value;
        } else if (tag.equals("defaut2")) {
            result.windowsStatus = value;
        } else if (tag.equals("defaut3")) {
            result.alarmStatus = value;
        } else if (tag.equals("defaut4")) {
            result.boxStatus = value;
        } else if (tag.equals("gsm")) {
            result.doorStatus = value;
        } else if (tag.equals("recgsm")) {
            result.gsmStatus = value;
        } else if (tag.equals("opegsm")) {
            result.model = value;
        } else if (tag.equals("camera")) {
            result.cameraStatus = value;
        }
    }
}
