/*
 * Shows the receipt screen after a load purchase. It reads the buyer name and package amount from
 * the launching intent and fills the name label and two amount labels. It also loads a web page,
 * keyed by the URL-encoded username, into an embedded WebView. The done button returns to
 * MainFirst carrying only the username, and finishes this screen so back navigation does not
 * return here.
 */
package com.LorriVia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BuyLoadFinalPayment extends AppCompatActivity {
    TextView amountmdp, amountbuy, referenceno, datetrans, PersonName, done;
    WebView webload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView below, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load_final_payment);
        amountmdp= this.findViewById(R.id.amountmdp);
        amountbuy= this.findViewById(R.id.amountbuy);
        PersonName= this.findViewById(R.id.PersonName);
        done= this.findViewById(R.id.done);

        Intent intent =this.getIntent();
        String username =intent.getStringExtra("USERNAME");
        String telco =intent.getStringExtra("TELCO");
        String telco_name =intent.getStringExtra("TELCO_NAME");
        String phone_number =intent.getStringExtra("PHONE_NUMBER");
        String package_code =intent.getStringExtra("PACKAGE_CODE");
        String package_amount =intent.getStringExtra("PACKAGE_AMOUNT");
        PersonName.setText(username);
        amountbuy.setText(package_amount);
        // The amount is not parsed, so any text passes straight through with a suffix: "50"
        // becomes "50 PHP".
        amountmdp.setText(package_amount +" PHP");

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainFirst.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();
            }
        });

        webload = this.findViewById(R.id.webload);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webload.setWebViewClient(new WebViewClient());

        // Uri.encode escapes the username so characters such as @ or & cannot split the query
        // string.
        webload.loadUrl("https://loadgateway.example/apps/buyload_reference_client.php?username=" + Uri.encode(username) +"&client=lorrivia");
    }
}
