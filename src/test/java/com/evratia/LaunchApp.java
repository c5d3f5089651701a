package com.evratia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server on this machine, then the manifest's launcher Activity under
 * Robolectric, and follows the app from screen to screen, handing a finished screen's result to the one that asked.
 * Commands, one per line, appended to target/launch/cmd: "click ID", "tap TEXT" (clicks the view showing TEXT or
 * tagged TEXT, e.g. a bottom tab), "type ID TEXT", "slide ID N" (a SeekBar, e.g. the captcha), "allow" (grants the
 * last asked permissions), "pick FILE[,FILE...]" (answers the system file picker; "pick" alone cancels), "back",
 * "shot", "quit". Views are looked up in the open dialog first, then in the screen, shown ones first; "ID:N" is the
 * N-th shown view with that id (from 0). After each step it saves target/launch/screen-N-ActivityName.png (the open
 * dialog drawn over the screen).
 * Run: mvn -B test -Dtest=LaunchApp -Dlaunch=SECONDS -Dsurefire.failIfNoSpecifiedTests=false (skipped without -Dlaunch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private final ArrayDeque<Activity> stack = new ArrayDeque<>();
    private int shots;
    private Intent picker; // the last system file picker asked for, and the screen that asked
    private Activity pickerFrom;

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
                    if (c[0].equals("tap")) {
                        Dialog d = ShadowDialog.getLatestDialog();
                        if (d == null || !d.isShowing() || !tap(d.getWindow().getDecorView(), line.substring(4).trim())) tap(a.getWindow().getDecorView(), line.substring(4).trim());
                    }
                    if (c[0].equals("type")) ((TextView) view(a, c[1])).setText(c.length > 2 ? c[2] : "");
                    if (c[0].equals("slide")) {
                        SeekBar bar = (SeekBar) view(a, c[1]);
                        bar.setProgress(Integer.parseInt(c[2]));
                        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                    }
                    if (c[0].equals("back")) a.onBackPressed();
                    if (c[0].equals("allow")) {
                        ShadowActivity.PermissionsRequest p = Shadows.shadowOf(a).getLastRequestedPermission();
                        Shadows.shadowOf(a.getApplication()).grantPermissions(p.requestedPermissions);
                        a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[p.requestedPermissions.length]);
                    }
                    if (c[0].equals("pick") && picker != null) {
                        Intent data = null;
                        if (c.length > 1) {
                            String[] files = line.substring(4).trim().split(",");
                            data = new Intent().setData(Uri.fromFile(new File(files[0].trim())));
                            if (files.length > 1) {
                                ClipData clip = ClipData.newRawUri("", data.getData());
                                for (int k = 1; k < files.length; k++) clip.addItem(new ClipData.Item(Uri.fromFile(new File(files[k].trim()))));
                                data.setClipData(clip);
                            }
                        }
                        Shadows.shadowOf(pickerFrom).receiveResult(picker, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                        picker = null;
                    }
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

    private View view(Activity a, String arg) {
        String idName = arg.split(":")[0];
        int n = arg.contains(":") ? Integer.parseInt(arg.split(":")[1]) : 0;
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> shown = new ArrayList<>();
        if (d != null && d.isShowing()) shown(d.getWindow().getDecorView(), id, shown);
        if (shown.isEmpty()) shown(a.getWindow().getDecorView(), id, shown);
        if (shown.size() > n) return shown.get(n);
        View v = n > 0 ? null : d != null && d.isShowing() ? d.findViewById(id) : null;
        if (v == null && n == 0) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + arg + " on " + a.getClass().getName());
        return v;
    }

    /** The shown views with this id, depth first. */
    private void shown(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) shown(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }

    /** Clicks the clickable view tagged text or holding a TextView showing text (depth first); false if none. */
    private boolean tap(View v, String text) {
        if (text.equals(v.getTag()) && v.isClickable() && v.isShown()) return v.performClick();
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

    /**
     * Starts what the current screen asked for and drops finished screens, handing each one's result to the screen
     * below when that one started it for a result, as the system would. A system file picker waits for "pick".
     */
    private void follow() throws Exception {
        for (int n = 0; n < 20; n++) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (!stack.isEmpty() && stack.peek().isFinishing()) {
                Activity done = stack.pop();
                if (stack.isEmpty()) break;
                try {
                    Shadows.shadowOf(stack.peek()).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) { // started with startActivity
                }
            }
            if (next == null) return;
            if (Intent.ACTION_GET_CONTENT.equals(next.getAction())) { picker = next; pickerFrom = stack.peek(); }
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
