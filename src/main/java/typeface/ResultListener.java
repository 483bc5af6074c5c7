package typeface;

/**
 * Reads the weight and the italic flag of a font entry, for choosing the closest match.
 */
public interface ResultListener {
    int getWeight(Object item);

    boolean isItalic(Object item);
}
