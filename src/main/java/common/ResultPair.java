package common;

import androidx.core.util.Pair;

/**
 * A web view event: its code first, its detail second.
 */
public class ResultPair<F, S> extends Pair<F, S> {
    public ResultPair(F first, S second) {
        super(first, second);
    }
}
