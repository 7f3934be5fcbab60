/*
 * Holds a 5-row, 6-column table of four-digit codes. A position in it is written as a letter for
 * the column and a digit for the row. generateCode draws such a position at random, and lookupCode
 * turns one into its entry. The two Gson methods convert a table to and from a JSON array of
 * arrays.
 */
package fr.lorvivik.homemotion.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Code reminder table, indexed by a letter (column) and a number (row).
 */
public class CodeTable {

    public static final String[][] CODE_TABLE = new String[][]{
        {"5032", "0831", "3064", "0594", "5446", "1555"},
        {"7829", "8374", "3421", "3675", "5665", "5212"},
        {"1026", "1739", "2579", "8449", "8707", "7626"},
        {"0531", "9407", "9542", "1998", "7371", "6537"},
        {"0817", "7003", "0265", "0213", "4844", "0585"},
    };

    public static String generateCode(Context context) {
        List<String> listText = new ArrayList<>();
        List<String> listNumber = new ArrayList<>();
        listText.add("A");
        listText.add("B");
        listText.add("C");
        listText.add("D");
        listText.add("E");
        listText.add("F");
        listNumber.add("1");
        listNumber.add("2");
        listNumber.add("3");
        listNumber.add("4");
        listNumber.add("5");
        String finalCode = "";
        Random rdm = new Random();
        // Letters A to F match the six columns and digits 1 to 5 the five rows, so a generated
        // position always lies inside a table shaped like CODE_TABLE.
        int indexNumber = rdm.nextInt(listNumber.size());
        int indexText = rdm.nextInt(listText.size());

        // Letter first, then digit, e.g. "C4", which is the order lookupCode expects.
        finalCode += listText.get(indexText);
        finalCode += listNumber.get(indexNumber);

        return finalCode;
    }

    public static String lookupCode(String code[][], String position) {
        char letter = position.charAt(0);
        char number = position.charAt(1);

        // The row is the digit minus one and the column is the letter minus 65, the code of 'A',
        // so "C4" gives code[3][2]. A lowercase letter, a non-digit second character or a string
        // shorter than two characters throws.
        return code[Integer.parseInt(String.valueOf(number)) - 1][letter - 65];
    }

    public static String[][] parseCodeTable(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, String[][].class);
    }

    public static String toJson(String[][] codeTable) {

        Gson gson = new Gson();
        return gson.toJson(codeTable, String[][].class);
    }

}
