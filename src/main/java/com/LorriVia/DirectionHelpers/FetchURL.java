/*
 * Downloads a directions answer off the main thread and decodes the first route's polyline into
 * map points. Back on the main thread, it passes the line to the Context it was built with, which
 * must implement TaskLoadedCallback. Any download or parsing failure is logged and yields null,
 * and then no callback is made.
 */
package com.LorriVia.DirectionHelpers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Fetches the Directions answer of a URL (strings[0]; strings[1] is the travel mode) and hands the
 *  first route, decoded from its encoded polyline, to the activity that asked for it. */
public class FetchURL extends AsyncTask<String, Void, PolylineOptions> {
    Context mContext;

    public FetchURL(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected PolylineOptions doInBackground(String... strings) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(strings[0]).openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder data = new StringBuilder();
            String line;
            // readLine drops line breaks, which the JSON does not need.
            while ((line = br.readLine()) != null)
                data.append(line);
            br.close();
            // An answer with no routes makes getJSONObject(0) throw, which lands in the catch
            // below.
            JSONObject route = new JSONObject(data.toString()).getJSONArray("routes").getJSONObject(0);
            return new PolylineOptions().addAll(decodePoly(route.getJSONObject("overview_polyline").getString("points")));
        } catch (Exception e) {
            Log.d("mylog", "Route not fetched: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(PolylineOptions lineOptions) {
        if (lineOptions != null)
            ((TaskLoadedCallback) mContext).onTaskDone(lineOptions);
    }

    /** Decodes an encoded polyline: per point, the change of latitude then of longitude, in 1e-5 degrees. */
    static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        // lat and lng accumulate across points, since each pair is a change from the previous
        // point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 gives 5 data bits, plus the 0x20 flag that more
                    // characters follow. A string cut off mid-value throws
                    // StringIndexOutOfBoundsException, which doInBackground catches.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit marks the sign: 'A' gives b 2, result 2, delta 1, while result 3
                // gives ~1, that is -2. So "A?" decodes to the point 0.00001, 0.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
