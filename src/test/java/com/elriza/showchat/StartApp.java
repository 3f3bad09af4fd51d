/*
 * Seeds demo users and videos into BackendServer, resolves the manifest's launcher activity, then
 * walks a chain of screens. Each pass builds the activity named by the current intent, waits for
 * network traffic to stop, prints the visible text and latest toast, and saves a PNG. The next
 * intent is whatever that screen started. If it started nothing, the run pages a ViewPager to its
 * end and taps its button. The walk stops when no intent is found or after MAX_SCREENS passes, and
 * the whole request log is printed last.
 */
package com.elriza.showchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;

/**
 * The start command (see README): runs the app on the Robolectric host with the backend stand-in.
 * MainApplication is created from the manifest, the launcher activity is started with the launcher
 * intent, and every activity a screen starts is followed in turn. Each screen's visible text is
 * printed and a PNG of it is written to target/screens/. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Caps the walk, so two screens that keep starting each other still end the run after eight
     * passes.
     */
    private static final int MAX_SCREENS = 8;

    @BeforeClass
    public static void startBackend() {
        // before Robolectric creates MainApplication
        BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        // Seeded before the launcher starts, so the first screen's requests already find these
        // users.
        seed();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = launcherIntent(app);
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers the files in walk order, giving names such as 01-SplashActivity and
        // 02-MainEnterActivity.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            // Class.forName needs the explicit component, which nextStarted guarantees. asSubclass
            // throws if the manifest entry is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            String name = String.format("%02d-%s", n, type.getSimpleName());
            // "(finished)" marks a screen that called finish while starting, such as one that only
            // forwards to another.
            System.out.println("==== screen " + name + (activity.isFinishing() ? " (finished)" : ""));
            printText(activity.getWindow().getDecorView());
            // The latest toast is tracked over the whole run, so a toast from an earlier screen
            // can be printed again here.
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            File png = new File(dir, name + ".png");
            writePng(activity, png);
            System.out.println("  -> " + png.getPath());
            intent = nextStarted(activity, app);
            // The paging fallback runs only when the screen opened nothing by itself.
            if (intent == null && pageToEndAndEnter(activity)) {
                settle();
                intent = nextStarted(activity, app);
            }
        }
        System.out.println("==== backend requests");
        for (String r : BackendServer.requests()) System.out.println("  " + r);
    }

    /**
     * Checks the activity's queue first, then the application's, for screens started from the
     * application context.
     */
    private static Intent nextStarted(Activity activity, Application app) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    /**
     * What a user does on a paged screen that opens nothing by itself (the first-start guide): pages to
     * its end and taps the button shown there.
     */
    private static boolean pageToEndAndEnter(Activity activity) throws InterruptedException {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null) return false;
        // With count 3 this selects item 2, without animation, so no scroll has to finish.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Lets the pager lay out the selected page before the button search.
        shadowOf(Looper.getMainLooper()).idle();
        Button button = find(pager, Button.class);
        if (button == null) return false;
        System.out.println("  [user] pages to the end and taps \"" + button.getText() + "\"");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * Depth-first in child order, returning the first match. A hidden view yields nothing for its
     * whole subtree, since isShown also checks ancestors.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Demo data: three users with a few videos, one with red packets. */
    private static void seed() {
        // These give phones 13800000000 to 13800000002, passwords demo0 to demo2, and a last
        // argument of 1, 2, 1 from i % 2 + 1.
        String[] names = {"小雨", "阿杰", "Mia"};
        for (int i = 0; i < names.length; i++) {
            String guid = BackendServer.addUser("1380000000" + i, "demo" + i, names[i], i % 2 + 1);
            BackendServer.setProfile(guid, names[i] + "的个性签名", 0);
            for (int k = 0; k < 2; k++) {
                String video = BackendServer.addVideo(guid, names[i] + "的视频 " + (k + 1));
                // Only the first user's second video gets red packets.
                if (i == 0 && k == 1) BackendServer.setRedPackets(video, 3, 30);
            }
        }
    }

    /** The intent Android's launcher sends: MAIN + LAUNCHER for the app's package. */
    private static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The query only confirms that a launcher exists; the first match is taken when several
        // declare one.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        // Flags as Android's launcher sets them, starting the app as a fresh task.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.getPackageName(), found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** Lets the app's threads and the stand-in answer: idles until no new request for 1.5 s (max 15 s). */
    private static void settle() throws InterruptedException {
        // The counter starts at -1, so the first pass always restarts the quiet timer. If the
        // count stays at 4, the loop breaks about 1.5 s later; steady traffic is cut off at 15 s.
        long end = System.currentTimeMillis() + 15000, since = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int n = BackendServer.requests().size();
            if (n != seen) {
                seen = n;
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since > 1500) {
                break;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printText(View view) {
        // A hidden view prunes its subtree. A TextView prints its text, or else its hint in
        // parentheses.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text);
            else if (hint != null && hint.length() > 0) System.out.println("  (" + hint + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printText(group.getChildAt(i));
        }
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // An unlaid-out window reports 0 by 0, and Bitmap.createBitmap rejects a zero size, so it
        // is laid out at full screen size first.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill first keeps transparent window areas from showing as transparent in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
