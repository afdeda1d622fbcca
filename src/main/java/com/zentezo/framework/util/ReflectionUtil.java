/*
 * Each helper wraps one reflective lookup and call in a catch of Throwable. Class-loading errors,
 * missing members, access failures and exceptions from the invoked code all end as null or false.
 * Failures are logged at debug level, except newInstance, which logs at error level.
 * getFieldValue(Object, String), isClassAssignableFrom and hasMethod do not log. A null result
 * cannot be told apart from a failure.
 */
package com.zentezo.framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection helpers; a failed lookup or call gives null (or false) instead of an exception. */
public class ReflectionUtil {

	public static Object invokeStaticMethod(String className, String method, Class[] types, Object[] args) {
		try {
			// getMethod sees only public methods, inherited ones included, and types must match
			// the parameter list exactly.
			return Class.forName(className).getMethod(method, types).invoke(null, args);
		} catch (Throwable e) {
			Logger.debug("ReflectionUtil", "invokeStaticMethod " + className + "." + method + " fail: " + e);
			return null;
		}
	}

	public static Object invokeMethod(Object target, String method, Class[] types, Object[] args) {
		try {
			return target.getClass().getMethod(method, types).invoke(target, args);
		} catch (Throwable e) {
			Logger.debug("ReflectionUtil", "invokeMethod " + method + " fail: " + e);
			return null;
		}
	}

	/** Calls a method declared, with any access, on the named class of target. */
	public static Object invokeMethod(Object target, String declaringClassName, String method, Class[] types,
			Object[] args) {
		try {
			Method m = Class.forName(declaringClassName).getDeclaredMethod(method, types);
			// getDeclaredMethod searches the named class only, not its superclasses. setAccessible
			// lets a private method be called.
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (Throwable e) {
			Logger.debug("ReflectionUtil", "invokeMethod " + method + " fail: " + e);
			return null;
		}
	}

	/** The value of a field declared, with any access, on the named class of target. */
	public static Object getFieldValue(Object target, String declaringClassName, String field) {
		try {
			return read(Class.forName(declaringClassName).getDeclaredField(field), target);
		} catch (Throwable e) {
			Logger.debug("ReflectionUtil", "getFieldValue " + field + " fail: " + e);
			return null;
		}
	}

	public static Object getDeclaredFieldValue(Object target, String declaringClassName, String field) {
		return getFieldValue(target, declaringClassName, field);
	}

	/** The value of a field declared on target's class or one of its superclasses. */
	public static Object getFieldValue(Object target, String field) {
		// Walks up from the runtime class, so a subclass field hides a same-named one further up.
		// A failure at one level just moves to the superclass.
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				return read(c.getDeclaredField(field), target);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	private static Object read(Field f, Object target) throws IllegalAccessException {
		f.setAccessible(true);
		return f.get(target);
	}

	public static Object newInstance(String className, Class[] ctorTypes, Object[] args) {
		try {
			// Only public constructors are found, and an exception thrown by the constructor also
			// ends as null.
			return Class.forName(className).getConstructor(ctorTypes).newInstance(args);
		} catch (Throwable e) {
			Logger.error("ReflectionUtil", "newInstance " + className + " fail: " + e);
			return null;
		}
	}

	public static Object createInstance(String className, Class[] ctorTypes, Object[] args) {
		return newInstance(className, ctorTypes, args);
	}

	public static boolean isClassAssignableFrom(String className, Class base) {
		try {
			// True when the named class is base itself or extends or implements it. An unknown
			// class name gives false.
			return base.isAssignableFrom(Class.forName(className));
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean isSubclass(String className, Class base) {
		return isClassAssignableFrom(className, base);
	}

	public static boolean hasMethod(Object target, String method, Class[] types) {
		try {
			target.getClass().getMethod(method, types);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
