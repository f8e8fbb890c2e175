/*
 * Stand-in for the ZBar SDK's Image: a camera frame to scan. Only the "Y800" format is read: the
 * frame's leading width x height luminance bytes, as a camera's NV21 preview frame starts.
 */
package net.sourceforge.zbar;

public class Image {

    final int width, height;
    byte[] data;

    public Image(int width, int height, String format) {
        // The format is not kept here, unlike ZBar.
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
