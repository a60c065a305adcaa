package com.mitatix.sys.db.model;

import java.io.Serializable;

/**
 * Holds one city's identifier, name and air quality value as strings, plus rank, selection and
 * order fields. CityDao fills only the id, name and aqi columns from the table and sets rank to 0;
 * it never writes selected or order to the database.
 */
public class City implements Serializable {
    private String cityId;
    private String name;
    private String aqi;
    private int rank;
    private boolean selected;
    private int order;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return this.order;
    }
}
