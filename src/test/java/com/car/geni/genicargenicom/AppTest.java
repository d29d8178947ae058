package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.car.geni.genicargenicom.activity.LoginActivity;
import com.car.geni.genicargenicom.activity.SplashScreen;
import com.car.geni.genicargenicom.backend.BackendServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The app as a user meets it: the stub back end, Splash -> login -> home, taps and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own TLS, on every machine, talks to the back end's HTTPS
public abstract class AppTest {

    private BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start("stubs/backend/data.json");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks work on real threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A network that answers nothing until it is closed: the loads begun meanwhile then fail. */
    public static ServerSocket slowNetwork() throws IOException {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
        return silent;
    }

    /** The next screen the app starts, launched as Android would launch it. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** The launcher's start: the splash, then the login screen. */
    public static LoginActivity start() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        return next(LoginActivity.class);
    }

    public static AccueilActivity signIn(LoginActivity login, String username, String password) {
        type(login, R.id.input_username, username);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return next(AccueilActivity.class);
    }

    /** Splash -> login -> home, signed in as the data file's sub-user 1. */
    public static AccueilActivity home() {
        return signIn(start(), "agence", "secret1");
    }

    /** Opens a screen of the home's drawer. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(AccueilActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A list of a screen, once loaded and laid out. */
    public static RecyclerView list(View screen, int rows) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitFor("the list", () -> list.getAdapter() != null);
        show(list);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /** Lays a list out on a phone's screen, so that its rows are there to read and tap. */
    public static void show(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps (or long-presses) a row: a finger down and up on it, as the screen's touch listener sees them. */
    public static void tap(RecyclerView list, int row, boolean longPress) {
        View child = list.getChildAt(row);
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }
}
