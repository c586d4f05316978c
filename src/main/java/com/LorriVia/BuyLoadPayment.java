/*
 * Confirms and submits one load purchase. It shows the package details passed in the intent and
 * fetches the wallet balance with Volley into webMoney. The pay button compares the package amount
 * with that balance. When the balance covers the amount and a network is active, a background
 * thread posts the order to the gateway. On the main thread, a "Processing Purchase" reply starts
 * a second background post that records the purchase on the shop server, and at the same moment
 * opens BuyLoadFinalPayment. If the balance request fails, the activity relaunches itself with the
 * same extras, so each failure makes another attempt.
 */
package com.LorriVia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vishnusivadas.advanced_httpurlconnection.PutData;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyLoadPayment extends AppCompatActivity {
    TextView amountdue, title, paymenttop, MemberName, telco_name, telco_package, phone, webMoney, itgenoload, telco_brand;
    ImageButton backone;
    Button proceed;
    /**
     * Same pattern as on the options screen: 1500 formats as "1,500" and 1234.5 as "1,234.5".
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");
    ProgressBar progressBar;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load_payment);
        MemberName = this.findViewById(R.id.MemberName);
        webMoney = this.findViewById(R.id.webMoney);
        backone = this.findViewById(R.id.backone);
        amountdue = this.findViewById(R.id.amountdue);
        proceed = this.findViewById(R.id.proceed);
        title = this.findViewById(R.id.title);
        paymenttop = this.findViewById(R.id.title);
        telco_name = this.findViewById(R.id.telco_name);
        telco_brand = this.findViewById(R.id.telco_brand);
        telco_package = this.findViewById(R.id.telco_package);
        phone = this.findViewById(R.id.phone);
        progressBar = this.findViewById(R.id.progressBar);

        // Hidden until an order is actually sent to the gateway.
        progressBar.setVisibility(View.GONE);

        Intent intent = this.getIntent();
        String username = intent.getStringExtra("USERNAME");
        String telco_name2 = intent.getStringExtra("TELCO");
        String telco_brand2 = intent.getStringExtra("TELCO_NAME");
        String phone2 = intent.getStringExtra("PHONE_NUMBER");
        String telco_package2 = intent.getStringExtra("PACKAGE_CODE");
        String package_amount = intent.getStringExtra("PACKAGE_AMOUNT");
        // PACKAGE_AMOUNT must be numeric text. parseDouble throws NumberFormatException for "abc"
        // and NullPointerException when the extra is absent, and either one ends onCreate here.
        Double nTotal = Double.parseDouble(package_amount);
        amountdue.setText(currency.format(nTotal));

        MemberName.setText(username);
        telco_name.setText(telco_name2);
        telco_brand.setText(telco_brand2);
        phone.setText(phone2);
        telco_package.setText(telco_package2);
        title.setText(package_amount + " PHP");

        // The raw Double is used here, not the formatter, so an amount of "1500" shows as "Pay
        // 1500.0".
        proceed.setText("Pay " + nTotal);
        backone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this button and the top label return to BuyLoad with the username and the
                // current balance text.
                Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("Wallet", webMoney.getText().toString());
                startActivity(intent);
                finish();
            }
        });

        paymenttop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("Wallet", webMoney.getText().toString());
                startActivity(intent);
                finish();
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Double n1 = nTotal;
                Double n2;
                try {
                    // webMoney holds the raw balance string. Until the balance request fills it,
                    // or whenever the text is not numeric, parsing fails and the click stops with
                    // a toast.
                    n2 = Double.parseDouble(webMoney.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Amount Missing", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The order is refused only when the amount is strictly larger: amount 100 against
                // balance 80 is refused, while 100 against 100 goes through.
                if (n1 > n2) {
                    Toast.makeText(getApplicationContext(), "Insufficient MDP balance", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Order Submitted", Toast.LENGTH_SHORT).show();
                    ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // With no active or connecting network, nothing is sent.
                    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                        if (n1.equals("") || n2.equals("")) {
                            Toast.makeText(getApplicationContext(), "Amount Missing", Toast.LENGTH_SHORT).show();
                        } else {

                            progressBar.setVisibility(View.VISIBLE);
                            // The handler is bound to the main looper so that results from the
                            // worker threads can be posted back and touch views.
                            Handler handler = new Handler(Looper.getMainLooper());

                            // the gateway is waited for off the main thread; its answer is handled on it
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // These labels were filled from the intent in onCreate; they
                                    // are read inside the worker thread.
                                    String username_nya = String.valueOf(MemberName.getText());
                                    String phone_nya = String.valueOf(phone.getText());
                                    String telco_package_nya = String.valueOf(telco_package.getText());


                                    // field and data are parallel, with field[i] naming the POST
                                    // parameter for data[i]. The same two arrays are sent
                                    // unchanged in the recording post below.
                                    String[] field = new String[6];
                                    field[0] = "telco";
                                    field[1] = "amountbuy";
                                    field[2] = "username";
                                    field[3] = "phone";
                                    field[4] = "telco_package";
                                    field[5] = "client";

                                    String[] data = new String[6];
                                    data[0] = telco_name2;
                                    data[1] = package_amount;
                                    data[2] = username_nya;
                                    data[3] = phone_nya;
                                    data[4] = telco_package_nya;
                                    data[5] = "lorrivia";

                                    // The result is read only when both startPut and onComplete
                                    // return true; otherwise the thread ends without posting
                                    // anything back.
                                    PutData putData = new PutData("https://www.loadgateway.example/apps/check_load_balance_client.php", "POST", field, data);
                                    if (putData.startPut()) {
                                        if (putData.onComplete()) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.GONE);
                                                    String result = putData.getResult();
                                                    // Only this exact reply counts as success. Any other
                                                    // reply is shown as a toast and the user stays on
                                                    // this screen.
                                                    if (result.equals("Processing Purchase")) {
                                                        Toast.makeText(getApplicationContext(), "Loading Succesful", Toast.LENGTH_SHORT).show();

                                                        // record the purchase on the shop server as well
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Sends the same parameters to the shop server. Its
                                                                // reply is surfaced only when it differs from "Load
                                                                // Purchase Recorded".
                                                                PutData putData2 = new PutData("https://shopfront.example/apps/buyload_success.php", "POST", field, data);
                                                                if (putData2.startPut()) {
                                                                    if (putData2.onComplete()) {
                                                                        handler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                progressBar.setVisibility(View.GONE);
                                                                                if (!putData2.getResult().equals("Load Purchase Recorded"))
                                                                                    Toast.makeText(getApplicationContext(), putData2.getResult(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                                    }
                                                                }

                                                            }


                                                        }).start();

                                                        // This runs right after the recording thread starts,
                                                        // without waiting for it, and passes the original
                                                        // intent values on to the receipt screen.
                                                        Intent intent = new Intent(getApplicationContext(), BuyLoadFinalPayment.class);
                                                        intent.putExtra("USERNAME", username);
                                                        intent.putExtra("TELCO", telco_name2);
                                                        intent.putExtra("TELCO_NAME", telco_brand2);
                                                        intent.putExtra("PHONE_NUMBER", phone2);
                                                        intent.putExtra("PACKAGE_CODE", telco_package2);
                                                        intent.putExtra("PACKAGE_AMOUNT", package_amount);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                        }
                                    }

                                }


                            }).start();
                        }
                    }
                }
            }
        });

        // Same balance lookup as on the options screen, but showJSON here stores the raw string
        // for the pay check.
        String url = "https://shopfront.example/apps/search.php?email=" + Uri.encode(username);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BuyLoadPayment.this, "Connection Error... \n Reconnecting " + username, Toast.LENGTH_SHORT).show();
                Intent intentblp = new Intent(getApplicationContext(), BuyLoadPayment.class);
                // Copying every extra from the current intent lets the relaunched instance rebuild
                // the same order; USERNAME is then put again with the same value.
                intentblp.putExtras(getIntent());
                intentblp.putExtra("USERNAME", username);
                startActivity(intentblp);
                finish();

            }
        });
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending requests from being dispatched after the activity is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Stores each entry's "ewallet" string unformatted, because the pay handler parses this exact
     * text. With several entries the last one wins; malformed JSON is printed and leaves the label
     * unchanged.
     */
    public void showJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);

                String ewallet = jo.getString("ewallet");
                webMoney.setText(ewallet);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
