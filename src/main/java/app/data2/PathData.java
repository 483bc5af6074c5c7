/*
 * Holder for raw bytes, an untyped point list, and a width and height.
 */
package app.data2;

import java.util.ArrayList;

public final class PathData {
    public byte[] data;
    public ArrayList points;
    public float width, height;
}
