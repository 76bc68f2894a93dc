package com.app.engine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.activities.PermissionActivityNew;
import com.application.appsrc.Activity.LanguageActivity;
import com.application.tutorial.activity.TutorialActivity;
import com.application.tutorial.activity.TutorialActivity2;
import com.application.tutorial.activity.TutorialActivity3;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * Runs the program under Robolectric the way a user goes through it: opens each screen that the
 * last one starts, taps what a user taps on the start and onboarding screens, answers the system's
 * screens (permission dialog: Allow; overlay settings: switch on, then Back) and hands each result
 * back to the screen that asked for it.
 */
public class Walk {
    /** Every screen opened, in order. */
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, ShadowActivity.IntentForResult> openedForResult = new HashMap<>();
    private final Map<Activity, Activity> parents = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final Set<Object> answered = new HashSet<>();
    private final boolean print;
    /** Whether the user switches "draw over other apps" on when the app sends them there. */
    public boolean allowOverlay = true;
    /** The PIN the user types on the lock screen. */
    public String pin = "";

    public Walk(boolean print) {
        this.print = print;
        // normal permissions, granted at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.FOREGROUND_SERVICE);
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).setClassName("com.galrifen.callerid", SplashActivity.class.getName());
    }

    /** Opens the intent and follows the program until a screen of type {@code until} is in front. */
    public <T extends Activity> T run(Intent intent, Class<T> until) throws Exception {
        open(new ShadowActivity.IntentForResult(intent, -1), null);
        Activity top = null;
        for (int step = 0; step < 60; step++) {
            top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            if (until.isInstance(top)) return until.cast(top);
            // the started screens are kept for the whole program: any screen's shadow reads them
            ShadowActivity.IntentForResult next = shadowOf(screens.get(0)).getNextStartedActivityForResult();
            if (next != null) {
                open(next, next.requestCode >= 0 ? topAlive() : null);
            } else if (!popFinished() && (top == null || !userStep(top))) {
                break;
            }
        }
        throw new AssertionError("the program stopped on " + (top == null ? "no screen" : top.getClass().getName()));
    }

    private Activity topAlive() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
        }
        return null;
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == activity) return c;
        return null;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void open(ShadowActivity.IntentForResult request, Activity parent) throws Exception {
        Activity below = stack.isEmpty() ? null : topAlive();
        if (below != null && !stopped.contains(below)) {
            controller(below).pause().stop();
            stopped.add(below);
        }
        Intent intent = request.intent;
        if (intent.getComponent() == null) {
            systemScreen(intent, below);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        stack.add(c);
        screens.add(c.get());
        if (parent != null) {
            parents.put(c.get(), parent);
            openedForResult.put(c.get(), request);
        }
        idle();
        if (print) System.out.println("SCREEN " + type.getName() + " " + texts(c.get().getWindow().getDecorView(), new ArrayList<>()));
    }

    /** A screen of the system: the user does what the app asked there, then comes Back. */
    private void systemScreen(Intent intent, Activity back) {
        if (print) System.out.println("SCREEN (system) " + intent.getAction());
        ShadowActivity.PermissionsRequest request = back == null ? null : shadowOf(back).getLastRequestedPermission();
        int[] granted = null;
        if (request != null && answered.add(request)) {
            say("Allow " + Arrays.toString(request.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            say(allowOverlay ? "switch on \"draw over other apps\", Back" : "Back");
            ShadowSettings.setCanDrawOverlays(allowOverlay);
        }
        if (back == null) return;
        controller(back).restart();
        if (granted != null) back.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        controller(back).resume();
        stopped.remove(back);
        idle();
    }

    /**
     * Closes the finished screens as the system does: each pauses, the screen in front again comes
     * back (with its result, if it asked for one), then the finished ones stop and go.
     */
    private boolean popFinished() {
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) finished.add(stack.remove(i));
        }
        if (finished.isEmpty()) return false;
        for (ActivityController<? extends Activity> c : finished) if (!stopped.contains(c.get())) c.pause();
        for (ActivityController<? extends Activity> c : finished) {
            Activity parent = parents.get(c.get());
            if (parent == null || controller(parent) == null) continue;
            boolean back = stopped.remove(parent);
            if (back) controller(parent).restart();
            shadowOf(parent).receiveResult(openedForResult.get(c.get()).intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            if (back) controller(parent).resume();
        }
        Activity front = topAlive();
        if (front != null && stopped.remove(front)) controller(front).restart().resume();
        for (ActivityController<? extends Activity> c : finished) {
            if (!stopped.remove(c.get())) c.stop();
            c.destroy();
        }
        idle();
        return true;
    }

    /** What a user does on this screen; false when there is nothing (more) to do. */
    private boolean userStep(Activity screen) {
        if (!answered.add(screen)) {
            // back from the overlay settings with the switch left off: the screen's other button
            View other = screen.findViewById(com.app.autocallrecorder.R.id.extra_button);
            return screen instanceof PermissionActivityNew && answered.add(other) && tap(screen, other);
        }
        switch (screen.getClass().getSimpleName()) {
            case "SplashActivity":
                return tap(screen, screen.findViewById(2131363392));
            case "TutorialActivity":
                return tap(screen, ((TutorialActivity) screen).getBinding().btnNext);
            case "TutorialActivity2":
                return tap(screen, ((TutorialActivity2) screen).getBinding().btnNext);
            case "TutorialActivity3":
                return tap(screen, ((TutorialActivity3) screen).getBinding().btnNext);
            case "PermissionActivityNew":
                return tap(screen, screen.findViewById(com.app.autocallrecorder.R.id.continue_button));
            case "LanguageActivity": {
                RecyclerView list = ((LanguageActivity) screen).getBinding().recyclerView;
                return tap(screen, list.getChildAt(1)) && tap(screen, ((LanguageActivity) screen).getBinding().footerLayout);
            }
            case "PasswordPageActivity":
                for (char digit : pin.toCharArray()) tap(screen, withText(screen.getWindow().getDecorView(), String.valueOf(digit)));
                return !pin.isEmpty();
            default:
                return false;
        }
    }

    private boolean tap(Activity screen, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        List<String> label = texts(view, new ArrayList<>());
        say("tap " + (label.isEmpty() ? view.getResources().getResourceEntryName(view.getId()) : String.join(" ", label)));
        screen.onUserInteraction(); // what a touch tells the activity first
        view.performClick();
        idle();
        return true;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void say(String what) {
        if (print) System.out.println("  (" + what + ")");
    }

    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), texts);
        }
        return texts;
    }
}
