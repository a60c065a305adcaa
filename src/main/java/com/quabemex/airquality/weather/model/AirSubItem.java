/*
 * Serializable one-day record with a date, separate day and night texts and codes, and high and
 * low values, all as strings.
 */
package com.quabemex.airquality.weather.model;

import java.io.Serializable;

public class AirSubItem implements Serializable {

    private String date;
    private String codeDay;
    private String textNight;
    private String codeNight;
    private String textDay;
    /**
     * High and low stay strings, so any numeric comparison needs parsing first.
     */
    private String high;
    private String low;


    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The readable fields are the two codes and the high and low; the date and both texts have
     * setters only.
     */
    public String getCodeDay() {
        return codeDay;
    }

    public void setCodeDay(String codeDay) {
        this.codeDay = codeDay;
    }

    public void setTextNight(String textNight) {
        this.textNight = textNight;
    }

    public String getCodeNight() {
        return codeNight;
    }

    public void setCodeNight(String codeNight) {
        this.codeNight = codeNight;
    }

    public void setTextDay(String textDay) {
        this.textDay = textDay;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

}
