package aadhaar.maker.prank;

import static aadhaar.maker.prank.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StatusBackend;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {
    /**
     * This is the in-memory stub tree, which is static for the whole process. That is why each
     * test empties it first.
     */
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    private HttpServer backend;

    @Before
    public void putApps() throws Exception {
        // The app runs on status "0". The first test swaps this backend for one that answers "1".
        backend = StatusBackend.start("0", "9");
        // Clears whatever earlier tests left in the shared tree.
        db.setValue(null);
        putApp("0", "Cricket", "A cricket game", "10", "com.example.cricket");
        putApp("1", "Chess", "A chess game", "20", "com.example.chess");
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    private void putApp(String key, String title, String desc, String price, String pack) {
        DatabaseReference app = db.child("Apps").child(key);
        app.child("Title").setValue(title);
        app.child("Desc").setValue(desc);
        app.child("Price").setValue(price);
        app.child("Image").setValue("http://prank-backend.example/" + pack + ".png");
        app.child("Link").setValue("https://play.google.com/store/apps/details?id=" + pack);
        app.child("Package").setValue(pack);
        // Each app's install counter starts at "0". Paying for an install raises it to "1".
        db.child("Length").child("Link" + key).child("Count").setValue("0");
    }

    /** J1: any other status stops the app. */
    @Test
    public void otherStatusShowsTechnicalIssueAndOkCloses() throws Exception {
        // Stop the running backend before starting its replacement, so that only the "1" backend
        // answers.
        backend.stop(0);
        backend = StatusBackend.start("1", "9");
        AppsListActivity activity = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        Dialog dialog = waitForDialog("Techinical issue");
        clickOk(dialog);
        assertTrue(activity.isFinishing());
        // With the status refused, the list never gets an adapter.
        assertNull(((ListView) activity.findViewById(R.id.L1)).getAdapter());
    }

    /**
     * J1 and J2, the launcher as the README starts it: with the service up, the apps put in the
     * database are listed, and a new device is registered with a link per app, "1" where it is installed.
     */
    @Test
    public void serviceUpListsTheAppsAndRegistersANewDevice() throws Exception {
        // Chess is installed before launch, so its link is registered as "1" and Cricket's as "0".
        install("com.example.chess");
        AppsListActivity activity = launch().get();
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Cricket", ((TextView) row.findViewById(R.id.NetTitle)).getText().toString());
        assertEquals("A cricket game", ((TextView) row.findViewById(R.id.NetDesc)).getText().toString());
        // The stored price "10" is shown with an "Earn : ₹" prefix.
        assertEquals("Earn : ₹10", ((TextView) row.findViewById(R.id.NetPrice)).getText().toString());
        assertEquals("Device Registered", ShadowToast.getTextOfLatestToast());
        assertEquals("Cash Earned: ₹0", activity.getTitle().toString());
        // A new device starts with Status "1" and Amount "0", and its Length equals the two apps
        // listed.
        assertEquals("1", read(user() + "/Status"));
        assertEquals("0", read(user() + "/Amount"));
        assertEquals("2", read(user() + "/Length"));
        assertEquals("com.example.cricket", read(user() + "/Links/Link0/Package"));
        assertEquals("0", read(user() + "/Links/Link0/Status"));
        assertEquals("com.example.chess", read(user() + "/Links/Link1/Package"));
        assertEquals("1", read(user() + "/Links/Link1/Status"));
    }

    /** J1 when the status request fails: the progress closes and the error shows. */
    @Test
    public void failedStatusRequestClosesTheProgress() throws Exception {
        backend.stop(0);
        // There is no launch() here: the adapter never appears, so the toast is what the test
        // waits for.
        Robolectric.buildActivity(AppsListActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void knownDeviceGetsEachNewLinkWhenAppsGrew() throws Exception {
        // A known device with Length "0" gets both apps as new links. Its Amount "7" is kept.
        db.child(user()).child("Status").setValue("1");
        db.child(user()).child("Amount").setValue("7");
        db.child(user()).child("Length").setValue("0");
        AppsListActivity activity = launch().get();
        assertEquals("Cash Earned: ₹7", activity.getTitle().toString());
        assertEquals("2", read(user() + "/Length"));
        assertEquals("com.example.cricket", read(user() + "/Links/Link0/Package"));
        assertEquals("com.example.chess", read(user() + "/Links/Link1/Package"));
        assertEquals("0", read(user() + "/Links/Link1/Status"));
    }

    /** J3: an installed app is refused; another is kept in the preferences and its link opens. */
    @Test
    public void tapOpensTheLinkOfAnAppNotInstalled() throws Exception {
        install("com.example.chess");
        AppsListActivity activity = launch().get();
        // Position 1 is Chess, because keys "0" and "1" come in key order. It is installed, so the
        // tap is refused and nothing starts.
        shadowOf(list(activity)).performItemClick(1);
        waitForDialog("Already installed or Already Claimed");
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(list(activity)).performItemClick(0);
        // The tapped app is kept under "KEY" so the return to the activity can check it. Price is
        // stored as the int 10, parsed from "10".
        SharedPreferences preferences = activity.getSharedPreferences("KEY", 0);
        assertEquals("Link0", preferences.getString("Lnk", null));
        assertEquals("com.example.cricket", preferences.getString("Pack", null));
        assertEquals(10, preferences.getInt("Price", 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cricket", intent.getDataString());
    }

    /** J4: coming back pays for the app now installed, once. */
    @Test
    public void comingBackPaysForTheInstalledAppOnce() throws Exception {
        ActivityController<AppsListActivity> controller = launch();
        AppsListActivity activity = controller.get();
        // The amount is changed behind the activity. The title shows it on return even though
        // nothing was installed.
        db.child(user()).child("Amount").setValue("25");
        shadowOf(list(activity)).performItemClick(0);
        comeBack(controller);
        assertEquals("Cash Earned: ₹25", activity.getTitle().toString());

        install("com.example.cricket");
        comeBack(controller);
        waitForDialog("Congratulations!");
        // 25 stored plus Cricket's price of 10 gives 35. The link is then marked "1" and its
        // counter goes from "0" to "1".
        assertEquals("Amount Earned: ₹35", activity.getTitle().toString());
        assertEquals("35", read(user() + "/Amount"));
        assertEquals("1", read(user() + "/Links/Link0/Status"));
        assertEquals("1", read("Length/Link0/Count"));

        shadowOf(list(activity)).performItemClick(1);
        // Link1 is marked claimed before Chess is installed, so the return pays nothing and 35
        // stays.
        db.child(user()).child("Links/Link1/Status").setValue("1");
        install("com.example.chess");
        comeBack(controller);
        waitForDialog("Already claimed earlier");
        assertEquals("35", read(user() + "/Amount"));
    }

    /** J4 when the device has no amount stored, or no entry for the app's link. */
    @Test
    public void comingBackWithoutAnAmountOrALinkEntry() throws Exception {
        ActivityController<AppsListActivity> controller = launch();
        AppsListActivity activity = controller.get();
        // With no Amount stored, payment starts from zero: 0 + 10 = 10.
        db.child(user()).child("Amount").setValue(null);
        shadowOf(list(activity)).performItemClick(0);
        install("com.example.cricket");
        comeBack(controller);
        waitForDialog("Congratulations!");
        assertEquals("10", read(user() + "/Amount"));

        // With no Links entry, installing Chess pays nothing and the amount stays at 10.
        db.child(user()).child("Links").setValue(null);
        shadowOf(list(activity)).performItemClick(1);
        install("com.example.chess");
        comeBack(controller);
        assertEquals("10", read(user() + "/Amount"));
    }

    /** J5: the claim button opens the claim screen only with an amount to claim. */
    @Test
    public void claimNeedsAnAmount() throws Exception {
        AppsListActivity activity = launch().get();
        activity.findViewById(R.id.Claim).performClick();
        // The "0" given at registration counts as no amount, just like a missing one.
        clickOk(waitForDialog("No Amount"));
        db.child(user()).child("Amount").setValue(null);
        activity.findViewById(R.id.Claim).performClick();
        waitForDialog("No Amount");
        assertNull(shadowOf(activity).getNextStartedActivity());

        db.child(user()).child("Amount").setValue("5");
        activity.findViewById(R.id.Claim).performClick();
        // Starting the claim screen waits on a database read, so the test polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ClaimActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private ActivityController<AppsListActivity> launch() throws InterruptedException {
        ActivityController<AppsListActivity> controller = Robolectric.buildActivity(AppsListActivity.class).setup();
        // The adapter is set only after the status answer and the database reads, which marks the
        // launch as finished.
        waitFor(() -> list(controller.get()).getAdapter() != null);
        return controller;
    }

    private static ListView list(AppsListActivity activity) {
        return activity.findViewById(R.id.L1);
    }

    private static void comeBack(ActivityController<AppsListActivity> controller) {
        // Imitates leaving for the store link and coming back. The idle then runs the reads that
        // resume posts.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String pack) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        // The shadow package manager then reports this package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
