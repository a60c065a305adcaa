package com.quabemex.airquality.weather.model;

import java.io.Serializable;

public class AirSubItem implements Serializable {

    private String title;
    private String subtitle;
    private String pm;
    private String footer;
    private String link;
    private String url;
    private String icon;


    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooterText(String footer) {
        this.footer = footer;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
