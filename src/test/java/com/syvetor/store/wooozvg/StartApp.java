package com.syvetor.store.wooozvg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.onesignal.OneSignal;
import com.syvetor.store.wooozvg.activity.SplashActivity;
import com.syvetor.store.wooozvg.utils.Singletons;
import com.syvetor.stub.ShopServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start command (README), not a test: the normal test run leaves it out. It runs the app as the
 * host does, against the stand-ins, and follows every screen that starts: for each it prints the
 * class and visible texts and saves target/screens/NN-Class.png (and -dialog.png for a dialog).
 * Settings: start.activity (a class under ...wooozvg.activity, or a full name) starts that screen
 * after the launcher has loaded the options, with extras from start.extra.KEY=VALUE (whole numbers
 * as int, true/false as boolean, other numbers as double, the rest as strings); start.plugins
 * (comma-separated) marks plugins paid; start.notification (the push's additionalData as JSON, e.g.
 * {"type":"product","product":{"id":101,"title":"..."}}) opens a notification instead of the launcher.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    private static final int MAX_STEPS = 12;

    private final AtomicInteger requestsInFlight = new AtomicInteger();
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        Singletons.getInstance(app).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requestsInFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestsInFlight.decrementAndGet();
        });
        ShopServer.setPaidPlugins(System.getProperty("start.plugins", "").split(","));

        LinkedList<Intent> pending = new LinkedList<>();
        String name = System.getProperty("start.activity");
        String notification = System.getProperty("start.notification");
        if (notification != null) {
            OneSignal.deliverNotificationOpened(new JSONObject(notification));
            pending.add(shadowOf(app).getNextStartedActivity());
        } else if (name == null) {
            pending.add(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class));
        } else {
            loadOptions();
            settle();
            pending.add(namedIntent(name));
        }

        int shown = 0;
        for (int step = 1; !pending.isEmpty() && step <= MAX_STEPS; step++) {
            Intent intent = pending.removeFirst();
            if (intent.getComponent() == null) {
                System.out.println("[start] not followed (no app screen): " + intent);
                continue;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // As on a device, a screen that finishes in onCreate is neither started nor shown.
            boolean finishedInCreate = controller.get().isFinishing();
            if (!finishedInCreate) {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
            settle();
            if (finishedInCreate) {
                System.out.println("[start] -. " + type.getName() + " (finished in onCreate, not shown)");
            } else {
                report(controller.get(), ++shown);
            }

            // The last one started comes out first; startActivities' screens keep their order.
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            pending.addAll(0, started);
        }
        System.out.println("[start] ended" + (pending.isEmpty() ? "" : "; not followed: " + pending));
    }

    /** Prints the screen's class and texts, and saves its picture, and those of a dialog it shows. */
    private void report(Activity activity, int n) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        String file = String.format("%02d-%s", n, activity.getClass().getSimpleName());
        System.out.println("[start] " + n + ". " + activity.getClass().getName());
        System.out.println("[start]    texts: " + texts(activity.getWindow().getDecorView()));
        System.out.println("[start]    screen: " + save(activity.getWindow().getDecorView(), new File(dir, file + ".png")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("[start]    dialog texts: " + texts(dialog.getWindow().getDecorView()));
            System.out.println("[start]    dialog screen: " + save(dialog.getWindow().getDecorView(), new File(dir, file + "-dialog.png")));
        }
    }

    private Intent namedIntent(String name) {
        Intent intent = new Intent().setClassName(app, name.startsWith("com.") ? name : "com.syvetor.store.wooozvg.activity." + name);
        String prefix = "start.extra.";
        for (String key : System.getProperties().stringPropertyNames()) {
            if (!key.startsWith(prefix)) continue;
            String value = System.getProperty(key);
            String extra = key.substring(prefix.length());
            if (value.matches("-?\\d{1,9}")) intent.putExtra(extra, Integer.parseInt(value));
            else if (value.matches("true|false")) intent.putExtra(extra, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d+\\.\\d+")) intent.putExtra(extra, Double.parseDouble(value));
            else intent.putExtra(extra, value);
        }
        return intent;
    }

    /**
     * Runs the main looper until a screen has been started, or no request has been in flight for a
     * second (images and late callbacks land in that second), or 20 seconds have gone.
     */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && shadowOf(app).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (requestsInFlight.get() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                return;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String save(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
