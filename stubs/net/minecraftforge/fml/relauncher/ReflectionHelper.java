// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.relauncher.ReflectionHelper: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.relauncher;

public class ReflectionHelper {

    /** The first declared field of the class with one of the names. */
    public static java.lang.reflect.Field findField(Class<?> clazz, String... names) {
        for (String name : names) {
            try {
                java.lang.reflect.Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new UnableToFindFieldException(names, new NoSuchFieldException(names[0]));
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String... fieldNames) {
        try {
            return (T) findField(classToAccess, fieldNames).get(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The first declared method of the class with one of the names and the parameter types. */
    public static java.lang.reflect.Method findMethod(Class<?> clazz, String methodName, String methodObfName, Class<?>... parameterTypes) {
        for (String name : new String[] { methodObfName, methodName }) {
            try {
                java.lang.reflect.Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new RuntimeException("Unable to locate method " + methodName + " in " + clazz.getName());
    }

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(String[] fieldNames, Exception failed) {
            super("Unable to locate any field " + java.util.Arrays.toString(fieldNames), failed);
        }
    }
}
