// Stand-in for the phone (the host): boots the app under Robolectric from its launcher activity, follows the activities it
// starts and finishes as the system would, and reads one command a line on standard input (see the README).
package com.brataza.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.out.println("! " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Server server = Server.start(8080);
        // a phone with a network that reaches the internet (Robolectric's default network has no capabilities)
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
        settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "screen": screen(); break;
                    case "tap": shown(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1).performClick(); settle(500); break;
                    case "type": ((EditText) shown(w[1], 1)).setText(w.length > 2 ? w[2] : ""); settle(100); break;
                    case "back": top().onBackPressed(); settle(500); break;
                    case "wait": settle(Long.parseLong(w[1])); break;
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

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper on by ms, in small steps of real time too, so that network answers arrive. */
    private void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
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
        List<View> views = new ArrayList<>();
        walk(a.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v.getId() == View.NO_ID) continue;
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println("  " + name(v) + " " + v.getClass().getSimpleName() + text);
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
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }

    private View shown(String id, int n) {
        List<View> views = new ArrayList<>();
        walk(top().getWindow().getDecorView(), views);
        for (View v : views) if (v.getId() != View.NO_ID && name(v).equals(id) && --n == 0) return v;
        throw new IllegalArgumentException("no shown view " + id);
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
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
}
