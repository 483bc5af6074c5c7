package ap.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ap.bpm.ui.activity.MainActivity;
import ap.bpm.ui.fragments.MyAppsFragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Base64;
import android.webkit.WebSettings;

import androidx.fragment.app.Fragment;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.MyAppsDescriptionActivity;

import ap.bpm.common.sqlite.DatabaseHelper;
import ap.bpm.ui.activity.OfflineWebViewActivity;

import app.dialog.AppsFragment;
import app.offline.db.EFormTaskInfo;
import app.offline.db.OfflineQueueItem;
import app.dialog.SubmissionDetailFragment;
import app.eform.resources.OfflineQueueTask;
import app.offline.OfflineFormSyncManager;
import app.task.ObjectUtil;
import ap.bpm.ui.fragments.OutboxFragment;
import app.support.util.AppUtils;
import app.ui.adapter.AppListAdapter;
import app.ui.adapter.ProcessCardHolder;
import app.ui.adapter.TaskViewHolder;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Apps and favourites, offline forms and the outbox, signed in to the stand-in.
 */
public class AppsTest extends SignedInTest {
    private static AppListAdapter list(MyAppsFragment apps, int type) {
        for (Fragment page : apps.getChildFragmentManager().getFragments()) {
            if (((AppsFragment) page).listType == type) return (AppListAdapter) ((AppsFragment) page).appList.getAdapter();
        }
        return null;
    }

    @Test
    public void appsAndFavouritesListAnAppsDescriptionWithItsCountsAndStartItsForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyAppsFragment apps = HomeTest.openTab(main, R.id.forms, MyAppsFragment.class);
        apps.viewPager.setCurrentItem(1);
        StartUpTest.waitForNext(main);
        // The catalogue has both e-form apps; Alice's favourites only the expense claim.
        assertEquals(2, list(apps, 1).getItemCount());
        AppListAdapter favourites = list(apps, 2);
        assertEquals(1, favourites.getItemCount());
        assertEquals("ExpenseClaim", favourites.items[0].defName);
        // Its description counts its instances on the server: two running, one completed, one
        // cancelled.
        RecyclerView grid = ((AppsFragment) apps.getChildFragmentManager().getFragments().get(1)).appList;
        grid.layout(0, 0, 1000, 2000);
        assertEquals("Finance", ((ProcessCardHolder) grid.findViewHolderForAdapterPosition(0)).dateView.getText().toString());
        ((ProcessCardHolder) grid.findViewHolderForAdapterPosition(0)).bottomLayout.performClick();
        Intent about = Shadows.shadowOf(main).getNextStartedActivity();
        MyAppsDescriptionActivity description = Robolectric.buildActivity(MyAppsDescriptionActivity.class, about).setup().get();
        assertEquals("Expense Claim", description.procDisplayName);
        StartUpTest.waitForNext(description);
        assertEquals(Arrays.asList("2", "1", "1"), Arrays.asList(description.statusText.getText().toString(),
                description.dateText.getText().toString(), description.createdText.getText().toString()));
        // Starting it opens its form.
        description.actionButton.performClick();
        Intent form = Shadows.shadowOf(description).getNextStartedActivity();
        assertEquals("ExpenseClaim", form.getStringExtra("processname"));
        // A name with an ampersand reaches the form page whole, and the page may run no insecure
        // script.
        EFormWebViewActivity page = Robolectric.buildActivity(EFormWebViewActivity.class, form.putExtra("processname", "R&D Claim")).setup().get();
        assertTrue(Shadows.shadowOf(page.webView).getLastLoadedUrl().endsWith("?Process=R%26D%20Claim&ISNATIVEAPP=true"));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.webView.getSettings().getMixedContentMode());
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
        MyAppsFragment apps = HomeTest.openTab(main, R.id.forms, MyAppsFragment.class);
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
        // Offline, the apps tab lists the kept form, which opens with its data; submitting it
        // queues an upload.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = ((AppsFragment) HomeTest.openTab(offline, R.id.forms, MyAppsFragment.class).getChildFragmentManager().getFragments().get(0)).appList;
        grid.layout(0, 0, 1000, 2000);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Expense Claim", ((ProcessCardHolder) grid.findViewHolderForAdapterPosition(0)).dateView.getText().toString());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        OfflineWebViewActivity filler = Robolectric.buildActivity(OfflineWebViewActivity.class, Shadows.shadowOf(offline).getNextStartedActivity()).setup().get();
        filler.javascriptBridge.Notify(5, "");
        StartUpTest.waitForNext(filler);
        assertEquals("[{\"Amount\":\"12\"}]", pushed(filler).getString("formdata"));
        filler.javascriptBridge.Notify(7, "SubmitFormRequest:{\"Amount\":\"15\"}");
        StartUpTest.waitForNext(filler);
        OfflineQueueItem queued = read(() -> DatabaseHelper.getInstance(main).getMediaSessionDao().h(kept.responseId));
        assertEquals("UPLOAD", queued.queueType);
        assertEquals("{\"Amount\":\"15\"}", read(() -> DatabaseHelper.getInstance(main).getMediaSessionDao().i(queued.queueId)).textData);
    }

    /**
     * A kept form of the given process, filled and queued for upload as the offline form leaves it,
     * then synced from the outbox; its queue row once the background worker has answered.
     */
    private static OfflineQueueItem submitFromTheOutbox(String defName, String defId) throws Exception {
        startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EFormTaskInfo form = new EFormTaskInfo();
        form.defName = defName;
        form.defId = defId;
        form.applName = "Finance";
        form.isSubmitForm = 1;
        OfflineQueueTask keep = new OfflineQueueTask();
        keep.requestType = 7;
        keep.context = main;
        keep.entryData = form;
        keep.responderName = "[]";
        read(keep::doInBackground);
        OfflineQueueTask queue = new OfflineQueueTask();
        queue.requestType = 8;
        queue.context = main;
        queue.entityName = defName;
        queue.responderId = "{\"IsXPathEnabled\":false,\"Data\":\"{\\\"Amount\\\":\\\"15\\\"}\"}";
        String queueId = (String) read(queue::doInBackground);
        // A form never kept on the device can't be queued.
        OfflineQueueTask stray = new OfflineQueueTask();
        stray.requestType = 8;
        stray.context = main;
        stray.entityName = "LeaveRequest";
        stray.responderId = queue.responderId;
        assertTrue(read(stray::doInBackground) instanceof ObjectUtil);
        // The outbox lists it; its sync hands it to the background worker, which submits it.
        OutboxFragment outbox = HomeTest.openTab(main, R.id.searchButtonId, OutboxFragment.class);
        assertEquals(1, outbox.outboxList.getAdapter().getItemCount());
        outbox.outboxList.layout(0, 0, 1000, 2000);
        outbox.outboxList.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        SubmissionDetailFragment detail = (SubmissionDetailFragment) main.getSupportFragmentManager().findFragmentByTag("OutboxBottomSheetFragment");
        detail.retryButton.performClick();
        // Started again while its work waits for a network, the app still tracks the form.
        for (int i = 0; i < 40 && WorkManager.getInstance(main).getWorkInfosForUniqueWork(queueId).get().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        OfflineFormSyncManager.instance = null;
        assertTrue(OfflineFormSyncManager.getInstance(main.getApplication()).submitted.containsKey(queueId));
        return rowOnceOnline(main, queueId);
    }

    /**
     * The start-up provider the manifest declares (WorkManager's), which Robolectric leaves to the
     * test to start, in the app's own process as Android names it.
     */
    static void startWorkManager() {
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = "ap.bpm";
        Robolectric.setupContentProvider(InitializationProvider.class, "ap.bpm.androidx-startup");
    }

    /** A queued item's row once the background worker, given a network, has answered. */
    private static OfflineQueueItem rowOnceOnline(MainActivity main, String queueId) throws Exception {
        // The worker waits for a network; the device reports one that reaches the internet.
        ShadowLooper.idleMainLooper();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        for (int i = 0; i < 40 && Shadows.shadowOf(network).getNetworkCallbacks().isEmpty(); i++) {
            Thread.sleep(50);
        }
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(network).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network.getActiveNetwork(), internet);
        }
        // Submitted, its event is then polled until the server has processed it.
        OfflineQueueItem item = null;
        for (int i = 0; i < 80 && (item == null || !"COMPLETED".equals(item.syncStatus) && !"ERROR".equals(item.syncStatus)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            item = read(() -> DatabaseHelper.getInstance(main).getMediaSessionDao().getItem(queueId));
        }
        return item;
    }

    /** The text colour of the outbox's first row, as the outbox shows it when opened again. */
    private static int outboxRowColour() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OutboxFragment outbox = HomeTest.openTab(main, R.id.searchButtonId, OutboxFragment.class);
        outbox.outboxList.layout(0, 0, 1000, 2000);
        return ((TaskViewHolder) outbox.outboxList.findViewHolderForAdapterPosition(0)).statusView.getCurrentTextColor();
    }

    @Test
    public void outboxSubmitsTheQueuedFormInTheBackgroundAndMarksItCompleted() throws Exception {
        assertEquals("COMPLETED", submitFromTheOutbox("ExpenseClaim", "D1").syncStatus);
        assertEquals(0xFF2E7D32, outboxRowColour()); // green
    }

    @Test
    public void aFormTheServerRefusesIsMarkedInError() throws Exception {
        // A process the server doesn't have (retired since the form was kept).
        OfflineQueueItem refused = submitFromTheOutbox("TravelRequest", "D9");
        assertEquals("ERROR", refused.syncStatus);
        assertEquals("No released process named TravelRequest", refused.syncFailedMessage);
        assertEquals(0xFFC62828, outboxRowColour()); // red
    }

    @Test
    public void aFormLeftSubmittedIsTrackedAgainAtStartUntilItsEventIsProcessed() throws Exception {
        // Submitted before the app stopped: its process-start event E1 is now processed.
        OfflineQueueItem left = new OfflineQueueItem("Q-left", "UPLOAD", "0", "0", null, "SUBMITTED", null);
        left.eventId = "E1";
        read(() -> {
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getMediaSessionDao().b(left);
            return null;
        });
        startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OfflineQueueItem tracked = rowOnceOnline(main, "Q-left");
        assertEquals("COMPLETED", tracked.syncStatus);
        assertEquals("P1", tracked.procInstId);
    }
}
