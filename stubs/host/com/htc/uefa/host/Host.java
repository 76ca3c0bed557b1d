// The host's part of running the app under Robolectric, which the device would do: it runs the
// services the app starts (and destroys those stopped), its background tasks and the main looper's
// posted work, delivers the download manager's downloads, and registers the calendar provider
// stand-in. The app's code runs as written.
package com.htc.uefa.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.IntentService;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Queue<Runnable> backgroundWork = new ArrayDeque<Runnable>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
    private final Set<Long> downloadsDone = new HashSet<Long>();
    private final List<Activity> activities = new ArrayList<Activity>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
    private final Map<WebView, String> pagesLoaded = new HashMap<WebView, String>();

    /** Points the app's fixed server addresses at the given server, e.g. http://127.0.0.1:8089. */
    public Host(String serverAddress) {
        if (serverAddress != null) {
            System.setProperty("uefa.server", serverAddress);
        }
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            synchronized (backgroundWork) {
                backgroundWork.add(command);
            }
        });
        // Each Host is a new start of the app's process: the singletons an earlier one kept (the
        // database, the push manager, the notifications), bound to that one's application and data,
        // are gone, and the provider opens the database anew.
        try {
            for (String type : new String[] { "com.htc.uefa.api.provider.UefaDatabaseHelper",
                    "com.htc.uefa.gcm.GcmManager", "com.htc.uefa.api.NotificationHelper" }) {
                Field instance = Class.forName(type).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ContentProviderClient provider = app.getContentResolver().acquireContentProviderClient("com.htc.uefa.UEFAContract");
        provider.getLocalContentProvider().onCreate();
        provider.close();
        // What a device has: a signed package and a notification sound.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature(new byte[] { 1 }) };
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo());
        ProviderInfo calendar = new ProviderInfo();
        calendar.authority = "com.android.calendar";
        Robolectric.buildContentProvider(CalendarProviderStandIn.class).create(calendar);
        // The same in-memory tables stand in for the download provider, whose all_downloads/<id>
        // row gives a finished download's file (_data).
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "downloads";
        Robolectric.buildContentProvider(CalendarProviderStandIn.class).create(downloads);
    }

    /** Runs posted, background, service and download work until none is left. */
    public void settle() {
        int quiet = 0;
        for (int round = 0; round < 500 && quiet < 3; round++) {
            boolean worked = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            worked |= runBackgroundWork() | runStartedServices() | runStoppedServices() | runDownloads() | runPageLoads();
            if (worked) {
                quiet = 0;
            } else {
                quiet++;
                sleep(20);
            }
        }
    }

    /** Lets the given time pass on the main looper's clock, running what falls due, then settles. */
    public void advance(long millis) {
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - passed)));
            settle();
        }
    }

    /** Starts the activity an intent resolves to, as the system would (its window in focus), and settles. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        try {
            Class<T> type = (Class<T>) Class.forName(info.name);
            // The activity in front has the window focus.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            T activity = controller.get();
            activities.add(activity);
            controllers.add(controller);
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity for " + intent, e);
        }
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    public <T extends Activity> T next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : this.<T>start(intent);
    }

    /** Presses Back on the activity started last; if that finishes it, it is paused, stopped and destroyed. */
    public void back() {
        ActivityController<? extends Activity> front = controllers.get(controllers.size() - 1);
        front.get().onBackPressed();
        settle();
        if (front.get().isFinishing()) {
            front.pause().stop().destroy();
            controllers.remove(front);
            settle();
        }
    }

    /** Recreates the activity started last from its saved state, as a rotation does, and settles. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate() {
        ActivityController<? extends Activity> front = controllers.get(controllers.size() - 1);
        front.recreate().windowFocusChanged(true);
        activities.add(front.get());
        settle();
        return (T) front.get();
    }

    /** Saves what a window shows (an activity's or a dialog's decor view) as a PNG. */
    public void screenshot(View root, File png) throws java.io.IOException {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private boolean runBackgroundWork() {
        boolean worked = false;
        Runnable work;
        while ((work = nextBackgroundWork()) != null) {
            work.run();
            worked = true;
        }
        return worked;
    }

    private Runnable nextBackgroundWork() {
        synchronized (backgroundWork) {
            return backgroundWork.poll();
        }
    }

    @SuppressWarnings("unchecked")
    private boolean runStartedServices() {
        boolean worked = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            worked = true;
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                if (controller.get() instanceof IntentService) {
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(controller.get(), intent);
                } else {
                    controller.withIntent(intent).startCommand(0, 1);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot run service " + intent, e);
            }
        }
        return worked;
    }

    /** Destroys the started services that stopped themselves or were stopped, as the system does. */
    private boolean runStoppedServices() {
        boolean worked = false;
        Set<String> stopped = new HashSet<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext();) {
            ServiceController<? extends Service> controller = it.next();
            if (shadowOf(controller.get()).isStoppedBySelf() || stopped.contains(controller.get().getClass().getName())) {
                controller.destroy();
                it.remove();
                worked = true;
            }
        }
        return worked;
    }

    /** Tells each web view of the started activities that the page it was last given has loaded. */
    private boolean runPageLoads() {
        boolean worked = false;
        for (Activity activity : activities) {
            for (WebView web : webViews(activity.getWindow().getDecorView(), new ArrayList<WebView>())) {
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null && !url.equals(pagesLoaded.put(web, url)) && shadowOf(web).getWebViewClient() != null) {
                    shadowOf(web).getWebViewClient().onPageFinished(web, url);
                    worked = true;
                }
            }
        }
        return worked;
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private boolean runDownloads() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        boolean worked = false;
        // Ids count from 0; the app removes finished downloads, so the ids issued are the requests
        // left plus at most those done.
        for (long id = 0; id < shadowOf(manager).getRequestCount() + downloadsDone.size(); id++) {
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            if (request == null || !downloadsDone.add(id)) {
                continue;
            }
            worked = true;
            Uri destination = shadowOf(request).getDestination();
            File file = destination != null ? new File(destination.getPath()) : new File(app.getCacheDir(), "download-" + id);
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
                    OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            } catch (Exception e) {
                throw new IllegalStateException("download failed: " + shadowOf(request).getUri(), e);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("_data", file.getPath());
            app.getContentResolver().insert(Uri.parse("content://downloads/all_downloads"), row);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        return worked;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
