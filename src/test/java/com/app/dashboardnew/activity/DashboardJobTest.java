/*
 * Robolectric tests of the dashboard screen through its data-bound layout. open() builds the
 * dashboard, runs one second of main-looper time and fetches the binding from the content root,
 * keeping the activity in a field for the other helpers. The tests switch tabs with the bottom
 * items and follow the tools tiles and the drawer button to the screens they start. They also
 * check the menu's About dialog and back arrow, and that Back first returns to page 0 and then
 * finishes. A last test checks that DashBoardActivityNew builds three fragments.
 */
package com.app.dashboardnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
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

/** The dashboard shell: tabs, the tools tiles, the drawer button (the menu's About and back arrow), Back. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest {

    private static void idle() {
        // One second of looper time instead of a plain idle, so work posted with a delay of up to
        // a second also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private DashboardActivity dashboard;

    /** The dashboard as TransLaunch opens it, with its bound layout. */
    private ActivityDashboardBinding open() {
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        // Data binding sets the layout's root as the first child of android.R.id.content, and the
        // binding is read back from that view.
        return DataBindingUtil.getBinding(((ViewGroup) dashboard.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static String startedScreen(DashboardActivity dashboard) {
        return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void toolsTabTileOpensItsScreenAndDrawerButtonOpensTheMenuWhoseArrowClosesIt() {
        ActivityDashboardBinding shell = open();
        // Clicking tollsItem must leave the pager on page 0.
        shell.tollsItem.performClick();
        idle();
        assertEquals(0, shell.fragmentViewPager.getCurrentItem());
        Fragment tools = null;
        // The last ToolsFragment among the manager's fragments is taken; its view carries the
        // tiles' binding.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) if (f instanceof ToolsFragment) tools = f;
        FragmentToolsBinding tiles = DataBindingUtil.getBinding(tools.requireView());

        tiles.backupRestoreCard.performClick();
        assertEquals(DataBackupActivity.class.getName(), startedScreen(dashboard));

        tiles.callRecordingCard.performClick();
        // The recordings tile opens the container activity with CALL_RECORDING_FRAGMENT's name in
        // FRAGMENT_TYPE_KEY.
        Intent recordings = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), recordings.getComponent().getClassName());
        assertEquals(Fragments.CALL_RECORDING_FRAGMENT.name(), recordings.getStringExtra("FRAGMENT_TYPE_KEY"));

        shell.navigationDrawerButton.performClick();
        Intent menuIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), menuIntent.getComponent().getClassName());

        // the menu's About shows the app's version
        NavigationDrawerActivity menu = Robolectric.buildActivity(NavigationDrawerActivity.class, menuIntent).setup().get();
        menu.findViewById(com.app.autocallrecorder.R.id.about_us_button).performClick();
        assertEquals("Version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // its toolbar shows the back arrow, which closes the menu
        Toolbar bar = menu.findViewById(com.app.autocallrecorder.R.id.tool_bar);
        View arrow = null;
        // A Toolbar's navigation icon is an ImageButton child; the last ImageButton found is
        // clicked and must finish the menu.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) arrow = bar.getChildAt(i);
        arrow.performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backReturnsToTheFirstTabThenLeavesTheApp() {
        ActivityDashboardBinding shell = open();
        // settingItem moves the pager to page 2.
        shell.settingItem.performClick();
        idle();
        assertEquals(2, shell.fragmentViewPager.getCurrentItem());

        // The first Back, off page 0, only returns to page 0 and keeps the activity; the second,
        // on page 0, finishes it.
        dashboard.onBackPressed();
        idle();
        assertEquals(0, shell.fragmentViewPager.getCurrentItem());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void theLegacyHomeOpensWithItsThreePages() {
        DashBoardActivityNew home = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
        idle();

        // DashBoardActivityNew must end up with exactly three fragments in its manager and stay
        // open.
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
        assertFalse(home.isFinishing());
    }
}
