/*
 * Shows a list of apps read from Firebase and tracks install-based earnings for each device, keyed
 * by its ANDROID_ID. onCreate first asks a backend through Volley for a status and version. Only
 * Status "0" with Version "9" leads to GetList, which fills the parallel lists from "Apps",
 * records which packages are already installed, binds the adapter and then lets SetID register or
 * extend the device's node under "Users". Tapping an app that is not installed stores its link
 * key, package and price in SharedPreferences and opens its link. The next onStart checks whether
 * that package is now installed, and if so CheckForRecharge credits the price once.
 */
package aadhaar.maker.prank;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsListActivity extends AppCompatActivity {

    /**
     * Lnk holds the Firebase key of the tapped app's link entry, built as "Link" + position, and
     * Pack holds that app's package name; onStart reloads both from SharedPreferences.
     */
    String Lnk = "mm";
    String Pack = "ll";
    ListView listView;
    TextView Claim;

    ProgressDialog PD;
    /**
     * Price is the reward of the last tapped app, and Amount is the device's balance as last read
     * from Firebase.
     */
    int Price, Amount;
    DatabaseReference reference;
    FirebaseAuth auth;
    /**
     * The lists run in parallel: index i in each describes the i-th child of "Apps" in key order.
     * PackageStatusList is filled by PackageData only after the other lists are complete.
     */
    ArrayList<String> TitleList = new ArrayList<String>();
    ArrayList<String> DescList = new ArrayList<String>();
    ArrayList<String> PriceList = new ArrayList<String>();
    ArrayList<String> ImageList = new ArrayList<String>();
    ArrayList<String> LinkList = new ArrayList<String>();
    ArrayList<String> PackageList = new ArrayList<String>();
    ArrayList<String> PackageStatusList = new ArrayList<String>();

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Lngth is the child count of "Apps" from the last GetList; PackageData and SetID loop up to
     * it, so it must be set before either of them runs.
     */
    Long Lngth;
    String uri;

    /**
     * id is the device's ANDROID_ID and serves as the key of this device's node under "Users".
     */
    String id;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);

        reference = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();

        listView = findViewById(R.id.L1);
        Claim = findViewById(R.id.Claim);
        PD = new ProgressDialog(this);
        PD.setMessage("Loading...");
        // The "KEY" preferences file persists between launches, which is how the tapped app is
        // remembered across the trip to its link and back.
        sharedPreferences = getSharedPreferences("KEY", MODE_APPEND);
        editor = sharedPreferences.edit();

        id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        queue = Volley.newRequestQueue(this);

        // The list is loaded only after the backend replies with the expected values, so it stays
        // empty until then.
        CheckStatusFromBackend();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PackageManager packageManager = AppsListActivity.this.getApplicationContext().getPackageManager();
                uri = "com.selfie.gps";
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent, so
                    // the try branch means installed and the catch branch means not installed.
                    packageManager.getPackageInfo(PackageList.get(position), PackageManager.GET_ACTIVITIES);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            AppsListActivity.this);

                    alertDialogBuilder.setTitle("Already installed or Already Claimed");
                    alertDialogBuilder
                            .setMessage("This app is already installed on your device ,install another app to claim money")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                } catch (PackageManager.NameNotFoundException e) {

                    // The row position doubles as the link key and matches the "Link" + i keys
                    // that SetID writes; for example, tapping row 2 stores "Link2".
                    Lnk = "Link" + position;
                    Pack = "" + PackageList.get(position);

                    // parseInt throws NumberFormatException unless the price string from Firebase
                    // is a whole number.
                    Price = Integer.parseInt(PriceList.get(position));
                    editor.putString("Lnk", Lnk);
                    editor.putString("Pack", Pack);
                    editor.putInt("Price", Price);
                    // commit writes synchronously, so the values are stored before the link is
                    // opened.
                    editor.commit();// commit changes

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    startActivity(intent.setData(Uri.parse(LinkList.get(position))));
                }
            }
        });

        Claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only exceptions thrown while the query is being started are caught here, not
                    // those raised later inside its callback.
                    CheckAmountToClaim();
                } catch (Exception e) {
                    Toast.makeText(AppsListActivity.this.getApplicationContext(), "Connection error: Wait", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // With nothing stored yet, Pack is null and Price is 0.
        Pack = sharedPreferences.getString("Pack", null);
        Lnk = sharedPreferences.getString("Lnk", null);
        Price = sharedPreferences.getInt("Price", 0);
        PackageManager packageManager = AppsListActivity.this.getApplicationContext().getPackageManager();
        try {
            // If the remembered package is now installed, the reward is checked; otherwise the
            // catch branch only refreshes the balance in the title.
            packageManager.getPackageInfo(Pack, PackageManager.GET_ACTIVITIES);
            CheckForRecharge();
        } catch (PackageManager.NameNotFoundException e) {
            CheckAmount();

        }
    }
    private void GetList() {
        PD.show();
        reference.child("Apps").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The children arrive ordered by key, which fixes each app's index in the lists
                // and therefore its "Link" + index key.
                Iterator<DataSnapshot> items = dataSnapshot.getChildren().iterator();
                Lngth = dataSnapshot.getChildrenCount();
                while (items.hasNext()) {
                    DataSnapshot item = items.next();

                    String Title = item.child("Title").getValue().toString();
                    String Desc = item.child("Desc").getValue().toString();
                    String Price = item.child("Price").getValue().toString();
                    String Image = item.child("Image").getValue().toString();
                    String Link = item.child("Link").getValue().toString();
                    String Package = item.child("Package").getValue().toString();

                    TitleList.add(Title);
                    DescList.add(Desc);
                    PriceList.add(Price);
                    ImageList.add(Image);
                    LinkList.add(Link);
                    PackageList.add(Package);

                }

                // PackageData must run before SetID, because SetID reads PackageStatusList by
                // index.
                PackageData();
                AppsAdapter adapter = new AppsAdapter(getApplicationContext(), TitleList, DescList, PriceList, ImageList);
                listView.setAdapter(adapter);

                SetID();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(AppsListActivity.this.getApplicationContext(),"" + databaseError.toString(),Toast.LENGTH_SHORT).show();
                PD.dismiss();
            }
        });
    }

    private void SetID() {
        reference.child("Users").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // All three values are read as strings, and a missing node yields null; the "" +
                // concatenations below turn null into the text "null", which is what the checks
                // compare against.
                String Status = dataSnapshot.child("" + id).child("Status").getValue(String.class);
                String Amt = dataSnapshot.child("" + id).child("Amount").getValue(String.class);
                String Lnt = dataSnapshot.child("" + id).child("Length").getValue(String.class);

                Lnt = "" + Lnt;

                if (Lnt.equals("null")) {
                    Toast.makeText(AppsListActivity.this.getApplicationContext(),".",Toast.LENGTH_SHORT).show();

                } else {
                    int LntInt = Integer.parseInt(Lnt);

                    // Only newly added apps are written. For example, a stored Length of "4" with
                    // 6 apps writes Link4 and Link5 and then sets Length to "6"; existing link
                    // statuses stay untouched.
                    if (Lngth > LntInt) {
                        for (int i1 = LntInt; i1 < Lngth; i1++) {
                            reference.child("Users").child("" + id).child("Links").child("Link" + i1).child("Package").setValue(PackageList.get(i1));
                            reference.child("Users").child("" + id).child("Links").child("Link" + i1).child("Status").setValue(PackageStatusList.get(i1));
                        }
                        reference.child("Users").child("" + id).child("Length").setValue("" + Lngth);
                    }

                }

                Amt = "" + Amt;

                String StatusText = "" + Status;

                if (Amt.equals("null")) {
                    setTitle("Cash Earned: ₹0");
                } else {
                    setTitle("Cash Earned: ₹" + Amt);
                }

                // A device with no Status counts as new. It gets Status "1", Amount "0", the
                // current length and one Links entry per app holding its install status. Apps
                // already installed at registration are therefore stored as "1" and earn nothing
                // in CheckForRecharge.
                if (StatusText.equals("null")) {
                    Toast.makeText(AppsListActivity.this.getApplicationContext(), "Device Registered", Toast.LENGTH_SHORT).show();
                    reference.child("Users").child("" + id).child("Status").setValue("1");
                    reference.child("Users").child("" + id).child("Amount").setValue("0");
                    reference.child("Users").child("" + id).child("Length").setValue("" + Lngth);

                    for (int i = 0; i < Lngth; i++) {
                        reference.child("Users").child("" + id).child("Links").child("Link" + i).child("Package").setValue(PackageList.get(i));
                        reference.child("Users").child("" + id).child("Links").child("Link" + i).child("Status").setValue(PackageStatusList.get(i));
                    }
                }
                // Closes the progress dialog shown in GetList, which on failure is closed in
                // GetList's onCancelled instead.
                PD.dismiss();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void PackageData() {

        // Builds the status list in the same order as PackageList, with "1" for an installed
        // package and "0" otherwise.
        for (int k = 0; k < Lngth; k++) {
            PackageManager packageManager = AppsListActivity.this.getApplicationContext().getPackageManager();
            try {
                packageManager.getPackageInfo(this.PackageList.get(k), PackageManager.GET_ACTIVITIES);
                PackageStatusList.add("1");

            } catch (PackageManager.NameNotFoundException e) {

                PackageStatusList.add("0");
            }
        }
    }

    private void CheckForRecharge() {

        reference.child("Users").child("" + id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Check is the stored status of the link remembered in Lnk: "0" means not yet
                // rewarded and "1" means already rewarded. Any other value, including null, leads
                // to no action.
                String Check = dataSnapshot.child("Links").child("" + Lnk).child("Status").getValue(String.class);
                String Amt = dataSnapshot.child("Amount").getValue(String.class);
                // A missing Amount counts as 0.
                int AmtInt = Amt == null ? 0 : Integer.parseInt(Amt);


                if ("0".equals(Check)) {
                    // For example, a stored Amount of "10" with Price 5 writes Amount "15" and
                    // marks the link "1", so a later check for the same link takes the "1" branch.
                    AmtInt = AmtInt + Price;
                    reference.child("Users").child("" + id).child("Links").child("" + Lnk).child("Status").setValue("1");
                    reference.child("Users").child("" + id).child("Amount").setValue("" + AmtInt);
                    setTitle("Amount Earned: ₹" + AmtInt);

                    // Increments the per-link install counter kept under the top-level "Length"
                    // node.
                    PackageWriteLength();

                    // Replaces the remembered package, so the next onStart looks up "ll" instead
                    // of this package again.
                    editor.putString("Pack", "ll");
                    editor.commit();// commit changes
                    Pack = "ll";

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            AppsListActivity.this);

                    alertDialogBuilder.setTitle("Congratulations!");
                    alertDialogBuilder
                            .setMessage("You got ₹" + Price + " for installed app")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

                if ("1".equals(Check)) {
                    editor.putString("Pack", "ll");
                    editor.commit();// commit changes
                    Pack = "ll";

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            AppsListActivity.this);

                    alertDialogBuilder.setTitle("Already claimed earlier");
                    alertDialogBuilder
                            .setMessage("You have previously claimed money for this app")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private void CheckAmount() {
        reference.child("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String Amtd = dataSnapshot.child("" + id).child("Amount").getValue(String.class);

                Amtd = "" + Amtd;
                // A missing Amount leaves the title unchanged; otherwise the stored balance is
                // shown.
                if (Amtd.equals("null")) {
                } else {
                    Amount = Integer.parseInt(Amtd);
                    setTitle("Cash Earned: ₹" + Amount);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void CheckAmountToClaim() {
        PD.show();
        reference.child("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String Amtd = dataSnapshot.child("" + id).child("Amount").getValue(String.class);

                // A missing Amount counts as 0, and ClaimActivity opens only for a balance of at
                // least 1.
                Amount = Amtd == null ? 0 : Integer.parseInt(Amtd);
                if (Amount > 0) {
                    PD.dismiss();
                    Intent intent = new Intent(AppsListActivity.this,ClaimActivity.class);
                    startActivity(intent);
                }else{
                    PD.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppsListActivity.this);

                    alertDialogBuilder.setTitle("No Amount");
                    alertDialogBuilder
                            .setMessage("You have ₹0 to claim, you can claim if you have ₹1 and above")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void PackageWriteLength(){
        // Reads the Count under Length/<Lnk>, adds one and writes it back as a string, so "7"
        // becomes "8" and a missing count becomes "1".
        reference.child("Length").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String C = dataSnapshot.child("" + Lnk).child("Count").getValue(String.class);
                int count = C == null ? 0 : Integer.parseInt(C);

                count = count + 1;

                reference.child("Length").child("" + Lnk).child("Count").setValue("" + count);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads "InternetToggle" under "NetApp": "0" loads the list, while any other value shows the
     * stop dialog, whose OK button closes the activity.
     */
    private void CheckStatusFromDatabase(){
        PD.show();
        reference.child("NetApp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String Check = dataSnapshot.child("InternetToggle").getValue(String.class);

                if(Check.equals("0")){
                    PD.dismiss();
                    GetList();
                }else{
                    PD.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppsListActivity.this);

                    alertDialogBuilder.setTitle("Techinical issue");
                    alertDialogBuilder
                            .setMessage("Service is temperorily stopped due to technical issues, Please try again later")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void CheckStatusFromBackend(){
        PD.show();

        // Sends a POST with no body and expects a JSON object whose "Status" and "Version" are
        // strings.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://prank-backend.example/aadhaar/connection_aadhaar_gator.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String Status = response.getString("Status");
                    String Version = response.getString("Version");

                    // Both values must match exactly; any other pair shows a dialog whose OK
                    // button finishes the activity.
                    if(Status.equals("0") && Version.equals("9")){
                        PD.dismiss();
                        GetList();
                    }else{
                        PD.dismiss();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppsListActivity.this);

                        alertDialogBuilder.setTitle("Techinical issue");
                        alertDialogBuilder
                                .setMessage("Service is temperorily stopped due to technical issues, Please try again later")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                } catch (JSONException e) {
                    // If either key is missing from the response, only the stack trace is printed
                    // and the list is not loaded.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog closes and the error text is shown, and
                // the list remains unloaded.
                PD.dismiss();
                Toast.makeText(AppsListActivity.this.getApplicationContext(),"" + error.toString(),Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(jsonObjectRequest);

    }
}
