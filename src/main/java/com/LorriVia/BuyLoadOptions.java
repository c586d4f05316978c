/*
 * Lets the user pick a load package for one telco. On create it copies the username, telco code,
 * telco name, search text and phone number from the intent into labels. It then starts three
 * independent loads: a Volley request for the wallet balance, a header web page when a network is
 * active, and an AsyncTask that downloads the package list for the telco and search term. Those
 * labels act as shared state: the package fetch reads the telco and search labels, and each row's
 * package button reads all of them to build the intent for BuyLoadPayment. Searching relaunches
 * this same activity with the new term instead of filtering the list in place.
 */
package com.LorriVia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyLoadOptions extends AppCompatActivity {

    TextView PersonName, wallet, tv_telco_name, tv_telco, searchitem, phone_number;
    ListView lvtelcopackages;
    WebView adsontop;
    /**
     * '#' digits are optional, so thousands are grouped and at most two decimals are shown, with
     * trailing zeros dropped: 1234.5 formats as "1,234.5" and 1000 as "1,000".
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");
    RelativeLayout search_panel;
    Button search_panel_open, search_panel_close, btnsearch;
    EditText etsearch;
    RequestQueue requestQueue;
    ImageButton backone;
    /**
     * The prefix ends in "telco=", so the telco code is appended directly and "&search=" follows;
     * see the end of fetch_data_into_array.
     */
    private final static String apiurl = "https://loadgateway.example/apps/apps_fetch_telco_packages.php?telco=";
    /**
     * Parallel arrays filled by the package download; index i in each of the four describes the
     * same package.
     */
    private static String[] p_code, p_name, p_desc, p_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load_options);
        backone = this.findViewById(R.id.backone);
        PersonName = this.findViewById(R.id.PersonName);
        wallet = this.findViewById(R.id.wallet);
        tv_telco_name= this.findViewById(R.id.tv_telco_name);
        tv_telco= this.findViewById(R.id.tv_telco);
        search_panel = this.findViewById(R.id.search_panel);
        search_panel_open = this.findViewById(R.id.search_panel_open);
        search_panel_close= this.findViewById(R.id.search_panel_close);
        btnsearch =this.findViewById(R.id.btnsearch);
        etsearch= this.findViewById(R.id.etsearch);
        searchitem= this.findViewById(R.id.searchitem);
        phone_number= this.findViewById(R.id.phone_number);

        // The search panel starts hidden; the open and close buttons below only toggle its
        // visibility.
        search_panel.setVisibility(View.GONE);

        Intent intent =this.getIntent();
        String username =intent.getStringExtra("USERNAME");
        String telco =intent.getStringExtra("TELCO");
        String telco_name =intent.getStringExtra("TELCO_NAME");
        // SEARCH holds the term typed on the previous instance of this screen; it is put in the
        // searchitem label, which the package fetch reads back.
        String searchitem2 =intent.getStringExtra("SEARCH");
        String phonenumbers_final =intent.getStringExtra("PHONE_NUMBER");
        PersonName.setText(username);
        tv_telco.setText(telco);
        tv_telco_name.setText(telco_name);
        searchitem.setText(searchitem2);
        phone_number.setText(phonenumbers_final);

        backone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to BuyLoad with only the username, so the telco, phone and search
                // choices are not carried over.
                Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();
            }
        });

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search =String.valueOf(etsearch.getText());
                String phonenumber =String.valueOf(phone_number.getText());
                // Relaunches this activity with the current values plus the typed term and
                // finishes the old instance, so onCreate runs again and fetches the package list
                // for the new term.
                Intent intent = new Intent(getApplicationContext(), BuyLoadOptions.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TELCO", telco);
                intent.putExtra("TELCO_NAME", telco_name);
                intent.putExtra("SEARCH", search);
                intent.putExtra("PHONE_NUMBER", phonenumber);
                startActivity(intent);
                finish();
            }
        });

        // Wallet lookup: the email parameter is the URL-encoded username, and the reply is handed
        // to showJSON.
        String url = "https://shopfront.example/apps/search.php?email="+Uri.encode(username);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null" rather than
                // passing null to the toast.
                Toast.makeText(BuyLoadOptions.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        // The queue is kept in a field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

        search_panel_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_panel.setVisibility(View.VISIBLE);
            }
        });

        search_panel_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_panel.setVisibility(View.GONE);
            }
        });

        adsontop= this.findViewById(R.id.adsontop);
        adsontop.setWebViewClient(new WebViewClient());
        // The header page is only loaded and made visible when a network is active or connecting;
        // otherwise the WebView keeps the visibility set in the layout.
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            adsontop.loadUrl("https://shopfront.example//apps/ads_header.php");
            adsontop.setVisibility(View.VISIBLE);
        }

        lvtelcopackages =findViewById(R.id.lvtelcopackages);
        // This must run after the telco and search labels are filled above, because the fetch
        // reads its query values from them.
        fetch_data_into_array(lvtelcopackages);
        lvtelcopackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the row itself, outside its package button, only toasts the item, which
                // the adapter backs with the package code array.
                String tv_code =lvtelcopackages.getItemAtPosition(position).toString();
                Toast.makeText(getApplicationContext(),tv_code, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Expects an object whose "result" array holds entries with an "ewallet" string. Each entry is
     * parsed and formatted into the wallet label, so with several entries the last one stays
     * shown. Malformed JSON or a non-numeric balance is printed and leaves the label as it was.
     */
    public void showJSON(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for (int i = 0; i<result.length(); i++){
                JSONObject jo = result.getJSONObject(i);

                String ewallet = jo.getString("ewallet");

                double balance = Double.parseDouble(ewallet);
                wallet.setText(currency.format(balance));

            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending requests from being dispatched after the activity is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }

    public void ReconnectWebsite (View view){
        getLoaderManager();
    }

    public void fetch_data_into_array(View view) {
        // doInBackground downloads the body off the main thread; onPostExecute then runs on the
        // main thread, where it can parse the body and bind the list.
        class dbManager extends AsyncTask<String, Void, String>{

            @Override
            protected void onPostExecute(String data) {
                try {
                    // The body must be a JSON array of objects that each have code, name,
                    // description and amount. The exception text returned by doInBackground is not
                    // such an array, so it fails here too and ends up in the toast in the catch.
                    JSONArray ja = new JSONArray(data);
                    JSONObject jo = null;
                    // The arrays are sized to the reply, so an empty array yields an empty list.
                    p_code = new String[ja.length()];
                    p_name = new String[ja.length()];
                    p_desc = new String[ja.length()];
                    p_amount = new String[ja.length()];

                    for(int i=0; i<ja.length(); i++){

                        jo= ja.getJSONObject(i);
                        p_code[i]=jo.getString("code");
                        p_name[i]=jo.getString("name");
                        p_desc[i]=jo.getString("description");
                        p_amount[i]=jo.getString("amount");

                    }
                    // ArrayAdapter counts rows by p_code; the other three arrays are read only by
                    // index in getView.
                    myadapter adptr = new myadapter(getApplicationContext(), p_code, p_name, p_desc, p_amount);
                    lvtelcopackages.setAdapter(adptr);

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    // strings[0] is the full query URL built at the end of fetch_data_into_array.
                    URL url = new URL(strings[0]);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer data = new StringBuffer();
                    String line = "";
                    // readLine strips line terminators, so a newline is appended back to each
                    // line.
                    while((line = br.readLine()) != null)
                        data.append(line+"\n");
                    br.close();
                    return data.toString();

                }catch (Exception ex) {
                    // the error message is handed to onPostExecute in place of the response
                    return ex.getMessage();
                }
            }
        }

        dbManager obj = new dbManager();
        // The telco code is appended as is, and the search term goes through Uri.encode: telco "X"
        // with search "10 php" gives "...telco=X&search=10%20php".
        String telco = tv_telco.getText().toString();
        String search = searchitem.getText().toString();
        obj.execute(apiurl+telco+"&search="+Uri.encode(search));
    }

    /**
     * Backs the list with the code array and builds each row from the four parallel arrays at the
     * same position.
     */
    class myadapter extends ArrayAdapter<String> {
        Context context;
        String[] code_s, name_s, desc_s, amount_s;

        myadapter (Context c, String[] code_s, String[] name_s, String[] desc_s, String[] amount_s ){
            super(c, R.layout.rowlist_telco_packages, R.id.tv_code, code_s );
            this.context=c;
            this.code_s=code_s;
            this.name_s=name_s;
            this.desc_s=desc_s;
            this.amount_s=amount_s;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            LayoutInflater layoutInflater= (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with false takes layout params from the ListView without
            // attaching the row; the ListView attaches what getView returns.
            View row = layoutInflater.inflate(R.layout.rowlist_telco_packages, parent, false);
            TextView tv_code = row.findViewById(R.id.tv_code);
            Button tv_package = row.findViewById(R.id.tv_package);
            TextView tv_description = row.findViewById(R.id.tv_description);
            TextView tv_amount = row.findViewById(R.id.tv_amount);

            tv_code.setText(code_s[position]);
            tv_package.setText(name_s[position]);
            tv_description.setText(desc_s[position]);
            tv_amount.setText(amount_s[position]);

            // Each listener captures its own row's code and amount labels, so each button sends
            // its own package. The telco, brand, phone and username are read from the activity
            // labels at click time.
            tv_package.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String telcos_final =String.valueOf(tv_telco.getText());
                    String telcos_brand_final =String.valueOf(tv_telco_name.getText());
                    String phonenumbers_final =String.valueOf(phone_number.getText());
                    String username =String.valueOf(PersonName.getText());
                    String package_code =String.valueOf(tv_code.getText());
                    String package_amount =String.valueOf(tv_amount.getText());
                    // Moves on to the payment step and finishes this screen.
                    Intent intent = new Intent(getApplicationContext(), BuyLoadPayment.class);
                    intent.putExtra("USERNAME", username);
                    intent.putExtra("TELCO", telcos_final);
                    intent.putExtra("TELCO_NAME", telcos_brand_final);
                    intent.putExtra("PHONE_NUMBER", phonenumbers_final);
                    intent.putExtra("PACKAGE_CODE", package_code);
                    intent.putExtra("PACKAGE_AMOUNT", package_amount);
                    startActivity(intent);
                    finish();
                }
            });

            return row;
        }

    }
}
