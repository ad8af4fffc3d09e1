package com.syvetor.store.wooozvg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;



import com.syvetor.store.wooozvg.activity.LoginRegisterActivity;
import com.syvetor.store.wooozvg.activity.SplashActivity;
import com.syvetor.store.wooozvg.fragment.LoginFragment;
import com.syvetor.stub.ShopServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared setup: the shop and vendor stand-ins run on one port for the whole JVM, with fresh seed
 * data, every plugin unpaid and no one logged in before each test; the app is pointed at them by
 * its settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final int PORT;

    static {
        try {
            PORT = ShopServer.startForApp();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected AppContainer app;

    @Before
    public void freshShop() throws IOException {
        ShopServer.start(PORT);
        app = (AppContainer) RuntimeEnvironment.getApplication();
        // The session singletons outlive a test's application: start each test logged out, unfiltered.
        UserSession.getInstance(app).getUserSharedPreferences().edit().clear().commit();
        FilterSession.getInstance(app).getFilterSharedPreferences().edit().clear().commit();
    }

    /** Runs the main looper, and waits for the network threads, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher as a phone would and waits for it to hand on to the next screen. */
    protected Intent launch(Intent splashIntent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** Loads the shop's options through the launcher, as every start does, so a screen can be started behind it. */
    protected void loadOptions() {
        launch(new Intent(app, SplashActivity.class));
    }

    /** Creates a screen and, as a device does unless it finished in onCreate, shows it. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Signs ali in through the app's login screen, as a user would. */
    protected void signIn() {
        LoginRegisterActivity screen = start(LoginRegisterActivity.class, new Intent(app, LoginRegisterActivity.class));
        waitFor(() -> loginForm(screen) != null);
        View login = loginForm(screen);
        ((TextView) login.findViewById(R.id.emailInput)).setText("ali");
        ((TextView) login.findViewById(R.id.passwordInput)).setText("secret123");
        login.findViewById(R.id.signInButton).performClick();
        waitFor(screen::isFinishing);
    }

    private static View loginForm(LoginRegisterActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) return f.getView();
        }
        return null;
    }

    /** Every visible text of a view tree. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
