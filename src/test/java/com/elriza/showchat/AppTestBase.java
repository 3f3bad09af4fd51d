package com.elriza.showchat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.elriza.showchat.database.DatabaseHolder;

import java.lang.reflect.Field;

/**
 * Base of the app's Robolectric tests: the real MainApplication from the manifest, the backend
 * stand-in running before it is created (it uploads crash logs at start), and helpers that let the
 * app's background threads and the stand-in answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTestBase {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Must run before MainApplication is created, because the application uploads crash logs when
     * it starts.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * DatabaseHolder keeps the data folder of the first test's app for the whole JVM (on a device the
     * process has one); Robolectric gives each test a new folder, so point it at this test's app.
     */
    @Before
    public void thisTestsDatabase() throws Exception {
        // The private field is reached by reflection, so renaming it in DatabaseHolder breaks
        // every test.
        Field holder = DatabaseHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        // The field is static, so the target object is null.
        holder.set(null, null);
        DatabaseHolder.init(RuntimeEnvironment.getApplication());
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads post their results there). */
    protected static boolean waitUntil(BooleanSupplier condition) {
        // The wait is capped at 10 s and returns false when the condition never holds, so callers
        // must check the result.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            sleep(20);
        }
        // A last idle and check count a result that was posted during the final sleep.
        idle();
        return condition.getAsBoolean();
    }

    /** Idles until the stand-in has had no new request for quietMillis (at most 10 s). */
    protected static void settle(long quietMillis) {
        long end = System.currentTimeMillis() + 10000;
        // -1 makes the first request count read as a change, which starts the quiet timer.
        int seen = -1;
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            idle();
            int n = BackendServer.requests().size();
            if (n != seen) {
                seen = n;
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since >= quietMillis) {
                break;
            }
            sleep(20);
        }
        idle();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
