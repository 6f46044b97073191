/*
 * Sends this app's id and a device token to the server's app-list endpoint on a background thread,
 * then parses the reply as JSON and saves a "token" boolean through AppConfig when its "status" is
 * true. Because the result type is Void, nothing reaches the UI thread, and callers see success
 * only through the saved flag.
 */
package com.weltevik.girlvoicechanger.splashexit.b;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

// Registers the app with the server and stores a "token" flag once the server confirms.
public class TokenFetcher extends AsyncTask<String, Void, Void> {
    /**
     * Built from AppConfig.baseUrl when the task is constructed, so a later change to baseUrl does
     * not affect a task that already exists.
     */
    private String serverUrl = AppConfig.baseUrl + "/store/app_list";
    Context context;
    InputStream stream;
    int statusCode;
    JSONObject json;

    public TokenFetcher(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // params[0] is the device token, so execute must be given at least one string; an empty
        // call throws here before any try block.
        Log.i("Token",params[0]);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(serverUrl);
        HttpResponse httpResponse;
        try {
            // The body is form-encoded with two fields, app_id and device_token.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("app_id", AppConfig.appId));
            nameValuePairs.add(new BasicNameValuePair("device_token", params[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httpResponse = httpclient.execute(httpPost);
            statusCode = httpResponse.getStatusLine().getStatusCode();

        } catch (Exception e) {
            Log.e("Fail bg1", e.toString());
            return null;
        }
        try {
            HttpEntity httpEntity = httpResponse.getEntity();
            stream = httpEntity.getContent();
            // The body is decoded as ISO-8859-1, and lines are joined with no separator, so any
            // line breaks in the reply are dropped before parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            stream.close();
            // The JSONObject constructor throws if the text is not one JSON object, which skips to
            // the silent catch and leaves the flag unsaved.
            json = new JSONObject(sb.toString());
            Log.e("token: ", " " + json);

            if(json!=null){
                // getBoolean throws when "status" is missing or not a boolean, so the flag is
                // saved only for an explicit true.
                if(json.getBoolean("status")){
                    AppConfig.saveBoolean(context,"token",true);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block runs after both a successful parse and a parse failure, releasing
            // the client's connections.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    /**
     * The only step between onPostExecute and the framework; a subclass can override this to react
     * when the task ends.
     */
    protected void handleResult(Void resp) {
        super.onPostExecute(resp);
    }
}
