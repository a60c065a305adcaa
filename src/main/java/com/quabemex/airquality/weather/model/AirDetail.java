/*
 * Serializable set of air-quality values, all stored as strings: index, PM2.5, quality, main
 * pollutant, name, unit and update time.
 */
package com.quabemex.airquality.weather.model;

import java.io.Serializable;

public class AirDetail implements Serializable {

    /**
     * Values are kept as given, without parsing, so a non-numeric index is stored unchanged.
     */
    private String aqi;
    private String pm25;
    private String quality;
    private String primaryPollutant;
    private String name;
    private String unit;
    private String lastUpdate;

    /**
     * Only the index and the name can be read back; the other fields have setters only.
     */
    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }


    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setPrimaryPollutant(String primaryPollutant) {
        this.primaryPollutant = primaryPollutant;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

}
