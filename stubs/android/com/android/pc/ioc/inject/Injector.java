// Stand-in for the com.android.pc framework, which no registry serves.
package com.android.pc.ioc.inject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Applies InjectLayer, InjectAll and InjectBinder to an activity. */
public class Injector {

	public static void inject(final Activity a) {
		try {
			InjectLayer layer = a.getClass().getAnnotation(InjectLayer.class);
			if (layer != null && layer.parent() != -1) {
				LayoutInflater.from(a).inflate(layer.value(), a.findViewById(layer.parent()));
			} else if (layer != null) {
				a.setContentView(layer.value());
			}
			for (Class<?> c = a.getClass(); c != Activity.class; c = c.getSuperclass()) {
				for (Field all : c.getDeclaredFields()) {
					if (all.isAnnotationPresent(InjectAll.class)) {
						all.setAccessible(true);
						all.set(a, views(a, all.getType()));
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object views(final Activity a, Class<?> type) throws ReflectiveOperationException {
		Constructor<?> c = type.getDeclaredConstructors()[0];
		c.setAccessible(true);
		Object vs = c.getParameterTypes().length == 1 ? c.newInstance(a) : c.newInstance();
		for (Field f : type.getDeclaredFields()) {
			if (f.isSynthetic()) {
				continue;
			}
			View v = a.findViewById(a.getResources().getIdentifier(f.getName(), "id", a.getPackageName()));
			f.setAccessible(true);
			f.set(vs, v);
			InjectBinder binder = f.getAnnotation(InjectBinder.class);
			if (binder != null) {
				final Method m = a.getClass().getDeclaredMethod(binder.method(), View.class);
				m.setAccessible(true);
				v.setOnClickListener(view -> {
					try {
						m.invoke(a, view);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				});
			}
		}
		return vs;
	}
}
