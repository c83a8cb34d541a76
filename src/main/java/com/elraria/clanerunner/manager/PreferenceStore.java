/*
 * Wraps the default SharedPreferences behind one lazily created instance, picking the typed read
 * or write from the Java type of the default or value passed in; init must run before get or put.
 */
package com.elraria.clanerunner.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
	private SharedPreferences prefs;
	private static PreferenceStore instance;
	
	public static PreferenceStore getInstance() {
		if (instance == null) {
			instance = new PreferenceStore();
		}
		return instance;
	}
	
	public PreferenceStore() {
		// Stays null until init is called, so get or put before then fails.
		prefs = null;
	}
	
	public Object get(String key, Object def) {
		if (def instanceof Boolean) {
			def = prefs.getBoolean(key, (Boolean) def);
		}
		else if (def instanceof Integer) {
			def = prefs.getInt(key, (Integer) def);
		}
		else if (def instanceof Float) {
			def = prefs.getFloat(key, (Float) def);
		}
		else if (def instanceof Long) {
			def = prefs.getLong(key, (Long) def);
		}
		else if (def instanceof String) {
			def = prefs.getString(key, (String) def);
		}
		// Types other than Boolean, Integer, Float, Long and String skip the lookup and return def
		// unchanged; get("difficulty", "normal") yields the stored string or "normal".
		return def;
	}
	
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		}
		else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		}
		else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		}
		else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		}
		else if (value instanceof String) {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}
	
	public void init(Context ctx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}
}
