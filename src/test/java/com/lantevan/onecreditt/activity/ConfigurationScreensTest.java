/*
 * Robolectric tests drive the splash and verification screens against a local HTTP server from
 * ConfigServer, with AppConstant.BASE_URL pointed at its port. serve starts the server, waitFor
 * pumps the main looper until Volley's answer lands, and route clicks goBt and returns the started
 * intent. AppConstant fields are static and shared by every test, so tests reset the fields they
 * check before loading; otherwise a value left by an earlier test could pass. The server is
 * stopped after each test.
 */
package com.lantevan.onecreditt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.lantevan.onecreditt.R;
import com.lantevan.onecreditt.helper.AppConstant;
import com.lantevan.onecreditt.helper.Preferences;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The splash and verification screens against the configuration server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationScreensTest {

    /**
     * Server of the running test; stopServer shuts it down.
     */
    HttpServer server;

    @After
    public void stopServer() {
        // Null when ConfigServer.start threw before the field was set.
        if (server != null) {
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    void serve(Properties data) throws Exception {
        // Port 0 lets the OS pick a free port, so tests never fight over a fixed one; BASE_URL is
        // then rebuilt with the real port and a trailing slash that paths are appended to.
        server = ConfigServer.start(0, data);
        AppConstant.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Idles the main looper until Volley has delivered the answer. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds: the sleep gives Volley's network thread
        // time, and idle runs the response it posted to the paused main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a timeout fails here with a message instead of in a later
        // assertion.
        assertTrue("no answer from the configuration server", done.getAsBoolean());
    }

    SplashActivity loadedSplash() throws Exception {
        serve(ConfigServer.load());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> splash.isLoad);
        return splash;
    }

    @Test
    public void splashLoadsTheConfiguration() throws Exception {
        // Values the server never sends, so the assertions below prove this load wrote them.
        AppConstant.TAX_5 = 0;
        AppConstant.UPI_PA = null;
        SplashActivity splash = loadedSplash();
        TextView goBt = splash.findViewById(R.id.goBt);
        assertEquals("Let’s Go", goBt.getText().toString());
        assertTrue(goBt.isEnabled());
        assertEquals(7, AppConstant.TAX_5);
        assertEquals("sample@upi", AppConstant.UPI_PA);
        // BANK_QR is expected as BASE_URL plus the relative path, so it follows whichever port was
        // chosen.
        assertEquals(AppConstant.BASE_URL + "uploads/qr.png", AppConstant.BANK_QR);
    }

    @Test
    public void splashWithoutTheConfiguration() throws Exception {
        Properties data = ConfigServer.load();
        // A wrong key makes ConfigServer answer "success":"0" with no fields; the button is
        // expected to turn into an enabled Retry with a failure toast.
        data.setProperty("access_key", "another key");
        serve(data);
        SplashActivity refused = Robolectric.setupActivity(SplashActivity.class);
        TextView goBt = refused.findViewById(R.id.goBt);
        waitFor(() -> goBt.getText().toString().equals("Retry"));
        assertTrue(goBt.isEnabled());
        assertEquals("Configuration fetch failed!", ShadowToast.getTextOfLatestToast());

        server.stop(0);
        // Rebinds the same address with a handler that answers 200 and a body that is not JSON for
        // any path; a length of 0 means the body length is unknown, and close ends it.
        server = HttpServer.create(server.getAddress(), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("not json".getBytes());
            exchange.close();
        });
        server.start();
        SplashActivity notJson = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Error:"));
        assertTrue(notJson.findViewById(R.id.goBt).isEnabled());

        // Nothing listens on the old port now, so the request fails; serve then moves BASE_URL to
        // a new server, and the Retry click must fetch again from there and finish loading.
        server.stop(0);
        SplashActivity unreachable = Robolectric.setupActivity(SplashActivity.class);
        TextView retryBt = unreachable.findViewById(R.id.goBt);
        waitFor(() -> retryBt.getText().toString().equals("Retry"));
        assertEquals("Configuration fetch failed!", ShadowToast.getTextOfLatestToast());
        serve(ConfigServer.load());
        retryBt.performClick();
        waitFor(() -> unreachable.isLoad);
    }

    @Test
    public void splashOfflineSendsNoRequest() throws Exception {
        serve(ConfigServer.load());
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes haveNetworkConnection return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.setupActivity(SplashActivity.class);
        // Sleeping and idling give any request time to land; the button must stay a disabled
        // Loading..., and a click only shows the wait toast and starts nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        TextView goBt = offline.findViewById(R.id.goBt);
        assertEquals("Loading...", goBt.getText().toString());
        assertFalse(goBt.isEnabled());
        goBt.performClick();
        assertEquals("Please wait a second...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /**
     * Returns the intent that the goBt click started, or null if none was started.
     */
    Intent route(SplashActivity splash) {
        splash.findViewById(R.id.goBt).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Each splash route is expected to clear the task.
     */
    static void assertRoute(Class<?> screen, Intent intent) {
        ScreensTest.assertStarted(screen, ScreensTest.CLEAR_TASK, intent);
    }

    @Test
    public void splashRoutesByModeAndSavedProgress() throws Exception {
        SplashActivity splash = loadedSplash();
        Preferences preferences = Preferences.getInstance(splash);

        // Maintenance is checked first: with it on, no screen starts.
        AppConstant.MAINTENANCE_MODE = 1;
        assertNull(route(splash));
        assertEquals("App is under maintenance. Try again later...", ShadowToast.getTextOfLatestToast());
        AppConstant.MAINTENANCE_MODE = 0;

        // Blog mode wins over any saved progress.
        AppConstant.IS_BLOG = 1;
        assertRoute(BlogActivity.class, route(splash));
        AppConstant.IS_BLOG = 0;

        // Each saved flag of "1" moves the route one step further; preferences persist across
        // route calls within this test.
        assertRoute(SignInActivity.class, route(splash));
        preferences.setString("KEY_IS_AUTO_LOGIN", "1");
        assertRoute(BasicInformationActivity.class, route(splash));
        preferences.setString("KEY_BASIC", "1");
        assertRoute(PanCardActivity.class, route(splash));
        preferences.setString("KEY_PAN", "1");
        assertRoute(LoanFormActivity.class, route(splash));
        preferences.setString("KEY_NEED", "1");
        assertRoute(LoanApprovedActivity.class, route(splash));
        preferences.setString("KEY_STATUS", "1");
        assertRoute(BankInfoActivity.class, route(splash));
        preferences.setString("KEY_BANK", "1");
        assertRoute(FaceVerificationActivity.class, route(splash));
        // Clearing KEY_BANK before setting KEY_FACE shows that KEY_FACE alone is enough to reach
        // the loan summary.
        preferences.setString("KEY_BANK", "");
        preferences.setString("KEY_FACE", "1");
        assertRoute(LoanSummaryActivity.class, route(splash));
        // With these four flags also set, the route moves on to LoanUpdateActivity.
        for (String key : new String[]{"KEY_PAYMET", "KEY_BANK_AGAIN", "KEY_ACCOUNT", "KEY_REVIEW"}) {
            preferences.setString(key, "1");
        }
        assertRoute(LoanUpdateActivity.class, route(splash));
    }

    @Test
    public void verificationCountsDownThenOpensTheLoanForm() throws Exception {
        serve(ConfigServer.load());
        AppConstant.GST_9 = 0;
        AppConstant.UPI_TN = null;
        VerificationActivity verification = Robolectric.setupActivity(VerificationActivity.class);
        TextView timerTv = verification.findViewById(R.id.timerTv);
        // The countdown shows four seconds right after setup, before any tick.
        assertEquals("00 min 04 sec", timerTv.getText().toString());
        // GST_9 reaching 5 marks that the screen's configuration fetch has landed.
        waitFor(() -> AppConstant.GST_9 == 5);
        assertEquals("Loan processing fee", AppConstant.UPI_TN);
        // idleFor moves the looper's clock one second: the timer ticks to 03 and nothing has
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00 min 03 sec", timerTv.getText().toString());
        assertNull(shadowOf(verification).getNextStartedActivity());

        // After four more seconds the countdown is over: KEY_VERIFY is saved as "1" and the loan
        // form starts with the task cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("1", Preferences.getInstance(verification).getString("KEY_VERIFY"));
        assertRoute(LoanFormActivity.class, shadowOf(verification).getNextStartedActivity());
    }
}
