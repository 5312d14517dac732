package aadhaar.maker.prank;

import static aadhaar.maker.prank.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StatusBackend;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    private HttpServer backend;

    @Before
    public void putApps() {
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
        db.child("Length").child("Link" + key).child("Count").setValue("0");
    }

    /** J1: the launcher, started as the README says; it shows the apps put in the database. */
    @Test
    public void launcherLoadsTheListWhenTheServiceRuns() throws Exception {
        backend = StatusBackend.start("0", "9");
        AppsListActivity activity = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.L1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void otherStatusShowsTechnicalIssueAndOkCloses() throws Exception {
        backend = StatusBackend.start("1", "9");
        AppsListActivity activity = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        Dialog dialog = waitForDialog("Techinical issue");
        clickOk(dialog);
        assertTrue(activity.isFinishing());
        assertNull(((ListView) activity.findViewById(R.id.L1)).getAdapter());
    }
}
