package com.quabemex.airquality.weather.model;

import java.io.Serializable;

public class AirCategory implements Serializable {


    private String title;
    private String subtitle;
    private String content;
    private String footer;
    private AirSubItem detail;


    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public AirSubItem getDetail() {
        return detail;
    }

    public void setDetail(AirSubItem detail) {
        this.detail = detail;
    }


}
