/*
 * Robolectric tests for the screens that work without the configuration server: sign-in checks and
 * routing, the timed process screen, the thank-you and back actions, and the payment layout.
 * assertStarted, also used by ConfigurationScreensTest, compares the target class and the exact
 * flag set of a started intent.
 */
package com.lantevan.onecreditt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.hbb20.CountryCodePicker;
import com.lantevan.onecreditt.R;
import com.lantevan.onecreditt.helper.Preferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens that need no configuration server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Together these flags start the screen as the root of a new task, with the old back stack
     * cleared.
     */
    static final int CLEAR_TASK = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    static void assertStarted(Class<?> screen, int flags, Intent intent) {
        // Fails with a null pointer when no screen was started, because intent is then null.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Exact equality, so one extra or one missing flag fails.
        assertEquals(flags, intent.getFlags());
    }

    @Test
    public void signInChecksTermsAndNumberThenOpensOtp() {
        SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        EditText phoneEt = signIn.findViewById(R.id.phoneEt);
        ((CountryCodePicker) signIn.findViewById(R.id.codeEt)).setCountryForPhoneCode(91);

        // Terms are checked before the number: a valid number with the box unchecked only gives
        // the terms toast.
        phoneEt.setText("98765 43210");
        signIn.findViewById(R.id.loginBt).performClick();
        assertEquals("Please agree terms & condition", ShadowToast.getTextOfLatestToast());

        ((RadioButton) signIn.findViewById(R.id.checkBox)).setChecked(true);
        // A hyphen makes the number invalid, while spaces do not.
        phoneEt.setText("98765-43210");
        signIn.findViewById(R.id.loginBt).performClick();
        assertEquals("Please enter valid mobile no", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signIn).getNextStartedActivity());

        // Spaces at the ends and in the middle are removed: " 98765 43210 " is saved as
        // 9876543210, together with the code "+91" from the picker.
        phoneEt.setText(" 98765 43210 ");
        signIn.findViewById(R.id.loginBt).performClick();
        assertEquals("+91", Preferences.getInstance(signIn).getString("KEY_COUNTRY_CODE"));
        assertEquals("9876543210", Preferences.getInstance(signIn).getString("KEY_MOBILE"));
        assertStarted(OTPActivity.class, CLEAR_TASK, shadowOf(signIn).getNextStartedActivity());

        // The terms link opens the web view with only NEW_TASK, passing the page title in
        // PAGE_KEY.
        signIn.findViewById(R.id.termsTv).performClick();
        Intent terms = shadowOf(signIn).getNextStartedActivity();
        assertStarted(WebviewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, terms);
        assertEquals("Terms & Conditions", terms.getStringExtra("PAGE_KEY"));
    }

    @Test
    public void processOpensTheApprovalAfterFiveSeconds() {
        ProcessActivity process = Robolectric.setupActivity(ProcessActivity.class);
        // Nothing starts after four seconds; the approval screen starts in the fifth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(process).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertStarted(LoanApprovedActivity.class, CLEAR_TASK, shadowOf(process).getNextStartedActivity());
    }

    @Test
    public void thankYouBackTextSavesTheFlagAndOpensMain() {
        ThankYouActivity thankYou = Robolectric.setupActivity(ThankYouActivity.class);
        thankYou.findViewById(R.id.backTxt).performClick();
        assertEquals("1", Preferences.getInstance(thankYou).getString("KEY_THANK"));
        assertStarted(MainActivity.class, CLEAR_TASK, shadowOf(thankYou).getNextStartedActivity());
    }

    @Test
    public void backIconsCloseTheirScreens() {
        for (Class<? extends Activity> screen : new Class[]{ThankYouActivity.class, PlanReturnActivity.class, RecordLoanActivity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.findViewById(R.id.backIv).performClick();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            // Unlike the back text, the back icon leaves KEY_THANK unset.
            assertEquals("", Preferences.getInstance(activity).getString("KEY_THANK"));
        }
    }

    @Test
    public void paymentOptionShowsItsLayout() {
        PaymentOptioActivity payment = Robolectric.setupActivity(PaymentOptioActivity.class);
        ViewGroup content = payment.findViewById(android.R.id.content);
        // The content frame holds exactly one child, the layout the screen inflated.
        assertEquals(1, content.getChildCount());
    }
}
