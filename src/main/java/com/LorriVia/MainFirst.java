/*
 * Home screen shown after sign-in. It displays the user name from the USERNAME extra, loads the
 * wallet balance, shows a promo web page and reports the device location to the server. onCreate
 * wires each menu button to another screen and carries the same user name forward. Two network
 * tasks start there. One is a Volley request whose JSON reply showJSON formats into webMoney. The
 * other is the location chain: getLastLocation, then geocoding on a worker thread, then a POST of
 * the address fields. The shared progress bar is shown before the balance request and hidden by
 * its reply or error, and again when the location upload completes.
 */
package com.LorriVia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.vishnusivadas.advanced_httpurlconnection.PutData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFirst extends AppCompatActivity {
    ImageButton  btnsendcash, buyload, btnTrans, btncashin, more, btnstore,btnprofile, rider, mail;
    ImageButton  carousel_kyc, carousel_promo, carousel_events;
    ImageView tasker;
    WebView webads1;
    ProgressBar progressbar;

    TextView PersonName, webMoney;

    /**
     * Grouping pattern with optional decimals: 1234.5 shows as "1,234.5", 1234.567 rounds to
     * "1,234.57", and 1000 shows as "1,000" with no decimal point.
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");
    /**
     * Tag for the location permission request; onRequestPermissionsResult acts only on results
     * carrying this value.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Created in onCreate before getLastLocation first runs; the permission callback relies on it
     * as well.
     */
    FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Filled from the geocoded address and then read back as the values to upload, so these views
     * hold the location payload.
     */
    TextView longitude, latitude, address, city, country, sublocale,admin;

    /**
     * Created in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_first);
        PersonName = findViewById(R.id.PersonName);

        btnsendcash= findViewById(R.id.btnsendcash);
        btnTrans= findViewById(R.id.btnTrans);
        tasker= findViewById(R.id.tasker);
        buyload= findViewById(R.id.buyload);
        btncashin= findViewById(R.id.btncashin);
        more= findViewById(R.id.more);
        btnstore= findViewById(R.id.btnstore);
        btnprofile= findViewById(R.id.btnprofile);
        webMoney= findViewById(R.id.webMoney);
        carousel_kyc = findViewById(R.id.carousel_kyc);
        carousel_promo = findViewById(R.id.carousel_promo);
        carousel_events = findViewById(R.id.carousel_events);
        rider = findViewById(R.id.rider);
        mail = findViewById(R.id.mail);
        progressbar = findViewById(R.id.progressbar);

        longitude = findViewById(R.id.longitude);
        latitude = findViewById(R.id.latitude);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        country = findViewById(R.id.country);
        sublocale = findViewById(R.id.sublocale);
        admin = findViewById(R.id.admin);

        // This name is the key for the server calls on this screen and is passed on to every
        // screen opened from here.
        final String username = getIntent().getStringExtra("USERNAME");

        PersonName.setText(username);

        // Every navigation handler follows one pattern: open the target with the same USERNAME
        // extra, then finish so Back does not return to this screen.
        rider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), Logistics.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        carousel_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), MyProfile.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        carousel_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), Events.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        // Opens the same Stores screen as btnstore.
        carousel_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), Stores.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });



        tasker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), Tasker.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });


        buyload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), BuyLoad.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        btnstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), Stores.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), Messages.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        btnprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), Account.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        btncashin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), ScanPhone.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), AllServices.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });


        //Location
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Starts the location chain; without permission it only asks for it, and the chain
        // restarts from onRequestPermissionsResult once access is granted.
        getLastLocation();


        /*
        *
        *Wallet
         */
        progressbar.setVisibility(View.VISIBLE);
        // The user name is URI-encoded so characters such as '@' or spaces reach the server as
        // part of one query value.
        String url = "https://app-host.example/apps/search.php?email=" + Uri.encode(username);
        StringRequest stringRequest;
        stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                // Volley delivers responses on the main thread, so showJSON can update views
                // directly.
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.GONE);
                // String.valueOf turns a null error message into the text "null" rather than
                // passing null to the toast.
                Toast.makeText(MainFirst.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

        // Nothing is sent until the request is added on the next line.
        requestQueue = Volley.newRequestQueue(MainFirst.this);
        requestQueue.add(stringRequest);

        /*
        *
         *Promo
         */

        webads1 = findViewById(R.id.webads1);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webads1.setWebViewClient(new WebViewClient());

        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Without an active or connecting network the user is sent to Login. The wallet request
        // and the location lookup were already started above, so this check does not stop them.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            webads1.loadUrl("https://app-host.example/apps/frontpanel.php");
            webads1.setVisibility(View.VISIBLE);

            }else{
            Intent params1 = new Intent(getApplicationContext(), Login.class);
            startActivity(params1);
            finish();

        }



        btnsendcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), SendCash.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

        btnTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), MyTransactions.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });

    }

    /**
     * Expects {"result":[{"ewallet":"..."}, ...]}. Each row's ewallet string is parsed and
     * formatted, so with several rows the last row's balance stays on screen, and an empty array
     * leaves webMoney unchanged. A missing key or a non-numeric value jumps to the catch and keeps
     * the earlier text.
     */
    public void showJSON(String response){
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for(int i=0; i<result.length(); i++){
                JSONObject jo = result.getJSONObject(i);
                String ewallet= jo.getString("ewallet");

                // For example, "2500.5" parses to 2500.5 and is shown as "2,500.5".
                double balance = Double.parseDouble(ewallet);
                webMoney.setText(currency.format(balance));
            }
        }catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not processed after the screen is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }

    public void ReconnectWebsite(View view){
        getLoaderManager();
    }

/**
 * Checks fine-location permission. If it is granted, the fused provider is asked for the last
 * known fix; otherwise permission is requested. A null fix, meaning no recent location is known,
 * ends the chain without output. Otherwise work hops threads: geocoding on a new thread, view
 * updates and the upload start on the main thread, then a second worker thread waits for
 * completion before posting the toast back to the main thread.
 */
private void getLastLocation() {
    if (ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(
                new OnSuccessListener<Location>() {

                    @Override
                    public void onSuccess (Location loc){
                        if (loc != null) {
                            // the lookup and the upload wait off the main thread; the screen is changed on it
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Geocoder geocoder = new Geocoder(MainFirst.this, Locale.getDefault());
                                    try {
                                        // maxResults is 1, so only the best match is used, read as
                                        // index 0 below.
                                        List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                                        // When no address matches the coordinates, nothing is
                                        // shown or uploaded.
                                        if (addresses == null || addresses.isEmpty()) {
                                            return;
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Coordinates come from the geocoded Address, not
                                                // from loc. Concatenating with "" turns a null
                                                // field, such as a missing sub-locality, into the
                                                // text "null", which is then uploaded as it is.
                                                latitude.setText("" + addresses.get(0).getLatitude());
                                                longitude.setText("" + addresses.get(0).getLongitude());
                                                address.setText("" + addresses.get(0).getAddressLine(0));
                                                city.setText("" + addresses.get(0).getLocality());
                                                country.setText("" + addresses.get(0).getCountryName());
                                                sublocale.setText("" + addresses.get(0).getSubLocality());
                                                admin.setText("" + addresses.get(0).getAdminArea());


                                                // Values are read back from the views just filled,
                                                // so the upload matches exactly what is displayed.
                                                String usr_latitude = latitude.getText().toString();
                                                String usr_longitude = longitude.getText().toString();
                                                String usr_address = address.getText().toString();
                                                String usr_city = city.getText().toString();
                                                String usr_country = country.getText().toString();
                                                String usr_sublocale = sublocale.getText().toString();
                                                String usr_admin = admin.getText().toString();
                                                // The user name comes from the PersonName view,
                                                // which holds the USERNAME extra set in onCreate.
                                                String usr_name = PersonName.getText().toString();


                                                // field and data are parallel arrays: field[i] is
                                                // the POST parameter name for data[i], so both must
                                                // keep the same order and length.
                                                String[] field = new String[8];
                                                field[0] = "latitude";
                                                field[1] = "longitude";
                                                field[2] = "address";
                                                field[3] = "city";
                                                field[4] = "country";
                                                field[5] = "sublocale";
                                                field[6] = "admin";
                                                field[7] = "username";


                                                //Creating array for data

                                                String[] data = new String[8];
                                                data[0] = usr_latitude;
                                                data[1] = usr_longitude;
                                                data[2] = usr_address;
                                                data[3] = usr_city;
                                                data[4] = usr_country;
                                                data[5] = usr_sublocale;
                                                data[6] = usr_admin;
                                                data[7] = usr_name;


                                                PutData putData = new PutData("https://app-host.example/apps/update_member_location.php", "POST", field, data);
                                                // startPut begins the request, and the wait on
                                                // onComplete is kept on a separate thread so the
                                                // main thread is not held.
                                                if (putData.startPut()){
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (putData.onComplete()){
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Hides the bar, which may still be showing from the
                                                                        // balance request.
                                                                        progressbar.setVisibility(View.GONE);
                                                                        String result = putData.getResult();
                                                                        // Both branches show the server's reply text as a
                                                                        // short toast.
                                                                        if(result.equals("Location Updated")){
                                                                            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                        else
                                                                            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }).start();
                                                }
                                            }
                                        });
                                    }catch (IOException e){
                                        // Geocoder throws IOException when the lookup service
                                        // cannot be reached; the failure is only logged, and
                                        // nothing is shown or uploaded.
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                });
    } else {
        // The user's answer arrives asynchronously in onRequestPermissionsResult.
        askPermission();
    }
}

    private void askPermission(){
        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        // Only REQUEST_CODE results are handled, and an empty grantResults, as when the request is
        // cancelled, counts as refused.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant restarts the whole location chain from the permission check.
                getLastLocation();
            } else {
                Toast.makeText(this, "Permission is Required", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

}
