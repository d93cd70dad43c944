package com.zthdev.app;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): a cache of objects kept
 * across launches, one file per key under the app's cache dir (cache/name/key) holding the class
 * name and the object's Gson JSON.
 */
public class ZDevCaches {
	private final File dir;

	private ZDevCaches(File dir) {
		this.dir = dir;
	}

	public static ZDevCaches get(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return new ZDevCaches(dir);
	}

	public void put(String key, Object value) {
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, key)), "UTF-8");
			out.write(value.getClass().getName() + "\n" + new Gson().toJson(value));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** the object put under key, or null */
	public Object getObject(String key) {
		File file = new File(dir, key);
		if (!file.exists()) return null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				return new Gson().fromJson(in, Class.forName(in.readLine()));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return new File(dir, key).delete();
	}

	/** nothing stays open between calls */
	public void close() {
	}
}
