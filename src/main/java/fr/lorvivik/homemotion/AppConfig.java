package fr.lorvivik.homemotion;

/**
 * Log switches of the application.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final boolean debug = DEBUG;
    public static final boolean LOG_DEBUG = DEBUG;
    public static final boolean verbose = DEBUG;
    public static final boolean LOG_ERRORS = true;
    public static final boolean logErrors = LOG_ERRORS;
    public static final boolean LOG_ERROR = LOG_ERRORS;

    private AppConfig() {
    }
}
