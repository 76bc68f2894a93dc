/*
 * Checks the FAQ screen opened from the navigation drawer, and its support page that lists other
 * installed apps. install adds apps to Robolectric's package manager, each with a launcher
 * activity and requests for the microphone and phone-state permissions, granted together or not at
 * all. openFaq follows the drawer item into the tools activity and finds the FAQ fragment by its
 * class-name tag. tapSupport then looks for the other-apps page as a child fragment under the same
 * kind of tag. The assertions fix which installed apps the list keeps and what the open and delete
 * buttons start.
 */
package com.app.libs.autocallrecorder.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.libs.dashboardnew.activity.ShowFragmentToolsActivity;
import com.app.dashboardnew.activity.NavigationDrawerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The FAQ's questions open their answers, and "support" lists the other recorder apps to open or uninstall. */
@RunWith(RobolectricTestRunner.class)
public class FaqJobTest {

    private ShadowPackageManager packages;

    @Before
    public void knownPermissions() {
        // Runs AsyncTask work at once on the calling thread, so work started by the support page
        // is done when tapSupport's idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers both permissions with the package manager, so the permissions each installed
        // app requests are known ones.
        for (String name : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            packages.addPermissionInfo(info);
        }
    }

    private void install(String packageName, String label, boolean granted) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        // The same flag goes to both permissions, so an app has both granted or neither.
        int flag = granted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0;
        info.requestedPermissionsFlags = new int[]{flag, flag};
        packages.installPackage(info);
        // A launcher activity under the package, which the open button's intent is expected to
        // target.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    private static FAQFragment openFaq() {
        NavigationDrawerActivity menu = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        menu.findViewById(com.app.autocallrecorder.R.id.nav_help_faq).performClick();
        // The drawer item starts the tools activity with a plain start; the test builds it from
        // the recorded intent.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ShowFragmentToolsActivity activity = Robolectric.buildActivity(ShowFragmentToolsActivity.class, intent).setup().get();
        return (FAQFragment) activity.getSupportFragmentManager().findFragmentByTag(FAQFragment.class.getName());
    }

    private static OtherAppFragment tapSupport(FAQFragment faq) {
        faq.supportButton.performClick();
        // One second of main-looper time lets posted or delayed work from the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // null when support added no page, which the last test expects.
        return (OtherAppFragment) faq.getChildFragmentManager().findFragmentByTag(OtherAppFragment.class.getName());
    }

    @Test
    public void aQuestionOpensItsAnswerAndSupportListsTheOtherRecordersToOpenOrUninstall() {
        install("com.example.callrec", "Call Recorder", true);
        install("com.example.notgranted", "Auto Record", false);
        // Of these three apps, two have granted both permissions, but the list below holds only
        // one.
        install("com.example.notes", "Notes", true);
        FAQFragment faq = openFaq();

        // Two taps on the same question open its answer, then close it again.
        faq.issueButton2.performClick();
        assertEquals(View.VISIBLE, faq.issuePanel2.getVisibility());
        faq.issueButton2.performClick();
        assertEquals(View.GONE, faq.issuePanel2.getVisibility());

        OtherAppFragment others = tapSupport(faq);
        assertEquals(1, others.apps.size());
        assertEquals("com.example.callrec", others.apps.get(0).packageName);
        assertEquals(View.VISIBLE, others.contentLayout.getVisibility());

        RecyclerView list = others.recyclerView;
        // Measures and lays out the list at 480 by 800, so row 0 gets a bound view holder to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        OtherAppFragment.OtherAppAdapter.ItemViewHolder row = (OtherAppFragment.OtherAppAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Call Recorder", row.labelView.getText().toString());

        // Open must start an activity in the listed app's package.
        row.openButton.performClick();
        Intent opened = shadowOf(faq.requireActivity()).getNextStartedActivity();
        assertEquals("com.example.callrec", opened.getComponent().getPackageName());

        // Delete starts the system uninstall with a package: URI for the same app.
        row.deleteButton.performClick();
        Intent uninstall = shadowOf(faq.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.callrec", uninstall.getDataString());
    }

    @Test
    public void withNoOtherRecorderSupportSaysSoAndCloses() {
        // The only other app has not granted its permissions, so nothing qualifies.
        install("com.example.notgranted", "Call Recorder", false);
        FAQFragment faq = openFaq();

        OtherAppFragment others = tapSupport(faq);

        assertNull(others);
        // No page is added; a toast is shown instead, checked by its literal text.
        assertEquals("Z0", ShadowToast.getTextOfLatestToast());
    }
}
