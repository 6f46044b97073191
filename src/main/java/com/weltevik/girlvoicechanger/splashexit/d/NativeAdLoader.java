/*
 * Fetches this app's ad list with a Volley GET, caches the raw reply under "ads_json", and turns
 * its "data" array into AdItem objects. The result goes to the Context passed in, which must
 * implement NativeAdCallback. A false status, a request error or any exception in the reply
 * handling passes null instead of a list. The request is only queued, so the callback arrives
 * after loadNativeAds has returned.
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
import com.weltevik.girlvoicechanger.splashexit.e.AdItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdLoader {
    /**
     * Not set by the caller; it is cast from the context each time a result is delivered.
     */
    NativeAdCallback listener;
    public void loadNativeAds(Context context, String name) {
        try {
            RequestQueue mRequestQueue = AppConfig.requestQueue(context);
            // No separator is added between baseUrl and name. For example, name "ads" gives
            // baseUrl + "ads/" + appId, so any needed slash must be in baseUrl or in name.
            String url = AppConfig.baseUrl + name + "/" +AppConfig.appId;
            // A GET whose body is an empty JSONObject.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url,  new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        Log.e("custom native", response.toString());

                        if (response != null) {
                            // The reply is cached before status is checked, so a reply with a
                            // false status is also stored.
                            AppConfig.saveString(context, "ads_json", response.toString());
                            // getBoolean throws on a missing or non-boolean "status", which
                            // reaches the catch below and reports null.
                            if(response.getBoolean("status")) {
                                JSONArray data = response.getJSONArray("data");
                                if (data != null) {
                                    // parseNativeAds returns null when any entry is malformed, so
                                    // the listener can receive null even when status is true.
                                    ArrayList<AdItem> list = parseNativeAds(data);
                                    listener = (NativeAdCallback) context;
                                    listener.onLoaded(list);
                                }else{
                                    listener = (NativeAdCallback) context;
                                    listener.onLoaded(null);
                                }
                            }else {
                                listener = (NativeAdCallback) context;
                                listener.onLoaded(null);
                            }
                        }else {
                            listener = (NativeAdCallback) context;
                            listener.onLoaded(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (NativeAdCallback) context;
                        listener.onLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener = (NativeAdCallback) context;
                    listener.onLoaded(null);
                }
            });
            // Queuing is the last step here; all results are delivered later through onResponse or
            // onErrorResponse.
            mRequestQueue.add(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
            // This catch covers building the request and getting the queue; in that case null is
            // reported before the method returns.
            listener = (NativeAdCallback) context;
            listener.onLoaded(null);
        }
    }
    /**
     * All or nothing: every entry must have all seven string fields, and the first bad entry makes
     * the method return null instead of a partial list. An empty array gives an empty list. The
     * three image fields get AdImageBaseUrl put in front; for example, "native":"a.png" becomes
     * adImageBaseUrl + "a.png". The other four fields are stored as given.
     */
    public ArrayList<AdItem> parseNativeAds(JSONArray arry){
        ArrayList<AdItem> list=new ArrayList<>();
        try {
            for (int i = 0; i < arry.length(); i++) {
                AdItem item=new AdItem();
                item.setName(arry.getJSONObject(i).getString("application_name"));
                item.setLink(arry.getJSONObject(i).getString("application_link"));
                item.setIcon(arry.getJSONObject(i).getString("icon_link"));
                item.setInterstitial(AppConfig.adImageBaseUrl+arry.getJSONObject(i).getString("interstitial"));
                item.setNativeAd(AppConfig.adImageBaseUrl+arry.getJSONObject(i).getString("native"));
                item.setBanner(AppConfig.adImageBaseUrl+arry.getJSONObject(i).getString("banner"));
                item.setDescription(arry.getJSONObject(i).getString("desc"));
                list.add(item);
            }
            return list;
        }catch(Exception e){
            return null;
        }
    }
    /**
     * Implemented by the Context handed to loadNativeAds; null means no usable ads.
     */
    public interface NativeAdCallback{
        void onLoaded(ArrayList<AdItem> list);
    }
}
