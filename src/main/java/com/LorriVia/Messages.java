/*
 * Messages screen: it greets the user named in the USERNAME extra and, when a network is
 * available, shows two server pages in WebViews, the user's messages and a top banner. Without a
 * network it sends the user to Login. The home button returns to MainFirst with the same user name
 * and closes this screen.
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

public class Messages extends AppCompatActivity {

    TextView MemberName2;

    ImageButton btnhome1;
    WebView webgroup, webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.messages);

        MemberName2 = findViewById(R.id.MemberName2);

        btnhome1 = findViewById(R.id.btnhome1);


        final String username = getIntent().getStringExtra("USERNAME");

        // A missing extra shows "Hello null", because string concatenation turns null into "null".
        MemberName2.setText("Hello " + username);
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), MainFirst.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        webgroup = findViewById(R.id.webgroup);
        // Plain WebViewClients keep page navigation inside each view.
        webgroup.setWebViewClient(new WebViewClient());

        webTop = findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());

        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            // The name is URI-encoded so it reaches the server as one query value.
            webgroup.loadUrl("https://app-host.example/apps/mymessages.php?username=" + Uri.encode(username));
            webgroup.setVisibility(View.VISIBLE);
            webTop.loadUrl("https://app-host.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);

        }else{
            Intent params1 = new Intent(getApplicationContext(), Login.class);
            startActivity(params1);
            finish();

        }

    }


}
