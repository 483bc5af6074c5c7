/*
 * Walks a first-time user from the QR settings screen to the day's plan, checking that each step's
 * controls can be touched. Each screen is built and settled by `open`, which then runs `seen` over
 * its window; `seen` walks the view tree and hands every shown, clickable view outside a scroller
 * to `onScreen`, which asserts that the view has a size and fits inside its root view. Steps are
 * taken by `touch`, which scrolls the view into place, re-checks it and sends a down and up event
 * at its middle through the root view. `next` waits for the intent a step starts and checks its
 * target class. The nested runner only changes how the font folder is found while the sandbox is
 * being set up.
 */
package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ap.bpm.ui.activity.EULAActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.MenuActivity;
import ap.bpm.ui.activity.PlanForTheDayActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import ap.bpm.ui.activity.SplashActivity;
import ap.bpm.ui.activity.TourScreenActivity;
import ap.bpm.ui.activity.WelcomeScreenActivity;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ways in from the start on a phone of 360 by 740 dp, drawn with native graphics: each
 * screen's controls are on the screen and not 0 px, and each step is a touch that reaches them.
 */
@RunWith(ScreenWalkTest.NativeGraphicsRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends StandInTest {
    /**
     * Native graphics reads the system fonts from the class path's fonts/ folder, which the app's
     * own package fonts hides; the runner points the native runtime's first load at its own.
     */
    public static class NativeGraphicsRunner extends RobolectricTestRunner {
        public NativeGraphicsRunner(Class<?> test) throws InitializationError {
            super(test);
        }

        /**
         * The context class loader here is the sandbox's; the wrapper is set only for the
         * superclass's set-up and is put back in the finally block, so the tests themselves and
         * any failure path see the sandbox loader again.
         */
        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            ClassLoader sandboxLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(new ClassLoader(sandboxLoader) {
                @Override
                public URL getResource(String name) {
                    // Only a request for exactly "fonts/" is redirected; every other name,
                    // including "fonts/fonts.xml" itself, goes to the parent as usual.
                    if (!name.equals("fonts/")) {
                        return super.getResource(name);
                    }
                    // The folder is found through a file known to be in it. For example,
                    // ".../res/fonts/fonts.xml" loses its last 9 characters ("fonts.xml") and
                    // becomes ".../res/fonts/", a URL of the folder that holds that file.
                    String list = super.getResource("fonts/fonts.xml").toString();
                    try {
                        return new URL(list.substring(0, list.length() - "fonts.xml".length()));
                    } catch (MalformedURLException e) {
                        // ClassLoader.getResource cannot throw a checked exception, so the failure
                        // is rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                }
            });
            try {
                super.beforeTest(sandbox, method, bootstrapped);
            } finally {
                Thread.currentThread().setContextClassLoader(sandboxLoader);
            }
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible; idling the main
        // looper then runs the work and layout passes it posted, so the sizes that `seen` reads
        // are the laid-out ones.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        seen(activity.getWindow().getDecorView());
        return activity;
    }

    /** Every control shown outside a scrolling list is more than 0 px and on the screen. */
    private static void seen(View view) {
        // A hidden view is skipped together with all its children. Scrolling containers and pagers
        // are also skipped whole, because their content may reach past the window until it is
        // scrolled; `touch` scrolls such controls in before checking them.
        if (!view.isShown() || view instanceof ScrollView || view instanceof NestedScrollView
                || view instanceof RecyclerView || view instanceof ViewPager) {
            return;
        }
        // Only clickable views are measured, but the walk still descends into every group, so
        // clickable children of non-clickable layouts are checked.
        if (view.isClickable()) {
            onScreen(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seen(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void onScreen(View view) {
        // A view without an id (View.NO_ID is -1) has no resource entry name, so the failure
        // message falls back to the view's toString.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        int[] at = new int[2];
        // The position is the top-left corner in window coordinates, and it is compared with the
        // root view's size. For example, a 100 by 40 px view at (300, 20) in a 360 px wide window
        // ends at 400, so the off-screen assertion fails.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /** Scrolls to a view and touches its middle as a finger does, through its window. */
    private static void touch(View view) {
        // With immediate set to true, the scrolling parents move the view's whole rectangle into
        // sight without animating; the looper is then idled so the new position is laid out before
        // it is checked.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        onScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch lands at the centre of the view. For a 200 px wide view at x = 80, x is 80 +
        // 100 = 180.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root view sends the events through normal hit testing, so the touch
        // reaches whichever view is really at that point, as a finger's would, and not directly
        // the intended control. The up event comes 50 ms after the down event at the same point,
        // which makes the pair a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The screen that a step opens, past the permission requests that screens make as they open. */
    private static Intent next(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        Intent next = StartUpTest.waitForNext(from);
        // Intents with no component, such as permission requests, are passed over; each call to
        // waitForNext takes the next intent recorded, so the loop ends at the first screen
        // actually opened.
        while (next.getComponent() == null) {
            next = StartUpTest.waitForNext(from);
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void fromTheStartEachScreenIsSeenAndEachStepIsATouch() throws Exception {
        AppsTest.startWorkManager();
        QRSettingsActivity qr = open(QRSettingsActivity.class, StartUpTest.start(SplashActivity.class));
        touch(qr.findViewById(R.id.btn_primary));
        // The primary button opens a bottom sheet, found by its tag. Its dialog has its own
        // window, so that window's decor view is checked and touched rather than the activity's.
        View sheet = ((DialogFragment) qr.getSupportFragmentManager().findFragmentByTag("CommonBottomSheetFragment")).getDialog().getWindow().getDecorView();
        seen(sheet);
        touch(sheet.findViewById(R.id.brn_primary));
        ManualConfigActivity config = open(ManualConfigActivity.class, next(qr, ManualConfigActivity.class));
        // The address is typed straight into the field; only the save step goes through a touch.
        config.urlInput.setText(server.url());
        touch(config.saveButton);
        LoginActivity login = open(LoginActivity.class, next(config, LoginActivity.class));
        login.userNameField.setText("CORP\\bob");
        login.passwordField.setText("bob-pw");
        touch(login.loginButton);
        EULAActivity eula = open(EULAActivity.class, next(login, EULAActivity.class));
        touch(eula.acceptButton);
        TourScreenActivity tour = open(TourScreenActivity.class, next(eula, TourScreenActivity.class));
        // The first panel is touched twice before the get-started button, and each of these
        // touches is checked to land on the screen.
        touch(tour.firstPanel);
        touch(tour.firstPanel);
        touch(tour.getStartedButton);
        WelcomeScreenActivity welcome = open(WelcomeScreenActivity.class, next(tour, WelcomeScreenActivity.class));
        touch(welcome.firstOptionLayout);
        MainActivity main = open(MainActivity.class, next(welcome, MainActivity.class));
        // Each tab's view id is also its navigation destination id, so after each touch the
        // current destination must equal that id. The whole window is then checked again, because
        // the shown content has changed.
        for (int tab : new int[] {R.id.tasks, R.id.forms, R.id.stats, R.id.searchButtonId, R.id.navigation_home}) {
            touch(main.findViewById(tab));
            assertEquals(tab, main.navController.getCurrentDestination().getId());
            seen(main.getWindow().getDecorView());
        }
        touch(main.findViewById(R.id.manual_offline_banner_button));
        MenuActivity menu = open(MenuActivity.class, next(main, MenuActivity.class));
        // The last step only checks that the day's plan is started; that screen itself is not
        // opened.
        touch(menu.inboxLayout);
        next(menu, PlanForTheDayActivity.class);
    }
}
