package app.ui;

import ap.bpm.R;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.Fragment;

import com.microsoft.device.display.DisplayMask;

import java.util.List;

import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Activity that lays out its content areas around the display mask of the device.
 */
public abstract class DisplayMaskActivity extends FragmentActivity {

	/**
	 * Only the first bounding rect for the rotation is used. When there is none, an empty 0,0,0,0
	 * rect is returned.
	 */
	public static Rect getDisplayMaskRect(Context context, int rotation) {
		Rect rect = null;
		DisplayMask mask = DisplayMask.fromResourcesRect(context);
		List<Rect> bounding = mask.getBoundingRectsForRotation(rotation);
		if(bounding.size() == 0){
			rect = new Rect(0, 0, 0, 0);
		} else {
			rect = bounding.get(0);
		}
		return rect;
	}

	/** Constrains the content areas around the display mask, if the screen has one. */
	public final void setupSet() {
		int rotation = 0;
		// Without a window manager, the rotation stays ROTATION_0 and the screen is treated as
		// portrait.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if(wm != null) {
			rotation = wm.getDefaultDisplay().getRotation();
		}

		boolean hasMask = false;
		// The mask is only queried when the device declares the feature. Otherwise hasMask stays
		// false.
		if(getPackageManager().hasSystemFeature("com.microsoft.device.display.displaymask")){
			WindowManager wm0 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int rotation0 = (wm0 != null) ?
					wm0.getDefaultDisplay().getRotation()
					: 0;

			Rect bounds0 = getDisplayMaskRect(this, rotation0);

			Rect screenSize = new Rect();
			getWindowManager().getDefaultDisplay().getRectSize(screenSize);

			// only intersect with a non-empty screen
			if (screenSize.width() > 0 && screenSize.height() > 0) {
				// Rect.intersect is true only when the mask overlaps the screen, so a 0,0,0,0 rect
				// gives false. It also shrinks bounds0 to the overlap, which is why bounds is read
				// again below.
				hasMask = bounds0.intersect(screenSize);
			}
		}

		// ROTATION_90 and ROTATION_270 count as landscape.
		boolean isPortrait = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;

		// sides: 1 = left, 2 = right, 3 = top, 4 = bottom
		ConstraintSet set = new ConstraintSet();
		// Both areas start pinned to all four sides of main, so without a mask they fill it. The
		// mask branch then re-pins one side of each.
		set.connect(R.id.main_area, 1, R.id.main, 1, 0);
		set.connect(R.id.main_area, 2, R.id.main, 2, 0);
		set.connect(R.id.main_area, 3, R.id.main, 3, 0);
		set.connect(R.id.main_area, 4, R.id.main, 4, 0);

		set.connect(R.id.main_area_right, 1, R.id.main, 1, 0);
		set.connect(R.id.main_area_right, 2, R.id.main, 2, 0);
		set.connect(R.id.main_area_right, 3, R.id.main, 3, 0);
		set.connect(R.id.main_area_right, 4, R.id.main, 4, 0);

		// Reset on every call, since this runs again on each configuration change, and only the
		// landscape mask case overrides it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


		if (hasMask) {
			// For example, a mask 84 px wide in portrait gives the first area a margin of 42.
			Rect bounds = getDisplayMaskRect(this, rotation);

			if (isPortrait) {
				// Attach the areas to the sides of the display mask, the first one with
				// half the width of the mask as margin.
				set.connect(R.id.main_area, 2, R.id.display_mask, 1, bounds.width() / 2);
				set.connect(R.id.main_area_right, 1, R.id.display_mask, 2, 0);
			} else {
				// Attach the areas above and below the display mask, the first one with
				// half the height of the mask as margin.
				set.connect(R.id.main_area, 4, R.id.display_mask_horizontal, 3, bounds.height() / 2);
				set.connect(R.id.main_area_right, 3, R.id.display_mask_horizontal, 4, 0);

				// Keep the layout as it is when the keyboard is shown.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			}

		} else {
			// Remove the constraints of the second area, as it won't be shown.
			set.clear(R.id.main_area_right);
		}

		// Apply the constraint set to the main layout.
		ConstraintLayout l = findViewById(R.id.main);
		l.setConstraintSet(set);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The rotation may have moved the mask, so the constraints are rebuilt.
		setupSet();
	}

	/** Shows the fragment in the main area. */
	public final void showFragment(Fragment fragment) {
		// Replaces the whole content view on each call and applies the constraints before the
		// fragment is placed in main_area.
		super.setContentView(R.layout.activity_display_mask);

		setupSet();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		trans.replace(R.id.main_area, fragment);
		trans.commit();
	}

	@Override
	public final void setContentView(int id) {
		// The wrapper layout must be set before setupSet, which looks up R.id.main in it.
		super.setContentView(R.layout.activity_display_mask);

		setupSet();

		// The given layout is inflated into main_area, which must be a RelativeLayout or the cast
		// throws ClassCastException.
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.main_area);
		LayoutInflater.from(this).inflate(id, parent);
	}
}
