/*
 * Serializable holder for a weather code, its text, the temperature and felt temperature, all kept
 * as strings, plus one nested AirSubItem detail.
 */
package com.quabemex.airquality.weather.model;

import java.io.Serializable;

public class AirCategory implements Serializable {


    private String code;
    private String text;
    private String temperature;
    private String feelsLike;
    private AirSubItem detail;


    /**
     * The code and the felt temperature have setters but no getters here.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public AirSubItem getDetail() {
        return detail;
    }

    /**
     * detail stays null until it is set.
     */
    public void setDetail(AirSubItem detail) {
        this.detail = detail;
    }


}
