/*
 * Shows a FAQ page and an ads page in two WebViews and greets the member by the username from the
 * "USERNAME" extra. Neither page URL depends on the username; it is only displayed and then passed
 * back to MainFirst by the home button. With no active network the activity opens Login and
 * finishes.
 */
package com.LorriVia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Myfaq extends AppCompatActivity {

    TextView MemberName2;
    ImageButton btnhome1;
    WebView webgroup,webads2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_myfaq);

        MemberName2 = findViewById(R.id.MemberName2);
        btnhome1 = findViewById(R.id.btnhome1);
        final String username = getIntent().getStringExtra("USERNAME");
        // The greeting adds a "Hello " prefix, so this view does not hold the bare username; the
        // home button therefore passes the captured extra instead.
        MemberName2.setText("Hello "+username);
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent0 = new Intent(getApplicationContext(), MainFirst.class);
                intent0.putExtra("USERNAME", username);
                startActivity(intent0);
                finish();
            }
        });

        webgroup = findViewById(R.id.webgroup);
        webgroup.setWebViewClient(new WebViewClient());

        webads2 = findViewById(R.id.webads2);
        webads2.setWebViewClient(new WebViewClient());

        ConnectivityManager ConnMag = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = ConnMag.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so it is tested before
        // isConnectedOrConnecting.
        if (NetInfo!=null && NetInfo.isConnectedOrConnecting()){
            webgroup.loadUrl("https://shop.example/apps/faq.php");

            webads2.loadUrl("https://shop.example/apps/ads2.php");

            // Both views are made visible together, and only on the online path, after their loads
            // have started.
            webgroup.setVisibility(View.VISIBLE);
            webads2.setVisibility(View.VISIBLE);
        } else {
            Intent intent3 = new Intent(getApplicationContext(), Login.class);
            startActivity(intent3);
            finish();
        }
    }
}
