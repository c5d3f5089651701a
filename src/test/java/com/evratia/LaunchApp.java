package com.evratia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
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
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server on this machine, then the manifest's launcher Activity under
 * Robolectric, and follows the app from screen to screen. Commands, one per line, appended to target/launch/cmd:
 * "click ID", "type ID TEXT", "back", "shot", "quit". After each step it saves target/launch/screen-N-ActivityName.png.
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
        if (!cmd.exists()) cmd.createNewFile();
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
                    if (c[0].equals("type")) ((TextView) view(a, c[1])).setText(c.length > 2 ? c[2] : "");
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
        View v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
        return v;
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
        root.draw(new Canvas(bmp));
        File png = new File(dir, "screen-" + (shots++) + "-" + a.getClass().getSimpleName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[launch] " + what + " -> " + a.getClass().getName() + " " + png);
    }
}
