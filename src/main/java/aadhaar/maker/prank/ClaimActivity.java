package aadhaar.maker.prank;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimActivity extends AppCompatActivity {
    EditText MobileET, OTPET, NameET;
    TextView SubmitTV, VerifyTV, Note;
    String MobileNum, Msg, OurURL, EnteredOTP;
    int OTPR, Amount;
    CountDownTimer CDT;
    int SecondsLeft = 30;
    FirebaseAuth auth;
    DatabaseReference reference;
    RequestQueue requestQueue;
    String id, dte;
    Long Count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim);
        MobileET = findViewById(R.id.MobileNet);
        OTPET = findViewById(R.id.OTPET);
        NameET = findViewById(R.id.Name);
        SubmitTV = findViewById(R.id.SubmitTV);
        VerifyTV = findViewById(R.id.VerifyTV);
        Note = findViewById(R.id.msg);
        requestQueue = Volley.newRequestQueue(this);
        reference = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SimpleDateFormat s = new SimpleDateFormat("yyyy_MM_dd");
        dte = s.format(new Date());




        CDT = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                SecondsLeft = SecondsLeft - 1;
                VerifyTV.setText("Resend OTP-" + SecondsLeft);
            }
            @Override
            public void onFinish() {
                VerifyTV.setEnabled(true);
                VerifyTV.setText("Resend OTP");
                SecondsLeft = 30;
            }
        };
        VerifyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random r = new Random();
                OTPR = r.nextInt(30000) + 10000;
                int ln1 = NameET.getText().toString().length();
                if (MobileET.getText().toString().length() == 10) {
                    if (ln1>3) {
                        VerifyTV.setText("OTP Sent");
                        VerifyTV.setEnabled(false);
                        OTPET.setVisibility(View.VISIBLE);
                        SubmitTV.setVisibility(View.VISIBLE);
                        Note.setVisibility(View.VISIBLE);
                        CDT.start();
                        SendOTP();
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter atleast 4 Letter name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                }
            }
        });
        SubmitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Verify();
            }
        });
    }

    private void SendOTP() {
        MobileNum = MobileET.getText().toString();
        Msg = "Dear User, Your OTP for requesting money through PayTm for version 9.0 is " + OTPR;
        OurURL = "https://control.msg91.com/api/sendotp.php?authkey=YOUR_MSG91_AUTH_KEY&mobile="+MobileNum+"&message="+Uri.encode(Msg)+ "&sender=SMSAPP&otp=" + OTPR;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, OurURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(getApplicationContext(), ".", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

    private void Verify() {
        EnteredOTP = OTPET.getText().toString();
        OurURL = "https://control.msg91.com/api/verifyRequestOTP.php?authkey=YOUR_MSG91_AUTH_KEY&mobile=" + MobileNum + "&otp=" + EnteredOTP;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, OurURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject j = new JSONObject(response);
                            String s1 = j.getString("type");
                            if (s1.equals("success")) {
                                Random r = new Random();
                                int ClaimNo = r.nextInt(100);

                                CDT.cancel();
                                reference.child("Users").child("" + id).child("Amount").setValue("0");

                                reference.child("Claims").child("" + dte).child("" + id).child("Claimed" + ClaimNo).setValue(MobileNum + "-" + Amount);

                                Order();


                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClaimActivity.this);
                                alertDialogBuilder.setTitle("PayTM Request");
                                alertDialogBuilder.setMessage("Success,Your Request will be processed within 24 hours, Please check PayTm balance after sometime");
                                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        finish();

                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                                SendSMSRequest();
                            } else {
                                Toast.makeText(getApplicationContext(), "OTP Entered is wrong", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Connection error: Wait", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        reference.child("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String Amt = dataSnapshot.child("" + id).child("Amount").getValue(String.class);
                Amount = Integer.parseInt(Amt);
                setTitle("Amount Earned: ₹" + Amount);
                Note.setText("You are transfering ₹" + Amount + " to your PayTM number it will take 24 hours of time to get into your account");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void SendSMSRequest() {
        String NameTx = NameET.getText().toString();
        MobileNum = MobileET.getText().toString();
        Msg = "User," + NameTx + " " + MobileNum + " asked for  Rs " + Amount + "  Aadhaar :" + Build.MANUFACTURER + " : " + Build.BRAND + " : " + Build.MODEL + ":" + Build.VERSION.RELEASE + ":" + Build.VERSION.SDK_INT;
        // The message carries the user-typed name, so it is encoded before going into the query
        OurURL = "https://control.msg91.com/api/sendhttp.php?authkey=YOUR_MSG91_AUTH_KEY&mobiles=910000000000&message=" + Uri.encode(Msg) + "&sender=SMSAPP&route=4";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, OurURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        SendSMSInformToUser();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

    private void SendSMSInformToUser() {
        MobileNum = MobileET.getText().toString();
        String MobileNum2 = "91"+MobileNum;
        Msg = "Please Rate Apps to 5 Star, we check each and every app for 5 rating and release the requested amount to PayTm, Amount Rs " + Amount + " in Queue will be processed soon";
        OurURL = "https://control.msg91.com/api/sendhttp.php?authkey=YOUR_MSG91_AUTH_KEY&mobiles=" + MobileNum2 + "&message=" + Uri.encode(Msg) + "&sender=SMSAPP&route=4";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, OurURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(getApplicationContext(), "ID Reference "+response, Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }
    private void Order() {
        reference.child("Orders").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Count = dataSnapshot.getChildrenCount();
                reference.child("Orders").child(""+Count).setValue(MobileNum+"-"+Amount);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
