/*
 * Reacts to the end of a font load for one target object, whose type depends on kind: a Chip for
 * kind 0, a FontLoadHolder otherwise, so a mismatched pair fails with ClassCastException on the
 * first callback.
 */
package app.chip;

import app.font.ChipFontCallbackBase;
import app.text.FontLoadHolder;
import app.text.FontLoadListener;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

/**
 * Font callback with two kinds: kind 0 refreshes a chip's text and layout once its font is
 * retrieved, any other kind marks a text holder dirty and notifies the holder's listener.
 */
public final class ChipFontCallback extends ChipFontCallbackBase {

    public final int kind;
    public final Object target;

    public ChipFontCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFontRetrieved(Typeface typefaceRetrieved, boolean fontResolvedSynchronously) {
        switch (this.kind) {
            case 0:
                final Chip chip = (Chip) this.target;
                // Re-setting the text, then requestLayout and invalidate, makes the chip measure
                // and draw again with the retrieved typeface.
                if (chip.h.showText) {
                    chip.setText(chip.h.text);
                } else {
                    chip.setText(chip.getText());
                }
                chip.requestLayout();
                chip.invalidate();
                break;
            default:
                // Only a font that arrives later needs a notification
                if (!fontResolvedSynchronously) {
                    final FontLoadHolder holder = (FontLoadHolder) this.target;
                    holder.dirty = true;
                    // When get() yields null, only the dirty flag is set and no listener is
                    // notified.
                    final FontLoadListener listener = (FontLoadListener) holder.listenerRef.get();
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
                break;
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // A failed load leaves a chip untouched, while a holder is marked dirty and notified
        // without the synchronous check used on success.
        switch (this.kind) {
            case 0:
                break;
            default:
                final FontLoadHolder holder = (FontLoadHolder) this.target;
                holder.dirty = true;
                final FontLoadListener listener = (FontLoadListener) holder.listenerRef.get();
                if (listener != null) {
                    listener.onChanged();
                }
                break;
        }
    }
}
