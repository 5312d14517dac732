package aadhaar.maker.prank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Waits for the app's answers, which come from stand-in servers and the database stand-in on the main looper. */
class TestSupport {

    /**
     * Polls up to 500 × 20 ms, about 10 s. Each round idles the main looper so that posted
     * callbacks run, while the stub servers answer on their own threads in real time.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static Dialog waitForDialog(String title) throws InterruptedException {
        // Only a dialog that is still showing can match, so a dismissed one with the same title
        // does not count.
        waitFor(() -> title.equals(title(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog) {
        // AlertDialog's title view from appcompat. It is null when there is no dialog or the
        // dialog is closed.
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return view == null ? null : view.getText().toString();
    }

    static void clickOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** This device's node under Users, as the app names it. */
    static String user() {
        // The same ANDROID_ID the app reads under Robolectric.
        return "Users/" + Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The value at a path of the database stand-in, read as the app reads it. */
    static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Runs the posted onDataChange. Without data the result stays null.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
