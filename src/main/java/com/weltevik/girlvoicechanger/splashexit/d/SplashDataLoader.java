/*
 * Loads the app list for either the splash or the exit screen with a Volley GET to baseUrl + name
 * + "/" + appId. It caches the raw reply under a key chosen by isExit, copies privacy_link and
 * ac_link into static AppConfig fields, and parses "data" into AppItem objects. The list goes to
 * the Context, which must implement SplashCallback. isExit is passed back so that one receiver can
 * tell the two lists apart. Unlike NativeAdLoader, no "status" field is checked.
 */
package com.weltevik.girlvoicechanger.splashexit.d;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;
import com.weltevik.girlvoicechanger.splashexit.c.AppItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashDataLoader {
    SplashCallback listener;
    public void loadSplash(Context context, String name, boolean isExit) {
        try {
            RequestQueue mRequestQueue = AppConfig.requestQueue(context);
            String url = AppConfig.baseUrl + name + "/" +AppConfig.appId;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url,  new JSONObject(),new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        Log.e("reponse v splash", response.toString());

                        if (response != null) {
                            // isExit picks the cache key, so splash and exit replies are stored
                            // separately and do not overwrite each other.
                            if(isExit) {
                                AppConfig.saveString(context, "exit_json", response.toString());
                            }else{
                                AppConfig.saveString(context, "splash_json", response.toString());
                            }

                            // getString throws if either link is missing, so the list is not
                            // parsed and null is reported; the raw reply has already been cached
                            // by then.
                            AppConfig.privacyLink = response.getString("privacy_link");
                            AppConfig.acLink = response.getString("ac_link");
                            JSONArray data = response.getJSONArray("data");
                            if (data != null) {

                                // parseApps can return null for a malformed entry, and that null
                                // is passed on as the list.
                                ArrayList<AppItem> list = parseApps(data);
                                listener = (SplashCallback) context;
                                listener.onLoaded(list, isExit);
                            }

                        }else {
                            listener = (SplashCallback) context;
                            listener.onLoaded(null, isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (SplashCallback) context;
                        listener.onLoaded(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (SplashCallback) context;
                    listener.onLoaded(null, isExit);
                }
            });
            // Only queued here; results arrive later through the two listeners above.
            mRequestQueue.add(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (SplashCallback) context;
            listener.onLoaded(null, isExit);
        }
    }
    /**
     * Each entry needs application_name, application_link and icon_link. The first entry that
     * lacks one makes the method return null. An empty array gives an empty list.
     */
    public ArrayList<AppItem> parseApps(JSONArray arry){
        ArrayList<AppItem> list=new ArrayList<>();
        try {
            for (int i = 0; i < arry.length(); i++) {
                AppItem item=new AppItem();
                item.setName(arry.getJSONObject(i).getString("application_name"));
                item.setLink(arry.getJSONObject(i).getString("application_link"));
                item.setIcon(arry.getJSONObject(i).getString("icon_link"));
                list.add(item);
            }
            return list;
        }catch(Exception e){
            return null;
        }
    }
    /**
     * Implemented by the Context given to loadSplash; list is null on failure, and isExit repeats
     * the flag of the request.
     */
    public interface SplashCallback{
        void onLoaded(ArrayList<AppItem> list, boolean isExit);
    }
}
