package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;
import android.util.Log;

import fr.lorvivik.homemotion.AppConfig;

import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public abstract class BaseParser<T> {
    private static final String TAG = "a";

    /**
     * Any exception from reading or extracting is swallowed and gives null, so callers must check
     * for null. It is logged only when AppConfig.DEBUG is set.
     */
    public T parse(InputStream is, String baseUri) {
        T result = null;
        try {
            Document doc = toDocument(is, baseUri);
            result = extract(doc);
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "getData ");
                e.printStackTrace();
            }
        }

        return result;
    }

    protected abstract T extract(Document doc);

    protected Document toDocument(InputStream is, String baseUri) throws IOException {
        // With a null charset, jsoup detects it from a BOM or meta tag and falls back to UTF-8.
        return Jsoup.parse(is, null, baseUri);
    }

    /**
     * Returns null, never "", for a missing element or one with empty text.
     */
    protected String text(Element element) {
        String text = null;

        if (null != element) {
            String s = element.text();

            if (!TextUtils.isEmpty(s)) {
                text = s;
            }
        }

        return text;
    }
}
