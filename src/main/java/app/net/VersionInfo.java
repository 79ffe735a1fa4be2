/*
 * Holds the version parts and joins them into a dotted string, "1.25.0" with the present values.
 */
package app.net;

/**
 * Our app's version info.
 */
public final class VersionInfo {
    public static final Integer MAJOR_VERSION = 1;
    public static final Integer MINOR_VERSION = 25;
    public static final Integer PATCH_VERSION = 0;
    /**
     * Concatenation runs left to right, turning the Integers into text between the dots.
     */
    public static final String VERSION = (
            MAJOR_VERSION
                    + "." +
                    MINOR_VERSION
                    + "." +
                    PATCH_VERSION
    ).toString();
}
