/*
 * Drives the program from its launcher entry through a chain of screens in Robolectric, printing
 * each screen's visible texts, its latest toast and its open dialogs, and saving PNG captures.
 * Each built Activity's next started Intent is fed back in as the next screen, and an implicit
 * Intent is first resolved through the package manager. The chain stops when nothing was started,
 * when a target class is absent or at the screen cap. Assumptions rather than assertions make the
 * run skip instead of fail when there is no launcher to start.
 */
package com.pelvevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of starting the program (not a test of it): opens the Activity that the
 * manifest's MAIN/LAUNCHER intent names, as a user's tap on the icon does, follows the Activities
 * it starts, and for each screen prints the visible texts of its view tree and writes a PNG
 * screenshot to target/screenshots/. Run it with `mvn test -Dtest=StartProgram`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /**
     * Caps the chain so that Activities starting each other in a cycle cannot loop forever; at
     * most five screens are built.
     */
    private static final int MAX_SCREENS = 5;
    /**
     * Virtual time the main looper is advanced after setup, so delayed posts such as timers run
     * before the screen is captured; idleFor moves Robolectric's clock, not wall time.
     */
    private static final Duration WAIT_ON_SCREEN = Duration.ofSeconds(5);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // Only the first match is used when the manifest lists several launchers.
        Assume.assumeFalse("the manifest names no MAIN/LAUNCHER activity", launchers.isEmpty());
        intent.setComponent(new ComponentName(app, launchers.get(0).activityInfo.name));
        // NEW_TASK matches how a launcher starts an app from outside any Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An absent class here turns the whole run into a skip; later absent classes only end the
        // loop with a message.
        Assume.assumeTrue(launchers.get(0).activityInfo.name + " is not in the build yet",
                activityClass(intent) != null);

        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = activityClass(intent);
            if (type == null) {
                System.out.println("[start] " + intent.getComponent().getClassName() + " is not in the build yet");
                break;
            }
            // setup() drives create, start, resume and visible, so the view tree exists and is
            // laid out before it is printed and drawn.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(WAIT_ON_SCREEN);
            show(screen, activity);
            // The next Intent the app started; null means this screen started nothing, which ends
            // the loop.
            intent = shadowOf(app).getNextStartedActivity();
            // An implicit Intent has no component, so it is resolved to the first matching
            // Activity; with no match the intent becomes null and the loop ends.
            if (intent != null && intent.getComponent() == null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
                intent = target == null ? null
                        : intent.setComponent(new ComponentName(app, target.activityInfo.name));
            }
        }
    }

    /**
     * Returns null instead of throwing when the named class is absent, which both the launcher
     * check and the loop rely on to stop without an error.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * File names start with the two-digit screen number, so screen 3 of MainActivity gives
     * 03-MainActivity.png and the files sort in visit order.
     */
    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("[start] screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        screenshot(root, String.format("%02d-%s.png", screen, name));
        // The latest toast is kept for the whole run, so a toast from an earlier screen can be
        // printed again on later screens.
        if (ShadowToast.getLatestToast() != null)
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                System.out.println("  [dialog]");
                printTexts(dialog.getWindow().getDecorView(), "    ");
                screenshot(dialog.getWindow().getDecorView(), String.format("%02d-%s-dialog.png", screen, name));
            }
        }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree; texts are trimmed, blank ones skipped,
     * and every depth uses the same indent, giving a flat list in tree order.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
                System.out.println(indent + text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i), indent);
        }
    }

    private static void screenshot(View view, String fileName) throws Exception {
        // A view never laid out has zero size, and createBitmap rejects a zero width or height, so
        // the capture is skipped with a note.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            System.out.println("  (no screenshot: the view has no size)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", fileName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
