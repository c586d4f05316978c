/*
 * Lets a member view and edit their profile details. On start, a Volley GET fetches the stored
 * profile as JSON, and showJSON fills the six edit fields. Tapping tv_update reads those fields
 * and posts them, with the username, to the update endpoint on a worker thread. A main-looper
 * Handler brings the reply back to hide the progress bar and show any non-success text. Two
 * WebViews load a profile page and a top ad banner when a network is active; otherwise the
 * activity forwards to Login. The RequestQueue created in onCreate is stopped in onDestroy.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends AppCompatActivity {

    TextView MemberName2,tv_update;
    EditText et_fullname,et_fname,et_mname,et_sname,et_email,et_phone;
    ImageButton btnhome1;
    WebView webgroup,webTop;
    ProgressBar progressBar;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_profile);

        MemberName2 = findViewById(R.id.MemberName2);
        btnhome1 = findViewById(R.id.btnhome1);
        et_fullname = findViewById(R.id.et_fullname);
        et_fname = findViewById(R.id.et_fname);
        et_mname = findViewById(R.id.et_mname);
        et_sname = findViewById(R.id.et_sname);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);
        tv_update = findViewById(R.id.tv_update);
        progressBar = findViewById(R.id.progressBar);
        // Hidden until an update is sent; the update reply is what hides it again.
        progressBar.setVisibility(View.GONE);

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

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field values are read here on the main thread, before the worker starts, so
                // the worker only ever sees these final string copies and never touches the views.
                final String fullname = String.valueOf(et_fullname.getText());
                final String fname = String.valueOf(et_fname.getText());
                final String mname = String.valueOf(et_mname.getText());
                final String sname = String.valueOf(et_sname.getText());
                final String email = String.valueOf(et_email.getText());
                final String phone = String.valueOf(et_phone.getText());

                progressBar.setVisibility(View.VISIBLE);

                // Bound to the main looper so that the Runnable posted from the worker thread runs
                // where progressBar and Toast may be used.
                Handler handler = new Handler(Looper.getMainLooper());
                // the update is waited for off the main thread; its answer is shown on it
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //Creating array for parameters
                        String[] field = new String[7];
                        // Each name in field pairs by index with the value in data below, so the
                        // two arrays must keep the same order and length; for example, field[6]
                        // "username" goes with data[6], the username.
                        field[0] = "fullname";
                        field[1] = "fname";
                        field[2] = "mname";
                        field[3] = "sname";
                        field[4] = "email";
                        field[5] = "phone";
                        field[6] = "username";


                        //Creating array for data
                        String[] data = new String[7];
                        data[0] = fullname;
                        data[1] = fname;
                        data[2] = mname;
                        data[3] = sname;
                        data[4] = email;
                        data[5] = phone;
                        data[6] = username;


                        // The reply is handed to the main thread only when both startPut and
                        // onComplete return true.
                        PutData putData = new PutData("https://shop.example/apps/update_profile.php", "POST", field, data);
                        if (putData.startPut()) {
                            if (putData.onComplete()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        String result = putData.getResult();

                                        // Only the exact text "Profile Updated" counts as success
                                        // and shows nothing; any other reply text is shown to the
                                        // user as it came.
                                        if (!result.equals("Profile Updated")) {

                                            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }
        });


        // load the current profile into the edit fields
        final String myurl = "https://shop.example/apps/search.php?email="+Uri.encode(username);

        // Volley delivers both the response and the error callbacks on the main thread, so
        // showJSON can set the edit fields directly. The request is queued before the connectivity
        // check below, so it is sent even when the activity is about to forward to Login.
        StringRequest stringRequest = new StringRequest(myurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        showJSON(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Prefixing "" turns a null message into the text "null" rather than
                        // passing null to makeText.
                        Toast.makeText(MyProfile.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        // Kept in a field so that onDestroy stops this same queue.
        requestQueue= Volley.newRequestQueue(MyProfile.this);
        requestQueue.add(stringRequest);

        webgroup = findViewById(R.id.webgroup);
        webgroup.setWebViewClient(new WebViewClient());

        webTop = findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());

        ConnectivityManager ConnMag = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = ConnMag.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so it is tested first; a network that is
        // still connecting counts as online.
        if (NetInfo!=null && NetInfo.isConnectedOrConnecting()){
            webgroup.loadUrl("https://shop.example/apps/myprofile.php?username="+Uri.encode(username));
            webgroup.setVisibility(View.VISIBLE);

            webTop.loadUrl("https://shop.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);
        } else {
            Intent intent3 = new Intent(getApplicationContext(), Login.class);
            startActivity(intent3);
            finish();
        }
    }

    /**
     * Expects an object whose "result" key holds an array of records, e.g.
     * {"result":[{"fullname":"...","email":"...",...}]}. Each record overwrites the same six edit
     * fields, so with several records the last one wins, and an empty array leaves the fields
     * unchanged.
     */
    public void showJSON(String json){

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");

            for(int i=0;i<result.length();i++){

                JSONObject jo = result.getJSONObject(i);
                // getString throws if any of these seven keys is missing, including ewallet, which
                // is never displayed. The catch below then skips this record and all later ones,
                // while fields set from earlier records stay in place.
                String fullname = jo.getString("fullname");
                String email = jo.getString("email");
                String phone = jo.getString("phone");
                String ewallet = jo.getString("ewallet");

                String fname = jo.getString("fname");
                String mname = jo.getString("mname");
                String sname = jo.getString("sname");

                HashMap<String, String> employees = new HashMap<>();
                employees.put("fullname",fullname);
                employees.put("email",email);
                employees.put("phone",phone);
                employees.put("ewallet",ewallet);

                employees.put("fname",fname);
                employees.put("mname",mname);
                employees.put("sname",sname);

                et_fullname.setText(fullname);
                et_email.setText(email);
                et_phone.setText(phone);

                et_fname.setText(fname);
                et_mname.setText(mname);
                et_sname.setText(sname);

            }

        } catch (JSONException e) {
            // Malformed JSON is only logged; the user sees no message, and the fields keep
            // whatever they already held.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the cache and network dispatchers of the queue created in onCreate before the
        // activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    public void ReconnectWebsite(View v){
        getLoaderManager();
    }

    @Override
    public void onBackPressed() {
        // Reads back the bare username that onCreate wrote into MemberName2.
        String username = MemberName2.getText().toString();
        Intent intent = new Intent(getApplicationContext(), Account.class);
        intent.putExtra("USERNAME", username);
        startActivity(intent);
        finish();
    }
}
