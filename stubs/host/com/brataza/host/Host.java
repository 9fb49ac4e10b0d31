// Stand-in for the phone (the host): boots the app under Robolectric from its launcher activity, follows the activities it
// starts and finishes as the system would, and reads one command a line on standard input (see the README).
package com.brataza.host;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.brataza.app.ui.activity.SplashActivity;
import com.brataza.server.Server;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = Host.PlayingVideoView.class)
public class Host {
    private static NetworkInfo connected;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Bitmap frame;
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.out.println("! " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Server server = Server.start(8080);
        network(true);
        // the user says yes to every permission the app asks for
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // two photos of different colours on the phone, for the image pickers
        java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int colour : new int[]{0xFF3F7FBF, 0xFFBF7F3F}) {
            Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colour);
            try (FileOutputStream out = new FileOutputStream(new java.io.File(pictures, "photo" + Integer.toHexString(colour) + ".png"))) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // a notification sound that plays (the timer rings it at its end: RingtoneManager gives null without one)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
        settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, java.nio.charset.StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "screen": screen(); break;
                    case "tap": tap(shown(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1)); settle(500); break;
                    case "type": {
                        // a last word that is a number is the n (in "type content 20 1", 20 is the text)
                        String[] t = (w.length > 2 ? w[2] : "").split("\\s+(?=\\d+$)");
                        type(shown(w[1], t.length > 1 ? Integer.parseInt(t[1]) : 1), t[0]); settle(100); break;
                    }
                    case "network": network(w[1].equals("on")); break;
                    case "touch": touch(line.trim().split("\\s+")); settle(500); break;
                    case "swipe": swipe(line.trim().split("\\s+")); settle(500); break;
                    case "back": back(); settle(500); break;
                    case "wait": settle(Long.parseLong(w[1])); break;
                    case "busy": busy(server, Long.parseLong(w[1])); break;
                    case "shot": shot(w[1]); break;
                    case "start": start(line.trim().split("\\s+")); settle(500); break;
                    case "quit": server.stop(); return;
                    case "": break;
                    default: System.out.println("? " + w[0]);
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
        server.stop();
    }

    /** The connected network, reaching the internet (Robolectric's default network has no capabilities), or none at all. */
    private static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (connected == null) connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
        if (!on) return;
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** For that time the server takes the requests but answers none (a weak network); the app runs on meanwhile. */
    private static void busy(Server server, long ms) throws InterruptedException {
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        new Thread(() -> {
            synchronized (server) {
                held.countDown();
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
    }

    /** As a finger does: the touch goes to the view, or to the nearest parent that takes clicks; in a list, to its row. */
    private static void tap(View v) {
        for (; !v.isClickable() && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (!(v.getParent() instanceof AdapterView)) continue;
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
            return;
        }
        v.performClick();
    }

    /** A finger put down and lifted at x, y (pixels) inside the n-th view with that id. */
    private void touch(String[] w) {
        View v = shown(w[1], w.length > 4 ? Integer.parseInt(w[4]) : 1);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, Float.parseFloat(w[2]), Float.parseFloat(w[3]), 0));
    }

    /** A finger put down on the middle of the n-th view with that id, moved by dx, dy in steps, and lifted: through its
     *  window, so that the parents that intercept (refresh layouts, pagers) take it as they would. */
    private void swipe(String[] w) {
        View v = shown(w[1], w.length > 4 ? Integer.parseInt(w[4]) : 1), root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, dx = Float.parseFloat(w[2]), dy = Float.parseFloat(w[3]);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, t, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x + dx * Math.min(i, 9) / 9, y + dy * Math.min(i, 9) / 9, 0));
        }
    }

    /** The back key, down and up, to the top window: the shown dialog or pop-up, else the activity. */
    private void back() {
        List<View> windows = windows();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            windows.get(windows.size() - 1).dispatchKeyEvent(new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Text into a field; on a slider, a drag of the finger to that value. */
    private static void type(View v, String text) {
        if (!(v instanceof SeekBar)) {
            ((EditText) v).setText(text);
            return;
        }
        SeekBar bar = (SeekBar) v;
        // along its length: x, or y on a slider taller than wide (drawn turned, its padding along its height)
        boolean tall = bar.getHeight() > bar.getWidth();
        float at = bar.getPaddingLeft() + ((tall ? bar.getHeight() : bar.getWidth()) - bar.getPaddingLeft() - bar.getPaddingRight())
                * (Integer.parseInt(text) - bar.getMin()) / (float) Math.max(1, bar.getMax() - bar.getMin());
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, tall ? bar.getWidth() / 2f : at, tall ? at : bar.getHeight() / 2f, 0));
    }

    /** The shown windows: the top activity's screen, then its dialogs and pop-ups (those shown while it was created too). */
    private List<View> windows() {
        View decor = top().getWindow().getDecorView();
        List<View> roots = new ArrayList<>(List.of(decor));
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root == null || root == decor || !root.isShown()) continue;
            // the activities below keep their windows: only the top one's
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c == top()) roots.add(root);
        }
        return roots;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper on by ms, in small steps of real time too, so that network answers arrive. */
    private void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            frame();
        }
    }

    /** Draws the windows, as the screen does each frame (scrolls and wheels move on while drawn). */
    private void frame() {
        for (View root : windows()) {
            if (root.getWidth() <= 0 || root.getHeight() <= 0) continue;
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(frame));
        }
    }

    /** Starts what the top activity started; drops the finished ones, handing on their results. */
    private void follow() {
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        if (started != null) {
            Intent intent = started.intent;
            if (intent.getComponent() == null) {
                System.out.println("(outside the app: " + intent + ")");
            } else {
                try {
                    Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.get(stack.size() - 1).pause().stop();
                    stack.add(Robolectric.buildActivity(c, intent).setup());
                    stack.get(stack.size() - 1).get().getIntent().putExtra("host.requestCode", started.requestCode);
                } catch (ClassNotFoundException e) {
                    System.out.println("! " + e);
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            ShadowActivity s = shadowOf(a);
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i).pause().stop().destroy();
            if (stack.isEmpty()) {
                System.out.println("(the app closed)");
                System.exit(0);
            }
            if (wasTop) {
                Activity under = top();
                int request = a.getIntent().getIntExtra("host.requestCode", -1);
                if (request >= 0) shadowOf(under).receiveResult(a.getIntent(), s.getResultCode(), s.getResultIntent());
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private void screen() {
        Activity a = top();
        System.out.println("activity " + a.getClass().getSimpleName());
        // the latest toast, when one came since the last look
        if (toasts != ShadowToast.shownToastCount()) System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        toasts = ShadowToast.shownToastCount();
        List<View> views = new ArrayList<>();
        for (View root : windows()) walk(root, views);
        for (View v : views) {
            if (name(v).equals("-") && !(v instanceof TextView && (v.isClickable() || v.getParent() instanceof AdapterView))) continue;
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            System.out.println("  " + name(v) + " " + v.getClass().getSimpleName() + " @" + at[0] + "," + at[1]
                    + " " + v.getWidth() + "x" + v.getHeight() + text);
        }
        System.out.println("end");
    }

    private static void walk(View v, List<View> out) {
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), out);
        }
    }

    private static String name(View v) {
        // an image without an id that the code set (the dial's handle) goes by its image's name
        int id = v.getId() == View.NO_ID && v instanceof ImageView ? ReflectionHelpers.<Integer>getField(v, "mResource") : v.getId();
        if (id == View.NO_ID || id == 0) return "-";
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return String.valueOf(id);
        }
    }

    /** By its id's name; a tappable text without an id (a tab's title, a list's row) by its text, less its spaces. */
    private static boolean named(View v, String id) {
        String name = name(v);
        if (!name.equals("-")) return name.equals(id);
        return v instanceof TextView && ((TextView) v).getText().toString().replaceAll("\\s", "").equals(id);
    }

    private View shown(String id, int n) {
        List<View> views = new ArrayList<>();
        for (View root : windows()) walk(root, views);
        for (View v : views) if (named(v, id) && --n == 0) return v;
        throw new IllegalArgumentException("no shown view " + id);
    }

    /** The window with its dialogs and pop-ups drawn over it at their places. */
    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file);
    }

    private void start(String[] w) throws Exception {
        Intent intent = new Intent(top(), Class.forName("com.brataza.app.ui.activity." + w[1]));
        for (int i = 2; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        top().startActivity(intent);
    }

    /** A video that starts playing shows its first frame, as on a phone: the app's info listener hears of it. */
    @Implements(VideoView.class)
    public static class PlayingVideoView extends ShadowVideoView {
        @RealObject private VideoView video;

        @Implementation
        @Override
        protected void start() {
            super.start();
            video.post(() -> {
                MediaPlayer.OnInfoListener l = ReflectionHelpers.getField(video, "mOnInfoListener");
                if (l != null) l.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }
}
