package fr.lorvivik.homemotion;

/**
 * Log switches of the application.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final boolean LOG_ERRORS = true;

    private AppConfig() {
    }
}
