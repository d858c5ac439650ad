/* Stand-in for the ZBar scanner's Config: names of the ImageScanner settings. */
package net.sourceforge.zbar;

public class Config {
    /** Spacing of the scan lines across (X) and down (Y) the image. */
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
