/*
 * Holds one ad entry built by NativeAdLoader.parseNativeAds: the app's name, link, icon,
 * description, and three image URLs that already include AppConfig.adImageBaseUrl. Only the link
 * and the native image can be read back, which is what InterstitialAd uses.
 */
package com.weltevik.girlvoicechanger.splashexit.e;

public class AdItem {
    private String name;
    private String link;
    private String icon;
    private String interstitial;
    private String nativeAd;
    private String banner;
    private String description;

    public String getLink() {
        return link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativeAd() {
        return nativeAd;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInterstitial(String interstitial) {
        this.interstitial = interstitial;
    }

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }

}
