package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.fragments.MyAppsFragment;

import android.content.Intent;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.ui.activity.MyAppsDescriptionActivity;

import ap.bpm.common.sqlite.DatabaseHelper;
import ap.bpm.ui.activity.OfflineWebViewActivity;

import app.dialog.AppsFragment;
import app.offline.db.EFormTaskInfo;
import app.offline.db.OfflineQueueItem;
import app.ui.adapter.ActionClickListener;
import app.support.util.AppUtils;
import app.ui.adapter.AppListAdapter;
import app.ui.adapter.ProcessCardHolder;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.WorkflowServer;

/**
 * Apps and favourites, offline forms and the outbox, signed in to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    static {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    private WorkflowServer server;

    @Before
    public void signIn() throws Exception {
        server = StartUpTest.signedIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static AppListAdapter list(MyAppsFragment apps, int type) {
        for (Fragment page : apps.getChildFragmentManager().getFragments()) {
            if (((AppsFragment) page).listType == type) return (AppListAdapter) ((AppsFragment) page).appList.getAdapter();
        }
        return null;
    }

    @Test
    public void appsAndFavouritesListAnAppsDescriptionWithItsCountsAndStartItsForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNav.setSelectedItemId(R.id.forms);
        StartUpTest.waitForNext(main);
        MyAppsFragment apps = HomeTest.tab(main, MyAppsFragment.class);
        apps.viewPager.setCurrentItem(1);
        StartUpTest.waitForNext(main);
        // The catalogue has both e-form apps; Alice's favourites only the expense claim.
        assertEquals(2, list(apps, 1).getItemCount());
        AppListAdapter favourites = list(apps, 2);
        assertEquals(1, favourites.getItemCount());
        assertEquals("ExpenseClaim", favourites.items[0].defName);
        // Its description counts its instances on the server: one running, one completed, one
        // cancelled.
        RecyclerView grid = ((AppsFragment) apps.getChildFragmentManager().getFragments().get(1)).appList;
        grid.layout(0, 0, 1000, 2000);
        ((ProcessCardHolder) grid.findViewHolderForAdapterPosition(0)).bottomLayout.performClick();
        Intent about = Shadows.shadowOf(main).getNextStartedActivity();
        MyAppsDescriptionActivity description = Robolectric.buildActivity(MyAppsDescriptionActivity.class, about).setup().get();
        StartUpTest.waitForNext(description);
        assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(description.statusText.getText().toString(),
                description.dateText.getText().toString(), description.createdText.getText().toString()));
        // Starting it opens its form.
        description.actionButton.performClick();
        Intent form = Shadows.shadowOf(description).getNextStartedActivity();
        assertEquals("ExpenseClaim", form.getStringExtra("processname"));
    }

    /** What the app last pushed into the offline form page (Base64 JSON). */
    private static JSONObject pushed(OfflineWebViewActivity form) throws Exception {
        String call = Shadows.shadowOf(form.webView).getLastLoadedUrl();
        String encoded = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
        return new JSONObject(new String(Base64.decode(encoded, Base64.DEFAULT)));
    }

    /** Runs a database read off the main thread, as Room asks. */
    static <T> T read(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void offlineFormIsDownloadedWithItsResourcesThenSavedAndQueuedForUpload() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNav.setSelectedItemId(R.id.forms);
        StartUpTest.waitForNext(main);
        MyAppsFragment apps = HomeTest.tab(main, MyAppsFragment.class);
        AppListAdapter catalogue = list(apps, 1);
        int expenses = Arrays.asList(catalogue.items).indexOf(Arrays.stream(catalogue.items).filter(a -> a.defName.equals("ExpenseClaim")).findFirst().get());
        RecyclerView grid = ((AppsFragment) apps.getChildFragmentManager().getFragments().get(0)).appList;
        grid.layout(0, 0, 1000, 2000);
        // Download: the render resources land in the offline folder, then the form opens to be kept.
        ((ProcessCardHolder) grid.findViewHolderForAdapterPosition(expenses)).topLayout.performClick();
        Intent download = StartUpTest.waitForNext(main);
        assertTrue(new File(AppUtils.getOfflineDirectory(main), "StaticFiles/scripts/render.js").exists());
        OfflineWebViewActivity keeper = Robolectric.buildActivity(OfflineWebViewActivity.class, download).setup().get();
        keeper.javascriptBridge.Notify(5, "");
        ShadowLooper.idleMainLooper();
        assertTrue(pushed(keeper).getJSONObject("config").getBoolean("isFormDownloadMode"));
        keeper.javascriptBridge.Notify(6, "SaveFormRequest{\"formRequestResponse\":\"[{\\\"Amount\\\":\\\"12\\\"}]\"}");
        StartUpTest.waitForNext(keeper);
        assertTrue(keeper.isFinishing());
        EFormTaskInfo kept = read(() -> DatabaseHelper.getInstance(main).getStatusDao().findByDefName("ExpenseClaim"));
        // Fill: the kept form opens with its data; submitting it queues an upload.
        new ActionClickListener(catalogue, kept, 4).onClick(null);
        OfflineWebViewActivity filler = Robolectric.buildActivity(OfflineWebViewActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        filler.javascriptBridge.Notify(5, "");
        StartUpTest.waitForNext(filler);
        assertEquals("[{\"Amount\":\"12\"}]", pushed(filler).getString("formdata"));
        filler.javascriptBridge.Notify(7, "SubmitFormRequest:{\"Amount\":\"15\"}");
        StartUpTest.waitForNext(filler);
        OfflineQueueItem queued = read(() -> DatabaseHelper.getInstance(main).getMediaSessionDao().h(kept.responseId));
        assertEquals("UPLOAD", queued.queueType);
        assertEquals("{\"Amount\":\"15\"}", read(() -> DatabaseHelper.getInstance(main).getMediaSessionDao().i(queued.queueId)).textData);
    }
}
