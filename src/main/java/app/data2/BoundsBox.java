/*
 * Plain holder for a rectangle's four float edges and a text label.
 */
package app.data2;

public final class BoundsBox {
    public float bottom, left, right, top;
    public String label;
}
