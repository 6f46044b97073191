package com.weltevik.girlvoicechanger.splashexit.d;

import android.content.Context;
import android.util.Log;

import com.a.a.n;
import com.a.a.s;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;
import com.weltevik.girlvoicechanger.splashexit.e.AdItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdLoader {
    NativeAdCallback listener;
    public void loadNativeAds(Context context, String name) {
        try {
            final Context context1 = context;
            com.a.a.m mRequestQueue = com.a.a.a.k.a(context);
            String url = AppConfig.baseUrl + name + "/" +AppConfig.appId;
            com.a.a.a.h jsonObjReq = new com.a.a.a.h(0,
                    url,  new JSONObject(), new n.b<JSONObject>() {
                @Override
                public void a(JSONObject response) {
                    try {

                        Log.e("custom native", response.toString());

                        if (response != null) {
                            AppConfig.saveString(context1, "ads_json", response.toString());
                            if(response.getBoolean("status")) {
                                JSONArray data = response.getJSONArray("data");
                                if (data != null) {
                                    ArrayList<AdItem> list = parseNativeAds(data);
                                    listener = (NativeAdCallback) context1;
                                    listener.onLoaded(list);
                                }else{
                                    listener = (NativeAdCallback) context1;
                                    listener.onLoaded(null);
                                }
                            }else {
                                listener = (NativeAdCallback) context1;
                                listener.onLoaded(null);
                            }
                        }else {
                            listener = (NativeAdCallback) context1;
                            listener.onLoaded(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (NativeAdCallback) context1;
                        listener.onLoaded(null);
                    }
                }
            }, new n.a() {
                @Override
                public void a(s error) {
                    listener = (NativeAdCallback) context1;
                    listener.onLoaded(null);
                }
            });
            mRequestQueue.a(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (NativeAdCallback) context;
            listener.onLoaded(null);
        }
    }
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
    public interface NativeAdCallback{
        void onLoaded(ArrayList<AdItem> list);
    }
}
