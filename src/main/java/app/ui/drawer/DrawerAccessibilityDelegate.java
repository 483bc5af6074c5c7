/*
 * Makes a DrawerLayout show up to accessibility services under the DrawerLayout class name, with
 * no focus of its own. Node info and events are first filled by the wrapped platform delegate, and
 * then the class name is overwritten, so services see the container type and not whatever the base
 * view reported. Events of type 32 are treated as handled here, and every other event type is
 * dispatched to the platform delegate.
 */
package app.ui.drawer;

import compat.insets.ViewAccessibilityDelegate;
import compat.insets.ViewCompat;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.WeakHashMap;

import compat.accessibility.AccessibilityAction;
import compat.accessibility.NodeInfoCompat;

public final class DrawerAccessibilityDelegate extends ViewAccessibilityDelegate {
    /**
     * The layout this delegate describes; the constructor sets it once, so every callback works on
     * the same instance.
     */
    public final DrawerLayout drawerLayout;

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        new Rect();
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // Ensures DrawerLayout is initialised.
        int[] attrs = DrawerLayout.F;
        return delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoCompat info) {
        // Ensures DrawerLayout is initialised.
        int[] attrs = DrawerLayout.F;
        // The platform delegate must fill the node first, because the lines after it overwrite the
        // class name and focus state; in the reverse order the platform values would win.
        View.AccessibilityDelegate platformDelegate = this.delegate;
        AccessibilityNodeInfo accessibilityNodeInfo = info.nodeInfo;
        platformDelegate.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
        info.setClassName(DrawerLayout.class.getName());
        // Clearing focus and removing ACTION_FOCUS and ACTION_CLEAR_FOCUS stops services from
        // offering to focus the container itself.
        accessibilityNodeInfo.setFocusable(false);
        accessibilityNodeInfo.setFocused(false);
        accessibilityNodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityAction.ACTION_FOCUS.action);
        accessibilityNodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityAction.ACTION_CLEAR_FOCUS.action);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        // The super call fills the event first, and the class name is replaced afterwards so the
        // replacement is not lost.
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(DrawerLayout.class.getName());
    }

    @Override
    public final boolean onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        // Only AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED (32) stays here; any other type is
        // passed to the platform delegate's dispatch, and its return value is returned as is.
        if (event.getEventType() != 32) {
            return this.delegate.dispatchPopulateAccessibilityEvent(view, event);
        }
        event.getText();
        View drawerView = this.drawerLayout.f();
        if (drawerView != null) {
            int i = this.drawerLayout.i(drawerView);
            this.drawerLayout.getClass();
            // Ensures ViewCompat is initialised.
            WeakHashMap viewMap = ViewCompat.viewMap;
            Gravity.getAbsoluteGravity(i, this.drawerLayout.getLayoutDirection());
        }
        // Returning true marks the type-32 event as populated, so it never reaches the platform
        // delegate.
        return true;
    }
}
