package com.quabemex.airquality.store.model;

import java.io.Serializable;

/**
 * Serializable holder for one city's air readings. Every value, including AQI and the update time,
 * is kept as a string exactly as it was set.
 */
public class CityRecord implements Serializable{
	private String cityId;
	private String cityName;
	private String aqi;
	private String pm25;
	private String pm10;
	private String updateTime;
	
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getAqi() {
		return aqi;
	}
	public void setAqi(String aqi) {
		this.aqi = aqi;
	}
	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}
	public String getPm10() {
		return pm10;
	}
	public void setPm10(String pm10) {
		this.pm10 = pm10;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
