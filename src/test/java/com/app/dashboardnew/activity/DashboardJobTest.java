package com.app.dashboardnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.app.autocallrecorder.databinding.ActivityDashboardBinding;
import com.app.autocallrecorder.databinding.FragmentToolsBinding;
import com.app.dashboardnew.fragments.ToolsFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J06: the dashboard shell: tabs, the tools tiles, the drawer button, Back. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private DashboardActivity dashboard;

    /** The dashboard as TransLaunch opens it, with its bound layout. */
    private ActivityDashboardBinding open() {
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        return DataBindingUtil.getBinding(((ViewGroup) dashboard.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static String startedScreen(DashboardActivity dashboard) {
        return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void toolsTabTileOpensItsScreenAndDrawerButtonOpensTheMenu() {
        ActivityDashboardBinding shell = open();
        shell.tollsItem.performClick();
        idle();
        assertEquals(0, shell.fragmentViewPager.getCurrentItem());
        Fragment tools = null;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) if (f instanceof ToolsFragment) tools = f;
        FragmentToolsBinding tiles = DataBindingUtil.getBinding(tools.requireView());

        tiles.backupRestoreCard.performClick();
        assertEquals(DataBackupActivity.class.getName(), startedScreen(dashboard));

        tiles.callRecordingCard.performClick();
        Intent recordings = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), recordings.getComponent().getClassName());
        assertEquals(Fragments.CALL_RECORDING_FRAGMENT.name(), recordings.getStringExtra("FRAGMENT_TYPE_KEY"));

        shell.navigationDrawerButton.performClick();
        Intent menu = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), menu.getComponent().getClassName());

        // the menu's About shows the app's version
        Robolectric.buildActivity(NavigationDrawerActivity.class, menu).setup().get()
                .findViewById(com.app.autocallrecorder.R.id.about_us_button).performClick();
        assertEquals("Version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backReturnsToTheFirstTabThenLeavesTheApp() {
        ActivityDashboardBinding shell = open();
        shell.settingItem.performClick();
        idle();
        assertEquals(2, shell.fragmentViewPager.getCurrentItem());

        dashboard.onBackPressed();
        idle();
        assertEquals(0, shell.fragmentViewPager.getCurrentItem());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
