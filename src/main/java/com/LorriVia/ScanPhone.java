/*
 * Shows the member's own QR page and a top ad banner in WebViews, and links to ScanMerchant for
 * the merchant QR. The username arrives in the "USERNAME" extra and is shown bare in PersonName,
 * which lets onBackPressed read it back from that view when returning to MainFirst. Each
 * navigation away passes the username on and finishes this activity. Without an active network it
 * forwards to Login.
 */
package com.LorriVia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ScanPhone extends AppCompatActivity {

    TextView PersonName;
    ImageButton backhome;
    Button buttontomerchant;
    WebView memberqr,webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_scan_phone);

        PersonName = findViewById(R.id.PersonName);
        backhome = findViewById(R.id.backhome);
        buttontomerchant = findViewById(R.id.buttontomerchant);


        final String username = getIntent().getStringExtra("USERNAME");
        // Shown without a prefix, unlike the greeting on ScanMerchant, so onBackPressed can
        // recover the exact username from this view.
        PersonName.setText(username);

        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent0 = new Intent(getApplicationContext(), MainFirst.class);
                intent0.putExtra("USERNAME", username);
                startActivity(intent0);
                finish();
            }
        });

        buttontomerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent0 = new Intent(getApplicationContext(), ScanMerchant.class);
                intent0.putExtra("USERNAME", username);
                startActivity(intent0);
                // Finishing here means ScanMerchant's home button, which starts ScanPhone again,
                // builds a fresh screen from the extra rather than returning to this instance.
                finish();
            }
        });

        memberqr = findViewById(R.id.memberqr);
        memberqr.setWebViewClient(new WebViewClient());

        webTop = findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());

        ConnectivityManager ConnMag = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = ConnMag.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so it is checked first; a network that is
        // still connecting counts as online.
        if (NetInfo!=null && NetInfo.isConnectedOrConnecting()){
            // Uri.encode keeps characters such as "&" or spaces in the username from breaking the
            // query string.
            memberqr.loadUrl("https://shop.example/apps/myqr1.php?username="+Uri.encode(username));
            memberqr.setVisibility(View.VISIBLE);

            webTop.loadUrl("https://shop.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);
        } else {
            Intent intent3 = new Intent(getApplicationContext(), Login.class);
            startActivity(intent3);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Reads back the bare username that onCreate placed in PersonName and hands it to
        // MainFirst.
        String username = PersonName.getText().toString();
        Intent intent = new Intent(getApplicationContext(), MainFirst.class);
        intent.putExtra("USERNAME", username);
        startActivity(intent);
        finish();
    }
}
