/*
 * Shows a member's group page and a top ad banner in two WebViews, along with a referral link
 * built from the username that arrives in the "USERNAME" Intent extra. onCreate reads that
 * username once and captures it in the click listeners. onBackPressed instead reads it back from
 * the MemberName2 view, so both routes hand the same value to Account. When no network is active,
 * the activity forwards to Login and finishes before any page loads.
 */
package com.LorriVia;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MyGroup extends AppCompatActivity {

    TextView MemberName2,referral;
    ImageButton btnhome1;
    Button btnlink;
    WebView webgroup,webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_group);

        MemberName2 = findViewById(R.id.MemberName2);
        btnhome1 = findViewById(R.id.btnhome1);
        btnlink = findViewById(R.id.btnlink);
        referral = findViewById(R.id.referral);
        webTop = findViewById(R.id.webTop);

        final String username = getIntent().getStringExtra("USERNAME");
        MemberName2.setText(username);
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent0 = new Intent(getApplicationContext(), Account.class);
                intent0.putExtra("USERNAME", username);
                startActivity(intent0);
                finish();
            }
        });

        // Uri.encode escapes the username for the query string, so "ann lee" becomes "ann%20lee"
        // in the link the user copies.
        referral.setText("https://shop.example/apps/register.php?referral="+Uri.encode(username));
        btnlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the link as the referral view currently shows it, so the clipboard holds
                // exactly the text on screen.
                ClipData clip = ClipData.newPlainText("TextView", referral.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MyGroup.this, "Copied.", Toast.LENGTH_SHORT).show();
            }
        });


        webgroup = findViewById(R.id.webgroup);
        // A plain WebViewClient keeps links tapped in the group page inside this WebView instead
        // of handing them to a browser.
        webgroup.setWebViewClient(new WebViewClient());

        ConnectivityManager ConnMag = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = ConnMag.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first; a network that is still connecting counts as online.
        if (NetInfo!=null && NetInfo.isConnectedOrConnecting()){
            webgroup.loadUrl("https://shop.example/apps/mygroup.php?username="+Uri.encode(username));
            webgroup.setVisibility(View.VISIBLE);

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
        // MemberName2 holds the bare username with no prefix, so reading it back gives the same
        // value onCreate received.
        String username = MemberName2.getText().toString();
        Intent intent = new Intent(getApplicationContext(), Account.class);
        intent.putExtra("USERNAME", username);
        startActivity(intent);
        finish();
    }
}
