// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.ObfuscationReflectionHelper: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The stand-in's classes carry the SRG names themselves, so names are looked up as given. */
public class ObfuscationReflectionHelper {
    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String... fieldNames) {
        try {
            // Only fieldNames[0] is looked up; Forge tries each name until one is found.
            return (T) findField(classToAccess, fieldNames[0]).get(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String... fieldNames) {
        try {
            findField(classToAccess, fieldNames[0]).set(instance, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Field findField(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Unable to find field " + fieldName + " in " + clazz.getName(), e);
        }
    }

    public static <E> Method findMethod(Class<? super E> clazz, String methodName, Class<?> returnType, Class<?>... parameterTypes) {
        try {
            // returnType is ignored here; Forge uses it to remap the method name.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Unable to find method " + methodName + " in " + clazz.getName(), e);
        }
    }
}
