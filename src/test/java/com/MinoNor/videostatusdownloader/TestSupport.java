package com.MinoNor.videostatusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.VideoServer;

/**
 * What the tests share: waiting for background work, installed apps, files, the server.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds: AsyncTasks and the server's answers come
     * back through it.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Steps of a test that may throw.
     */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Holds back the AsyncTasks' background work while the steps run, then runs it, and leaves
     * what it hands back to the main looper.
     */
    public static void holdingBackgroundWork(Steps steps) throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        steps.run();
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.runAll();
    }

    /**
     * Installs an app with a launcher activity, as WhatsApp or another share target.
     */
    public static void installApp(String packageName) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageManager.installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /**
     * Writes a file with the given age in minutes.
     */
    public static File file(File directory, String name, int minutesOld) throws IOException {
        directory.mkdirs();
        File file = new File(directory, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(System.currentTimeMillis() - minutesOld * 60_000L);
        return file;
    }

    /**
     * Starts the server replacement on a free port over the folder and points the app at it.
     */
    public static VideoServer startServer(File folder) throws IOException {
        VideoServer server = new VideoServer(0, folder);
        server.start();
        Utility.SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/";
        return server;
    }

    /**
     * Runs the main looper for a second, so that answers still on their way arrive.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * A server that answers every call with a body that is not base64 JSON, and points the app at
     * it.
     */
    public static HttpServer startGarbageServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not json".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Utility.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /**
     * The row view at that adapter position, once the list has laid it out.
     */
    public static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
