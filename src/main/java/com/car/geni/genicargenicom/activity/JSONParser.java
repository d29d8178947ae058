/*
 * Sends one form-encoded request and returns the reply as a JSONObject, or null on any failure.
 * LoginActivity relies on that null to show its connection message.
 */
package com.car.geni.genicargenicom.activity;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

    // makes an HTTP request (GET: params in the URL, POST: params as a form body) and parses the JSON answer
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        JSONObject jObj = null;
        try {
            // Builds name=value pairs joined by &, encoding each part as UTF-8 and sending a null
            // value as empty. Example: username "a b" and password "x" give
            // username=a+b&password=x.
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            HttpURLConnection urlConnection;
            if (method.equals("POST")) {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = urlConnection.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            } else {
                // GET appends the query, using & when the URL already contains a ?. Example:
                // api.php?id=1 becomes api.php?id=1&username=a+b.
                urlConnection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
                urlConnection.setRequestMethod("GET");
            }
            // The status code is not checked here. getInputStream throws for error statuses, which
            // lands in the catch and returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, which the JSON parser does not need.
                json.append(line);
            }
            reader.close();
            jObj = new JSONObject(json.toString());
        } catch (Exception e) {
            Log.e("JSON Parser", "Error " + e.toString());
        }
        return jObj;
    }
}
