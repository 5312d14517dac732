package aadhaar.maker.prank;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class ImageZoomActivity extends AppCompatActivity {
    ViewPager viewPager;
    File f,f1[];
    int pos;
    AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(getApplicationContext(),"YOUR_ADMOB_APP_ID");
        setContentView(R.layout.activity_image_zoom);
        viewPager = findViewById(R.id.viewPager2);
        f = new File(Environment.getExternalStorageDirectory()+ "/Aadhaar Cards");
        f1  =  f.listFiles();
        pos = getIntent().getIntExtra("img",0);

        MyPager myPager = new MyPager(this,f1,pos);
        viewPager.setAdapter(myPager);
        viewPager.setCurrentItem(pos);

        AdView mAdView = findViewById(R.id.adView);

        adRequest = new AdRequest.Builder()
                .addTestDevice("9ABBAA0BC5724B67F0169020ABEF782D")
                .addTestDevice("1AA855A6E541647F513AD123813F90A0")
                .addTestDevice("05921F4D64725DD51FA3C03DCF1FA8CC")
                .build();
        mAdView.loadAd(adRequest);
    }
}
