package com.zthdev.util;

import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): JSON to and from beans with
 * Gson (json2Bean gives null for empty or bad input), and cursor rows to beans by column name =
 * public field name.
 */
public class ZDevBeanUtils {
	public static <T> T json2Bean(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String bean2Json(Object bean) {
		return new Gson().toJson(bean);
	}

	public static <T> List<T> cursor2BeanList(Cursor cursor, Class<T> cls)
			throws IllegalAccessException, InstantiationException {
		List<T> list = new ArrayList<T>();
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			T bean = cls.newInstance();
			for (Field f : cls.getFields()) {
				int i = cursor.getColumnIndex(f.getName());
				if (i < 0 || Modifier.isStatic(f.getModifiers())) continue;
				Class<?> t = f.getType();
				if (t == int.class) f.setInt(bean, cursor.getInt(i));
				else if (t == long.class) f.setLong(bean, cursor.getLong(i));
				else if (t == double.class) f.setDouble(bean, cursor.getDouble(i));
				else if (t == float.class) f.setFloat(bean, cursor.getFloat(i));
				else if (t == String.class) f.set(bean, cursor.getString(i));
			}
			list.add(bean);
		}
		return list;
	}
}
