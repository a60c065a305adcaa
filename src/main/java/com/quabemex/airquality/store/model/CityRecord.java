package com.quabemex.airquality.store.model;

import java.io.Serializable;

/**
 * Serializable holder for one app of the store. Every value, including the app id and the version,
 * is kept as a string exactly as it was set.
 */
public class CityRecord implements Serializable{
	private String name;
	private String description;
	private String id;
	private String version;
	private String iconUrl;
	private String apkUrl;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
}
