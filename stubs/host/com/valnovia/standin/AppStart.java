// The start: plays Android's part under Robolectric, launches the app and shows what it shows.
package com.valnovia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the stand-ins, launches the manifest's MAIN/LAUNCHER activity, runs the main looper for
 * start.seconds simulated seconds, then prints the texts on screen and writes a PNG of the window (start.png, default target/start.png).
 * start.clicks names views (by id) that a user taps, one after the other, before that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final Deque<Activity> CALLERS = new ArrayDeque<Activity>();

    @Test
    public void start() throws Exception {
        StandIns.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = follow(StandIns.launch(main, launch));
        double seconds = Double.parseDouble(System.getProperty("start.seconds", "5"));
        run(seconds);
        shown = follow(shown);
        for (String id : System.getProperty("start.clicks", "").split(",")) {
            if (!id.isEmpty()) {
                // "id" taps the view, "id=text" types the text into it; a showing dialog's views come first
                String[] tap = id.split("=", 2);
                int viewId = shown.getResources().getIdentifier(tap[0], "id", shown.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(viewId) : null;
                if (view == null) {
                    view = shown.findViewById(viewId);
                }
                System.out.println("tap " + id + (view == null ? ": not on screen" : ""));
                if (view != null && tap.length > 1) {
                    ((TextView) view).setText(tap[1]);
                } else if (view != null) {
                    view.performClick();
                }
                // what the tap opened runs too
                shown = follow(shown);
                run(seconds);
                shown = follow(shown);
            }
        }
        System.out.println("== " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        View root = shown.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The activity that the app started last from this one, else this one; one that finished hands
     * its result back to the activity that started it, which is shown again.
     */
    private static Activity follow(Activity shown) throws ClassNotFoundException {
        Intent next;
        while (true) {
            if ((next = shadowOf(shown).getNextStartedActivity()) != null
                    || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("opens " + next);
                    continue;
                }
                CALLERS.push(shown);
                StandIns.leave(shown);
                shown = StandIns.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } else if (shown.isFinishing() && !CALLERS.isEmpty()) {
                Activity caller = CALLERS.pop();
                StandIns.result(shown, caller);
                shown = caller;
            } else {
                return shown;
            }
        }
    }

    /** As on a phone, real time passes with the simulated time: the app's timers run on both */
    private static void run(double seconds) throws InterruptedException {
        for (int ms = 0; ms < seconds * 1000; ms += 100) {
            Thread.sleep(98);
            StandIns.run(0.1);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
