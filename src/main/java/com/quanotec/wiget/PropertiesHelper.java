/*
 * Loads properties files from the app's assets on first request and caches each parsed Properties
 * under its file name in a static map, so later lookups for the same file skip the asset read.
 * getInstance must run before getProperty because it supplies the Context used to open assets.
 */
package com.quanotec.wiget;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 类说明: 读取Assets目录下面的properties文件
 */
public class PropertiesHelper {
	
	// 单例模式
	private static PropertiesHelper sInstance;
	private static Context sContext;
	private PropertiesHelper() {}
	/**
	 * Only the context from the first call is kept; later calls return the same instance and
	 * ignore their argument.
	 */
	public static PropertiesHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PropertiesHelper();
			sContext = context;
		}
		return sInstance;
	}
	
	
	private static Map<String, Properties> sdata = new LinkedHashMap<String, Properties>();
	
	public String getProperty(String propertyName, String key, String def) {
		String value = def;
		Properties prop = null;
		if (sdata.containsKey(propertyName)) {
			prop = sdata.get(propertyName);
			value = prop.getProperty(key, def);
		} else {
			prop = new Properties();
			try {
				prop.load(sContext.getAssets().open(propertyName));
			} catch (IOException e) {
				Log.e("load property error", propertyName, e);
				return value;
			}
			sdata.put(propertyName, prop);
			value = prop.getProperty(key, def);
		}
		return value;
	}

}
