/*
 * Shows a member's transaction history and a top ad banner in two WebViews, keyed by the username
 * from the "USERNAME" extra. Both the home button and the back key return to MainFirst carrying
 * the username. The home button takes it from the captured extra, the back key from the MemberName
 * text, which holds the bare username. With no active network the activity goes to Login and
 * finishes without loading either page.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MyTransactions extends AppCompatActivity {

    TextView MemberName;
    ImageButton btnhome1;
    WebView webTrans,webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the window is configured
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_transactions);

        MemberName = findViewById(R.id.MemberName);
        btnhome1 = findViewById(R.id.btnhome1);

        final String username = getIntent().getStringExtra("USERNAME");
        MemberName.setText(username);
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent0 = new Intent(getApplicationContext(), MainFirst.class);
                intent0.putExtra("USERNAME", username);
                startActivity(intent0);
                finish();
            }
        });

        webTrans = findViewById(R.id.webTrans);
        // A plain WebViewClient keeps link navigation inside this WebView rather than opening a
        // browser.
        webTrans.setWebViewClient(new WebViewClient());

        webTop = findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());

        ConnectivityManager ConnMag = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = ConnMag.getActiveNetworkInfo();
        // getActiveNetworkInfo can return null, so that check comes before
        // isConnectedOrConnecting; a network that is still connecting is treated as online.
        if (NetInfo!=null && NetInfo.isConnectedOrConnecting()){
            // Uri.encode escapes the username, so "a&b" becomes "a%26b" and stays one query value.
            webTrans.loadUrl("https://shop.example/apps/mytransactions.php?username="+Uri.encode(username));
            webTrans.setVisibility(View.VISIBLE);

            webTop.loadUrl("https://shop.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);
        } else {
            // Login is started without the username, and finish removes this screen so the back
            // key does not return to it.
            Intent intent3 = new Intent(getApplicationContext(), Login.class);
            startActivity(intent3);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        String username = MemberName.getText().toString();
        Intent intent = new Intent(getApplicationContext(), MainFirst.class);
        intent.putExtra("USERNAME", username);
        startActivity(intent);
        finish();
    }
}
