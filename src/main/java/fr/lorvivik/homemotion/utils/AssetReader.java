/*
 * Reads a bundled asset as text decoded from ISO-8859-15, line by line. The lines are joined with
 * no separator, so line breaks are dropped, e.g. "a\nb" gives "ab".
 */
package fr.lorvivik.homemotion.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(Context context, String path) throws IOException {
        InputStream instream = context.getAssets().open(path);
        InputStreamReader inputreader = new InputStreamReader(instream, "ISO-8859-15");
        String line;
        StringBuilder buffer = new StringBuilder();
        // Closing the buffered reader also closes the asset stream beneath it, even when reading
        // throws.
        try (BufferedReader buffreader = new BufferedReader(inputreader)) {
            while ((line = buffreader.readLine()) != null) {
                buffer.append(line);
            }
        }

        return buffer.toString();
    }

}
