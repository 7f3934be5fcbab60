/*
 * Reads the page body text as a version string of the form v<major>_<minor>; for example, "v3_12
 * build" gives Version(3, 12).
 */
package fr.lorvivik.homemotion.parser;

import android.text.TextUtils;

import hugo.weaving.DebugLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.lorvivik.homemotion.model.Version;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Classe de lecture de la version
 */
class VersionParser extends BaseParser<Version> implements Parser {
    /**
     * matches() must cover the whole string. The trailing .* allows any suffix, but . does not
     * match line terminators, which is why newlines are removed first.
     */
    private static final String RE_VERSION = "^v([0-9]+)_([0-9]+).*";

    @DebugLog
    private Version parseVersion(String version) {
        Version result = null;
        try {
            if (TextUtils.isEmpty(version)) throw new IllegalArgumentException("Version empty");

            // delete line feeds
            version = version.replaceAll("\n", "");

            Pattern pattern = Pattern.compile(RE_VERSION);
            Matcher matcher = pattern.matcher(version);
            if (!matcher.matches()) throw new IllegalArgumentException("Version not matching the pattern");

            if (matcher.groupCount() != 2)
                throw new IllegalArgumentException("Version not in two parts");

            final int major = Integer.parseInt(matcher.group(1));
            final int minor = Integer.parseInt(matcher.group(2));

            result = new Version(major, minor);
        } catch (Exception e) {
            // Every failure, whether an empty body, a mismatch or a number too big for int,
            // becomes this exception, which BaseParser.parse turns into a null result.
            throw new IllegalArgumentException("Other errors");
        }

        return result;
    }

    @Override
    protected Version extract(Document doc) {
        Element body = doc.select("body").first();
        String version = text(body);

        return parseVersion(version);
    }
}
