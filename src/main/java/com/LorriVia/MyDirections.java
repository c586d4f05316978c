/*
 * Shows a map with two route markers and, on request, draws a driving route between them based on
 * the user's pending order. onCreate places both markers at fixed starting coordinates, requests
 * the map asynchronously and fetches the order. showJSON copies the order id and the origin and
 * destination addresses into text views. The origin address is then geocoded on a worker thread to
 * replace the first marker's position. The button builds a Directions API URL from the current
 * marker positions and hands it to FetchURL, and the resulting polyline is drawn in onTaskDone
 * using the map set by onMapReady.
 */
package com.LorriVia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.LorriVia.DirectionHelpers.FetchURL;
import com.LorriVia.DirectionHelpers.TaskLoadedCallback;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDirections extends AppCompatActivity implements OnMapReadyCallback, TaskLoadedCallback {
    /**
     * origin_lat and destination_lat are used to hold the origin and destination address text, not
     * latitudes.
     */
    TextView origin_long, origin_lat, destination_long, destination_lat;

    Button btnGetDirection;
    GoogleMap map;

    /**
     * Start and end of the route; place1 is moved to the geocoded order origin, and getUrl reads
     * both positions when the button is pressed.
     */
    MarkerOptions place1, place2;
    /**
     * The route currently drawn, kept so the next route can replace it.
     */
    Polyline currentPolyline;
    TextView PersonName;
    TextView tv_orderid;
    ImageView back;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_directions);

        btnGetDirection = findViewById(R.id.btnGetDirection);

        // Initial positions, used until the order's origin is geocoded; place2 keeps its fixed
        // position.
        place1 = new MarkerOptions().position(new LatLng(12.525,121.444)).title("Location 1");
        place2 = new MarkerOptions().position(new LatLng(14.555,120.444)).title("Location 2");


        //obtain map view in create stage.
        //notifies when map is ready.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFag);
        // onMapReady runs later on the main thread, and map is null until then.
        mapFragment.getMapAsync(this);

        btnGetDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity passes itself, as the TaskLoadedCallback, to FetchURL together
                // with the URL and the mode. A press before the origin is geocoded uses the
                // initial place1 coordinates.
                new FetchURL(MyDirections.this).execute(getUrl(place1.getPosition(), place2.getPosition(), "driving"), "driving");
            }
        });

        back = findViewById(R.id.back);
        PersonName = findViewById(R.id.PersonName);
        tv_orderid = findViewById(R.id.tv_orderid);

        origin_lat = findViewById(R.id.origin_lat);
        destination_lat = findViewById(R.id.destination_lat);

        final String username = getIntent().getStringExtra("USERNAME");

        PersonName.setText(username);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent params = new Intent(getApplicationContext(), Logistics.class);
                params.putExtra("USERNAME", username);
                startActivity(params);
                finish();
            }
        });


        // The name is read back from PersonName, so this line must stay after the setText above.
        String username2 = PersonName.getText().toString();
        String url = "https://app-host.example/apps/getorder_pending.php?email=" + Uri.encode(username2);
        StringRequest stringRequest;
        stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Fills origin_lat with the origin address that is read just below, so this call
                // must come first.
                showJSON(response);

                // the order's origin becomes the route's start; the lookup runs off the main thread
                String orig = origin_lat.getText().toString();
                String dest = destination_lat.getText().toString();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Geocoding goes over the network, so it runs on this worker thread and
                        // the result is posted back to the main thread.
                        Geocoder geocoder = new Geocoder(MyDirections.this);
                        List<Address> addressList = null;

                        try{
                            // Looks up coordinates from the address text and keeps one match.
                            addressList = geocoder.getFromLocationName(orig,1);
                            if (addressList !=null && !addressList.isEmpty()){
                                Address origAddress = addressList.get(0);
                                LatLng latLng = new LatLng(origAddress.getLatitude(),origAddress.getLongitude());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Changes the options object that getUrl reads for the
                                        // next route request.
                                        place1.position(latLng);
                                    }
                                });
                            }

                        }catch (IOException e){
                            // On failure place1 keeps its earlier position.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyDirections.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        requestQueue = Volley.newRequestQueue(MyDirections.this);
        requestQueue.add(stringRequest);

    }

    /**
     * Expects {"result":[...]} rows that contain every key read below. A missing key throws
     * JSONException and stops parsing, keeping whatever views were already set. With several rows
     * the last row's values stay on screen, and an empty array leaves the views unchanged.
     */
    public void showJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                String orderid = jo.getString("orderid");
                String username = jo.getString("username");
                String package_detail = jo.getString("package_detail");
                String weight = jo.getString("weight");
                String height = jo.getString("height");
                String origin_address = jo.getString("origin_address");
                String origin_latitude = jo.getString("origin_latitude");
                String origin_longitude = jo.getString("origin_longitude");
                String origin_city = jo.getString("origin_city");
                String origin_province = jo.getString("origin_province");
                String origin_country = jo.getString("origin_country");
                String destination_address = jo.getString("destination_address");
                String destination_latitude = jo.getString("destination_latitude");
                String destination_longitude = jo.getString("destination_longitude");
                String destination_city = jo.getString("destination_city");
                String destination_province = jo.getString("destination_province");
                String date_ordered = jo.getString("date_ordered");
                String date_picked_up = jo.getString("date_picked_up");
                String date_delivered = jo.getString("date_delivered");
                String rider_id = jo.getString("rider_id");
                String rider_name = jo.getString("rider_name");
                String status_done = jo.getString("status_done");
                String rider_rate_by_user = jo.getString("rider_rate_by_user");
                String rider_status = jo.getString("rider_status");
                String distance = jo.getString("distance");
                String shipping_fee = jo.getString("shipping_fee");
                String total_fee = jo.getString("total_fee");


                HashMap<String, String> employees = new HashMap<>();
                employees.put("orderid", orderid);
                employees.put("package_detail", package_detail);
                employees.put("weight", weight);
                employees.put("height", height);
                employees.put("origin_address", origin_address);
                employees.put("origin_latitude", origin_latitude);
                employees.put("origin_longitude", origin_longitude);
                employees.put("origin_city", origin_city);
                employees.put("origin_province", origin_province);
                employees.put("origin_country", origin_country);
                employees.put("destination_address", destination_address);
                employees.put("destination_latitude", destination_latitude);
                employees.put("destination_longitude", destination_longitude);
                employees.put("destination_city", destination_city);
                employees.put("destination_province", destination_province);
                employees.put("date_ordered", date_ordered);
                employees.put("date_picked_up", date_picked_up);
                employees.put("date_delivered", date_delivered);
                employees.put("rider_id", rider_id);
                employees.put("rider_name", rider_name);
                employees.put("status_done", status_done);
                employees.put("rider_rate_by_user", rider_rate_by_user);
                employees.put("rider_status", rider_status);
                employees.put("distance", distance);
                employees.put("shipping_fee", shipping_fee);
                employees.put("total_fee", total_fee);

                // The two address texts set here are what the response handler geocodes and what
                // the screen shows.
                tv_orderid.setText(orderid);
                origin_lat.setText(origin_address);
                destination_lat.setText(destination_address);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        Log.d("mylog","Added Markers");
        map.addMarker(place1);
        map.addMarker(place2);

        // The my-location layer is enabled only when fine or coarse permission is already granted;
        // otherwise the method returns without asking, and the markers stay shown.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);

    }

    /**
     * Builds the Directions request URL. For the initial place1, place2 and "driving" it yields
     * .../directions/json?origin=12.525,121.444&destination=14.555,120.444&mode=driving followed
     * by the key parameter. Coordinates use Double's default text form.
     */
    private String getUrl(LatLng origin, LatLng dest, String directionMode) {
        //Value of Origin
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        //Value of Destination
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        //Mode
        String mode = "mode=" + directionMode;
        //Building the Parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + mode;
        //Output Format
        String output = "json";
        //Building the Url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters + "&key=" + "YOUR_API_KEY";



        return url;
    }

    @Override
    public void onTaskDone(Object... values) {
        // Removes the previous route so only one polyline is on the map at a time.
        if (currentPolyline != null)
            currentPolyline.remove();
        // values[0] must be a PolylineOptions, and map must already be set by onMapReady.
        currentPolyline = map.addPolyline((PolylineOptions) values[0]);


    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate so no further requests are dispatched.
        requestQueue.stop();
        super.onDestroy();
    }

    public void ReconnectWebsite(View view){
        getLoaderManager();
    }

}
