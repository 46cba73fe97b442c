package com.ixvavex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.TreeSet;

/**
 * Public members a class declares, as the code helper lists them: "name(Type, Type)" for a
 * method, "name" for a field, sorted.
 */
public class ClassInformation {

	public static String[] getPublic(Class<?> cl) {
		TreeSet<String> set = new TreeSet<String>();
		for (Method m : cl.getDeclaredMethods()) {
			if (!Modifier.isPublic(m.getModifiers()) || m.isSynthetic()) {
				continue;
			}
			StringBuilder sb = new StringBuilder(m.getName()).append('(');
			Class<?>[] types = m.getParameterTypes();
			for (int i = 0; i < types.length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(types[i].getSimpleName());
			}
			set.add(sb.append(')').toString());
		}
		for (Field f : cl.getDeclaredFields()) {
			if (Modifier.isPublic(f.getModifiers())) {
				set.add(f.getName());
			}
		}
		return set.toArray(new String[0]);
	}
}
