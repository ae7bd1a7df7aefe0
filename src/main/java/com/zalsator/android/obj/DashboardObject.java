/*
 * Holds one dashboard entry: a name, a description, a type string and a map of extra key-value
 * details. setType accepts any string, and the TYPE_ constants are the values offered for it.
 */
package com.zalsator.android.obj;

import java.util.HashMap;
import java.util.Map;

public class DashboardObject {
	
	public static String TYPE_ENC = "ENC";
	public static String TYPE_DEC = "DEC";
	public static String TYPE_IMG = "IMG";
	public static String TYPE_SEARCH = "SEARCH";
	public static String TYPE_MUSIC = "MUSIC";
	public static String TYPE_DOWNLOAD = "DOWNLOAD";
	public static String TYPE_CAMERA = "CAMERA";
	public static String TYPE_VIDEO = "VIDEO";
	public static String TYPE_DOCS = "DOCS";
	
	
	private   String name;
	private   String description;
	/**
	 * Never reassigned and has no setter, so getAdditionals always hands out this same live map;
	 * callers add or change entries through it, and it starts empty.
	 */
	private Map<String, String> additionals = new HashMap<String, String>();
	private String type;
	
	/**
	 * Get name of this object
	 */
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
	
	/**
	 * Get more information about this DashboardObject
	 */
	public Map<String, String> getAdditionals() {
		return additionals;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
