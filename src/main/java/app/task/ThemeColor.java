package app.task;

/**
 * A colour theme of the app catalogue: the card's background colour and its icon's drawable.
 */
public final class ThemeColor {
    public final String colorHex;
    public final String drawableName;

    public ThemeColor(String colorHex, String drawableName) {
        this.colorHex = colorHex;
        this.drawableName = drawableName;
    }
}
