package com.quabemex.airquality.weather.model;

import java.io.Serializable;

public class AirRecord implements Serializable {

    private String name;
    private String value;
    private String level;
    private String category;
    private String description;
    private String unit;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
