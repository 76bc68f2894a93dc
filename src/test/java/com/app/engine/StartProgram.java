package com.app.engine;

import com.app.dashboardnew.activity.DashboardActivity;
import com.googleapis.drive.DriveServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: runs SplashActivity under Robolectric as a first run and walks it the way a
 * user does (start button, the tutorial's Next buttons, Continue and Allow on the permission
 * screen, a language and Done) to the dashboard, printing each screen it reaches (its activity
 * class and visible texts) and each tap.
 *   mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        DriveServer.start(new File("target/drive")); // the Drive server stand-in, on loopback
        new Walk(true).run(Walk.launcher(), DashboardActivity.class);
    }
}
