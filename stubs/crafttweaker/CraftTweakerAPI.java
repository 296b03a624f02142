// Stand-in for CraftTweaker's crafttweaker.CraftTweakerAPI: applies scripts' actions, registers script classes and logs.
package crafttweaker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import stanhebben.zenscript.type.natives.IJavaMethod;

public class CraftTweakerAPI {
    private static final Logger LOGGER = LogManager.getLogger("crafttweaker");
    public static final List<Class<?>> REGISTERED_CLASSES = new ArrayList<>();

    public static void apply(IAction action) {
        LOGGER.info(action.describe());
        action.apply();
    }

    public static void registerClass(Class<?> type) {
        if (!REGISTERED_CLASSES.contains(type)) REGISTERED_CLASSES.add(type);
    }

    public static void logError(String message) {
        LOGGER.error(message);
    }

    public static void logError(String message, Throwable exception) {
        LOGGER.error(message, exception);
    }

    public static IJavaMethod getJavaMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            Method method = owner.getMethod(name, parameterTypes);
            return arguments -> {
                try {
                    return method.invoke(null, arguments);
                } catch (ReflectiveOperationException exception) {
                    throw new RuntimeException(exception);
                }
            };
        } catch (NoSuchMethodException exception) {
            throw new IllegalArgumentException(exception);
        }
    }
}
