// Stand-in for the outside library's PutData (not served by any registry): sends the fields as a
// URL-encoded form to the URL with the method given, on a thread of its own; onComplete() waits for
// the answer, which getResult() returns as text (or the error, when the request failed).
package com.vishnusivadas.advanced_httpurlconnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PutData {
    private final String url, method;
    private final String[] field, data;
    private final Thread thread = new Thread(this::send);
    private String result = "";

    public PutData(String url, String method, String[] field, String[] data) {
        this.url = url;
        this.method = method;
        this.field = field;
        this.data = data;
    }

    public boolean startPut() {
        thread.start();
        return true;
    }

    public boolean onComplete() {
        try {
            thread.join();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public String getResult() {
        return result;
    }

    private void send() {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < field.length; i++) {
                if (i > 0) form.append('&');
                form.append(URLEncoder.encode(field[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(data[i]), "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod(method);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(answer);
                in.close();
            }
            result = answer.toString("UTF-8").trim();
        } catch (IOException e) {
            result = e.toString();
        }
    }
}
