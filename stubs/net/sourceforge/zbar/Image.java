/* Stand-in for the ZBar scanner's Image: a frame of "Y800" (8-bit luminance first) bytes, as camera preview data is. */
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    /** Only the "Y800" format is read. */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
