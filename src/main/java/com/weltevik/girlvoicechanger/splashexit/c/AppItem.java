/*
 * Plain holder for one promoted app: its name, link and icon value, filled by
 * SplashDataLoader.parseApps from the reply fields application_name, application_link and
 * icon_link.
 */
package com.weltevik.girlvoicechanger.splashexit.c;

public class AppItem {
    private String name;
    private String link;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
