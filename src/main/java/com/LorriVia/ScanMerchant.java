/*
 * Shows a merchant QR page for the member and a top ad banner in WebViews, and offers a button
 * that opens a merchant web login outside the app. The username from the "USERNAME" extra feeds
 * the greeting, the QR page URL and the return trip to ScanPhone. This screen has no back-key
 * override, so the system's default back behaviour applies. With no active network it goes to
 * Login and finishes.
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

public class ScanMerchant extends AppCompatActivity {

    TextView PersonName;
    ImageButton backhome;
    Button buttonmerchantlogin;
    WebView merchantqr,webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_scan_merchant);

        PersonName = findViewById(R.id.PersonName);
        backhome = findViewById(R.id.backhome);

        buttonmerchantlogin = findViewById(R.id.buttonmerchantlogin);

        final String username = getIntent().getStringExtra("USERNAME");
        // The "Hello " prefix means this text cannot be read back as the username, so the
        // listeners use the captured value instead.
        PersonName.setText("Hello "+username);


        webTop = findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());


        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent0 = new Intent(getApplicationContext(), ScanPhone.class);
                intent0.putExtra("USERNAME", username);
                startActivity(intent0);
                finish();
            }
        });

        buttonmerchantlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ACTION_VIEW intent with an https URI lets the system choose an app, such as a
                // browser, to open it. This activity stays open, unlike the home button, which
                // calls finish.
                Intent intent0 = new Intent(Intent.ACTION_VIEW);
                intent0.setData(Uri.parse("https://shop.example/apps/loginweb.php"));
                startActivity(intent0);
            }
        });


        merchantqr = findViewById(R.id.merchantqr);
        merchantqr.setWebViewClient(new WebViewClient());

        ConnectivityManager ConnMag = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = ConnMag.getActiveNetworkInfo();
        if (NetInfo!=null && NetInfo.isConnectedOrConnecting()){
            // Uri.encode escapes the username before it is appended, so a space becomes "%20" in
            // the query.
            merchantqr.loadUrl("https://shop.example/apps/myqr1_merchant.php?username="+Uri.encode(username));
            merchantqr.setVisibility(View.VISIBLE);

            webTop.loadUrl("https://shop.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);
        } else {
            // Offline, Login is opened without the username and this screen is finished, so
            // neither page is loaded.
            Intent intent3 = new Intent(getApplicationContext(), Login.class);
            startActivity(intent3);
            finish();
        }
    }
}
