package com.bravinex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.warp.WarpUiState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric as a device would (manifest, resources, WarpApp, then
 * the launcher activity), prints what the main screen shows and writes a picture of it to
 * target/main-screen.png. Not a test: run by name, mvn -B -o -q test -Dtest=StartScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    /**
     * The host's part: usque (stubs/usque.py) where Android installs the app's native programs,
     * the trace stand-in (stubs/trace.py) as the outside world, and the settings that point the
     * app's outside addresses at it. Returns the trace process.
     */
    public static Process host(WarpApp app) throws IOException {
        File lib = Files.createTempDirectory("native").toFile();
        File usque = new File(lib, "libusque.so");
        Files.copy(new File("stubs/usque.py").toPath(), usque.toPath(), StandardCopyOption.REPLACE_EXISTING);
        usque.setExecutable(true);
        app.getApplicationInfo().nativeLibraryDir = lib.getAbsolutePath();
        Process trace = new ProcessBuilder("python3", "stubs/trace.py").start();
        String port = new BufferedReader(new InputStreamReader(trace.getInputStream())).readLine();
        app.getPrefs().prefs.edit().putString("trace_endpoints", "http://127.0.0.1:" + port + "/cdn-cgi/trace")
                .putString("china_ip_list_url", "http://127.0.0.1:" + port + "/china.txt")
                .putString("probe_host_DIRECT", "127.0.0.1").putString("probe_host_US_FREMONT", "127.0.0.1").commit();
        return trace;
    }

    /** Idles the main looper until done holds; after 30 s it fails with the controller's state. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out in " + MainActivity.getController().state.getValue(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        Process trace = host((WarpApp) RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The exit probe and the latency probes that opening the screen starts.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline && (activity.latencyByEndpoint.isEmpty()
                || ((WarpUiState) MainActivity.getController().state.getValue()).exitIp.isEmpty())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View content = activity.binding.scrollView.getChildAt(0);
        System.out.println("== " + activity.getString(R.string.app_name) + " main screen");
        print(content);
        // The whole scroll content, not only the part a phone's height would show.
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        File out = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== picture: " + out);
        trace.destroy();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "";
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
            System.out.println(String.format("%-22s %s%s%s", id, ((TextView) view).getText(), state, view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
