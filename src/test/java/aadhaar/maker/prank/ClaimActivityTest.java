package aadhaar.maker.prank;

import static aadhaar.maker.prank.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import stubs.SmsGateway;

@RunWith(RobolectricTestRunner.class)
public class ClaimActivityTest {
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    private SmsGateway gateway;
    private ClaimActivity activity;

    @Before
    public void open() throws Exception {
        gateway = new SmsGateway();
        db.setValue(null);
        // This amount is what the screen reads for its title and note.
        db.child(user()).child("Amount").setValue("15");
        activity = Robolectric.buildActivity(ClaimActivity.class).setup().get();
        // Delivers the posted database read that fills in the title.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** J6: the title and the note name the amount to claim. */
    @Test
    public void showsTheAmount() {
        assertEquals("Amount Earned: ₹15", activity.getTitle().toString());
        assertTrue(text(R.id.msg).startsWith("You are transfering ₹15 "));
    }

    /** J7: the OTP goes out only for a name over 3 letters and a 10-digit mobile; it can be resent after 30 s. */
    @Test
    public void sendsTheOtpForAValidNameAndMobile() throws Exception {
        // "Ram" has only 3 letters, and "987654321" has only 9 digits. Neither request sends an
        // OTP.
        assertEquals("Enter atleast 4 Letter name", sendOtp("Ram", "9876543210"));
        assertEquals("Enter 10 digit mobile number", sendOtp("Ravi", "987654321"));
        assertEquals(View.GONE, activity.findViewById(R.id.OTPET).getVisibility());

        sendOtp("Ravi", "9876543210");
        assertEquals("OTP Sent", text(R.id.VerifyTV));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.OTPET).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SubmitTV).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg).getVisibility());
        // The OTP request runs off the main thread, so the test polls the gateway.
        waitFor(() -> gateway.otps.containsKey("9876543210"));
        assertEquals(1, gateway.sent.size());
        // The SMS ends with " is " and the OTP, which is the same OTP the app sent to the gateway.
        assertTrue(gateway.sent.get(0).endsWith(" is " + gateway.otps.get("9876543210")));

        shadowOf(Looper.getMainLooper()).idle();
        // One idle shows the countdown at 29. After 30 s it ends. A resend restarts it, so 29 s
        // later it reads 0.
        assertEquals("Resend OTP-29", text(R.id.VerifyTV));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Resend OTP", text(R.id.VerifyTV));
        activity.findViewById(R.id.VerifyTV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals("Resend OTP-0", text(R.id.VerifyTV));
    }

    /** J8: a wrong OTP writes nothing; the right one claims the amount and informs the admin, then the user. */
    @Test
    public void theRightOtpClaimsTheAmount() throws Exception {
        sendOtp("Ravi", "9876543210");
        waitFor(() -> gateway.otps.containsKey("9876543210"));
        String otp = gateway.otps.get("9876543210");

        // Appending a digit makes a wrong OTP. The gateway keeps the real one, because only a
        // match uses it up.
        submit(otp + "1");
        waitFor(() -> "OTP Entered is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("15", read(user() + "/Amount"));
        assertNull(read("Claims"));
        assertNull(read("Orders"));

        submit(otp);
        waitForDialog("PayTM Request");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("ID Reference "));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("ID Reference \\w+"));
        assertEquals("0", read(user() + "/Amount"));
        // Claims are filed under today's date and the device id taken from user().
        String date = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        String id = user().substring("Users/".length());
        Map<?, ?> claims = (Map<?, ?>) read("Claims/" + date + "/" + id);
        // Each claim is recorded as mobile-amount: "9876543210-15".
        assertEquals("[9876543210-15]", claims.values().toString());
        assertEquals("9876543210-15", read("Orders/0"));
        // Three SMS are sent in order: the OTP, the one to the admin number, then the one to the
        // user with 91 before the mobile.
        assertEquals(3, gateway.sent.size());
        assertTrue(gateway.sent.get(1).startsWith("910000000000: User,Ravi 9876543210 asked for  Rs 15 "));
        assertTrue(gateway.sent.get(2).startsWith("919876543210: Please Rate Apps to 5 Star"));
        clickOk(waitForDialog("PayTM Request"));
        assertTrue(activity.isFinishing());
    }

    private String sendOtp(String name, String mobile) {
        ((EditText) activity.findViewById(R.id.Name)).setText(name);
        ((EditText) activity.findViewById(R.id.MobileNet)).setText(mobile);
        activity.findViewById(R.id.VerifyTV).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void submit(String otp) {
        ((EditText) activity.findViewById(R.id.OTPET)).setText(otp);
        activity.findViewById(R.id.SubmitTV).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
