// Stand-in for the dual-screen device SDK's display mask (a device, which can't be had here): the
// screen of this device has no mask, so there are no bounding rects.
package com.microsoft.device.display;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class DisplayMask {
    public static DisplayMask fromResourcesRect(Context context) {
        return new DisplayMask();
    }

    public List<Rect> getBoundingRectsForRotation(int rotation) {
        return new ArrayList<>();
    }
}
