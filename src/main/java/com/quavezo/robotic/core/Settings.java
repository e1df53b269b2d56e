/*
 * Reads once, at construction, a random device id kept in private preferences and the installed
 * version code.
 */
package com.quavezo.robotic.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Random;

/**
 * The device's settings: an id made once and kept, and the version of the installed game.
 */
public final class Settings {

	public static Settings instance;

	public final long deviceId;
	private final int clientVersion;

	public Settings(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		if (!preferences.contains("deviceId")) {
			// The id is drawn only when none is stored, so it stays the same across launches.
			preferences.edit().putLong("deviceId", new Random().nextLong()).commit();
		}
		deviceId = preferences.getLong("deviceId", 0);
		int version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives version 0 instead of an exception.
			version = 0;
		}
		clientVersion = version;
	}

	public int getClientVersion() {
		return clientVersion;
	}

}
