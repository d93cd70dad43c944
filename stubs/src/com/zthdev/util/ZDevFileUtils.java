package com.zthdev.util;

import java.io.File;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): file helpers.
 */
public class ZDevFileUtils {
	/** deletes everything inside the directory, keeping the directory itself */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) delAllFile(f.getPath());
			f.delete();
		}
	}
}
