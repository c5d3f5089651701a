package com.evratia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server on this machine, then the manifest's launcher Activity under
 * Robolectric, and follows the app from screen to screen. Commands, one per line, appended to target/launch/cmd:
 * "click ID", "tap TEXT" (clicks the view showing TEXT, e.g. a bottom tab), "type ID TEXT", "slide ID N" (a SeekBar,
 * e.g. the captcha), "back", "shot", "quit". Views are looked up in the
 * open dialog first, then in the screen. After each step it saves target/launch/screen-N-ActivityName.png (the open
 * dialog drawn over the screen).
 * Run: mvn -B test -Dtest=LaunchApp -Dlaunch=SECONDS -Dsurefire.failIfNoSpecifiedTests=false (skipped without -Dlaunch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private final ArrayDeque<Activity> stack = new ArrayDeque<>();
    private int shots;

    @Test
    public void launch() throws Exception {
        String secs = System.getProperty("launch");
        Assume.assumeTrue("pass -Dlaunch=<seconds> to start the app", secs != null);
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        System.setProperty("app.server", server.baseUrl());
        File dir = new File("target/launch");
        dir.mkdirs();
        File cmd = new File(dir, "cmd");
        Files.write(cmd.toPath(), new byte[0]);
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        step(dir, "start");
        int done = 0;
        long end = System.currentTimeMillis() + Long.parseLong(secs) * 1000;
        try {
            while (System.currentTimeMillis() < end && !stack.isEmpty()) {
                List<String> lines = Files.readAllLines(cmd.toPath());
                for (; done < lines.size(); done++) {
                    String line = lines.get(done).trim();
                    String[] c = line.split("\\s+", 3);
                    Activity a = stack.peek();
                    if (c[0].equals("quit")) return;
                    if (c[0].equals("click")) view(a, c[1]).performClick();
                    if (c[0].equals("tap")) tap(a.getWindow().getDecorView(), line.substring(4).trim());
                    if (c[0].equals("type")) ((TextView) view(a, c[1])).setText(c.length > 2 ? c[2] : "");
                    if (c[0].equals("slide")) {
                        SeekBar bar = (SeekBar) view(a, c[1]);
                        bar.setProgress(Integer.parseInt(c[2]));
                        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                    }
                    if (c[0].equals("back")) a.onBackPressed();
                    step(dir, line);
                }
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                follow();
                Thread.sleep(100);
            }
        } finally {
            server.stop();
        }
    }

    private View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        if (v == null) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
        return v;
    }

    /** Clicks the clickable view that holds a TextView showing text (depth first); false if none. */
    private boolean tap(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.isClickable()) return p.performClick();
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (v.isShown() && tap(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private void start(Intent i) throws Exception {
        Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, i).setup().get());
    }

    /** Starts what the current screen asked for and drops finished screens, as the system would. */
    private void follow() throws Exception {
        for (int n = 0; n < 20; n++) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (!stack.isEmpty() && stack.peek().isFinishing()) stack.pop();
            if (next == null) return;
            if (next.getComponent() == null) continue;
            start(next);
            ShadowLooper.idleMainLooper();
        }
    }

    private void step(File dir, String what) throws Exception {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 30; i++) { // let the server's answers arrive
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        follow();
        if (stack.isEmpty()) { System.out.println("[launch] " + what + " -> no screen left"); return; }
        Activity a = stack.peek();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) { // the dialog's own window, centred over the screen
            View dv = d.getWindow().getDecorView();
            dv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((1080 - dv.getMeasuredWidth()) / 2f, (1920 - dv.getMeasuredHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File png = new File(dir, "screen-" + (shots++) + "-" + a.getClass().getSimpleName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[launch] " + what + " -> " + a.getClass().getName() + " " + png);
    }
}
