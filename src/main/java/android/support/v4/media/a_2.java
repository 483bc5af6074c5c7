package android.support.v4.media;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import api.workflow.MailDeliverable;
import app.bpm.callbacks.CallbackDispatcher;
import app.data2.IconLabel;
import app.eform.resources.ResourceDownloader;
import app.task.ErrorLogger;
import app.ui.loading.ActionMenuHelper;
import auth2.ApiSession;

/**
 * The app's plain holder, read by its callers under the fields f to m: the session details
 * (kind 3), the proxy sign-in dialog (host f, views i, j and k, handlers l and m), and the eForm
 * resource download made by f(...): activity j, offline folder g, process h or task k, theme i,
 * indicator l. n is the download last made, whose folder is removed when sign-in fails.
 */
public final class a_2 {
    private static final String PAGE = "offline_Forms.html";
    public static a_2 n;
    public final int kind;
    public Object f;
    public Object g;
    public Object h;
    public Object i;
    public Object j;
    public Object k;
    public Object l;
    public Object m;

    public a_2(int kind) {
        this.kind = kind;
    }

    public static a_2 f(Activity activity, String directory, MailDeliverable process, IconLabel task, String theme) {
        a_2 holder = new a_2(0);
        holder.j = activity;
        holder.g = directory;
        holder.h = process;
        holder.k = task;
        holder.i = theme;
        n = holder;
        return holder;
    }

    // Brings the eForm render resources up to date, then opens the offline form.
    public final void e(AssetManager assets) {
        a(assets);
        ActionMenuHelper indicator = new ActionMenuHelper((Activity) j);
        l = indicator;
        indicator.show(null);
        download(new CallbackDispatcher(12, this));
    }

    // Copies the offline forms page that the app ships into the offline folder.
    public final void a(AssetManager assets) {
        try {
            if (!Arrays.asList(assets.list("")).contains(PAGE)) {
                return;
            }
            try (InputStream in = assets.open(PAGE); OutputStream out = new FileOutputStream(new File((String) g, PAGE))) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            ErrorLogger.logApplicationError("Failed to copy " + PAGE + ". " + e.getMessage());
        }
    }

    private void download(CallbackDispatcher callback) {
        ResourceDownloader downloader = new ResourceDownloader();
        String directory = (String) g;
        downloader.applicationBaseUrl = ApiSession.instance.config.baseUrl + "/applicationbuilder";
        downloader.manifestUrl = downloader.applicationBaseUrl + "/eFormRenderResources.xml";
        downloader.resourcesDir = directory + "/StaticFiles";
        downloader.sharedResourcesDir = directory + "/SharedResources";
        downloader.cacheDir = directory;
        downloader.callback = callback;
        downloader.listener = callback;
        downloader.execute();
    }
}
