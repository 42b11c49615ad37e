package com.netease.nim.uikit.common.util.sys;

import java.lang.reflect.Method;

/**
 * Stand-in for the NIM UI kit's reflection helper (com.netease.nim.uikit.common.util.sys.ReflectionUtil):
 * invokeMethod calls the named method (of the object's class or a superclass, any visibility)
 * with the given arguments (null: none) and answers its result, or null when there is no such
 * method or it fails.
 */
public class ReflectionUtil {

    public static Object invokeMethod(Object target, String methodName, Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == count) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args == null ? new Object[0] : args);
                    } catch (ReflectiveOperationException | IllegalArgumentException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
