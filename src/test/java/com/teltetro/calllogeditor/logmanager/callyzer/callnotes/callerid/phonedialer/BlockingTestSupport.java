package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.app.dashboardnew.activity.DashboardActivity;
import com.app.dashboardnew.activity.FragmentContainerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the call-blocking job tests share: waiting for Room's threads, reading the two block stores. */
public final class BlockingTestSupport {

    /** The packages of the app's own code (and its stand-ins) that quiet() looks for on other threads. */
    private static final String[] APP_PACKAGES = {"com.teltetro.", "com.app.", "com.q4u.", "com.galrifen.", "com.smarttool."};

    private BlockingTestSupport() {
    }

    /** Runs the main looper and lets the background threads (Room, AsyncTask) work until done. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Lets queued work settle when there is nothing to wait for: half a second of main-looper time,
     * then until quiet() holds twice in a row (at most 10 s).
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        for (int i = 0, quiet = 0; (i < 10 || quiet < 2) && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = quiet() ? quiet + 1 : 0;
        }
    }

    /** True when the main looper has nothing due and no other thread runs the app's code. */
    public static boolean quiet() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) return false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                for (String app : APP_PACKAGES) if (frame.getClassName().startsWith(app)) return false;
            }
        }
        return true;
    }

    /**
     * WorkManager as a fresh process has it: Android creates the manifest's providers (WorkManager's
     * start-up initializer) when the process starts, Robolectric only on first use; their
     * singletons would outlive the test's application.
     */
    public static void startWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.galrifen.callerid.androidx-startup");
    }

    /** The call blocker, opened by the dashboard's "call_blocker" deep link. */
    public static FragmentContainerActivity openBlocker() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("click_value", "call_blocker");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        // what the dashboard itself shows and starts (its prompts, the recorder service) is not the blocker's
        ShadowDialog.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        return Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
    }

    /** "number|block_time" of each stored block (database db_contact_block). */
    public static List<String> blocks() {
        return rows("db_contact_block", "SELECT number, block_time FROM BlockContact ORDER BY id");
    }

    /** "number|time" of each logged rejected call (database db_contact_block_time). */
    public static List<String> rejections() {
        return rows("db_contact_block_time", "SELECT number, time FROM BlockContactTime ORDER BY id");
    }

    private static List<String> rows(String db, String sql) {
        Context context = RuntimeEnvironment.getApplication();
        List<String> rows = new ArrayList<>();
        if (!context.getDatabasePath(db).exists()) return rows;
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0) + "|" + cursor.getString(1));
        } catch (RuntimeException e) {
            // table not made yet
        }
        return rows;
    }
}
