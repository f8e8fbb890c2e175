/*
 * Stand-in for the ZBar SDK's scanner settings, used with ImageScanner.setConfig.
 */
package net.sourceforge.zbar;

public class Config {

    /** Scan every n-th column of the image. */
    public static final int X_DENSITY = 1;

    /** Scan every n-th row of the image. */
    public static final int Y_DENSITY = 2;
}
