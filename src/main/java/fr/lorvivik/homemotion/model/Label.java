package fr.lorvivik.homemotion.model;

public class Label {
    public String text;

    /**
     * Only inner is kept, as text. field and lang are ignored.
     */
    public Label(String field, String inner, int lang) {
        text = inner;
    }
}
