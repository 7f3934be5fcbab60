package fr.lorvivik.homemotion.model;

public class Label {
    public String text;

    /**
     * Only subtitle is kept, as text. title and icon are ignored.
     */
    public Label(String title, String subtitle, int icon) {
        text = subtitle;
    }
}
