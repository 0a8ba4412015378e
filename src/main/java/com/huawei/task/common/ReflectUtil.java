package com.huawei.task.common;

import java.lang.reflect.Method;

/**
 * Calls a method that may not exist on this Android version. Returns its result, or null when the
 * method is missing or the call fails.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    public static Object invoke(Class<?> cls, String methodName, Class<?>[] types, Object target, Object[] args) {
        try {
            Method method = cls.getMethod(methodName, types);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
