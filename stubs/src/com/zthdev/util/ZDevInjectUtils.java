package com.zthdev.util;

import android.view.View;

import com.zthdev.annotation.BindID;

import java.lang.reflect.Field;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): fills every @BindID field of
 * the target and of its own superclasses with the view of that id under root.
 */
public class ZDevInjectUtils {
	public static void injectView(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				BindID bind = f.getAnnotation(BindID.class);
				if (bind == null) continue;
				try {
					f.setAccessible(true);
					f.set(target, root.findViewById(bind.id()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
