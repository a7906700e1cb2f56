package sdk.common.library.log.core;

/**
 * Log priorities, lowest first: a setting of WARN lets WARN and ERROR through.
 */
public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
