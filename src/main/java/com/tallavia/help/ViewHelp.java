/*
 * Fills view fields and binds click handlers by reflection. It walks the target's class and each
 * superclass until the first android, java or javax class. For each class it stores findViewById
 * results into fields marked ViewInject, then registers methods marked OnClick or OnLongClick as
 * listeners on the listed views. Lookups run once, at call time, so the root must already hold its
 * inflated layout. A handler gets the clicked view if it declares a parameter, and nothing
 * otherwise.
 */
package com.tallavia.help;

import android.app.Activity;
import android.view.View;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.utils.view.annotation.event.OnLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注入工具：按 @ViewInject 给控件字段赋值，按 @OnClick / @OnLongClick 绑定事件方法。
 * 字段和方法从目标类一直找到框架类（android.*、java.*）为止。
 */
public class ViewHelp {

	/** 从 Activity 的布局注入 */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** 从给定的 view 注入 target（Fragment、ViewHolder 等） */
	public static void inject(Object target, View root) {
		// Walking up the hierarchy also injects annotated members that base classes declare;
		// stopping at framework classes keeps platform types from being scanned.
		for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			injectFields(target, c, root);
			injectEvents(target, c, root);
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void injectFields(Object target, Class<?> c, View root) {
		for (Field field : c.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				// An id that is not under root stores null in the field instead of failing.
				field.set(target, root.findViewById(inject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void injectEvents(final Object target, Class<?> c, View root) {
		for (final Method method : c.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			OnLongClick onLongClick = method.getAnnotation(OnLongClick.class);
			if (onClick == null && onLongClick == null) {
				continue;
			}
			// Without this, private handler methods could not be invoked from the listeners.
			method.setAccessible(true);
			if (onClick != null) {
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					// Ids not found under root are skipped silently, so a single method can list
					// ids from several layouts.
					if (view == null) {
						continue;
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(target, method, v);
						}
					});
				}
			}
			if (onLongClick != null) {
				for (int id : onLongClick.value()) {
					View view = root.findViewById(id);
					if (view == null) {
						continue;
					}
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Object result = invoke(target, method, v);
							// A handler that returns a boolean decides whether the long click is
							// consumed. A void handler yields null, and like any other non-boolean
							// result it counts as true.
							return result instanceof Boolean ? (Boolean) result : true;
						}
					});
				}
			}
		}
	}

	private static Object invoke(Object target, Method method, View v) {
		try {
			// Handlers may take no parameters or exactly one; in the one-parameter case that
			// parameter must accept a View.
			if (method.getParameterTypes().length == 0) {
				return method.invoke(target);
			}
			return method.invoke(target, v);
		} catch (InvocationTargetException e) {
			// A RuntimeException thrown by the handler is rethrown unchanged; a checked cause is
			// wrapped in a new RuntimeException.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
