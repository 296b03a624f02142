// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.eventhandler.EventBus: registers the @SubscribeEvent
// methods of a class (static ones) or an object (instance ones) and posts events to the handlers of the event's class and
// its superclasses, by priority, skipping cancelled events unless a handler asks for them.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final class Listener {
        final Object owner;
        final Object target;
        final Method method;
        final Class<?> eventType;
        final Type genericFilter;
        final SubscribeEvent info;

        Listener(Object owner, Object target, Method method) {
            this.owner = owner;
            this.target = target;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            Type parameter = method.getGenericParameterTypes()[0];
            Type filter = null;
            if (parameter instanceof ParameterizedType && GenericEvent.class.isAssignableFrom(eventType)) {
                Type argument = ((ParameterizedType) parameter).getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType) argument = ((ParameterizedType) argument).getRawType();
                if (argument instanceof Class) filter = argument;
            }
            this.genericFilter = filter;
            this.info = method.getAnnotation(SubscribeEvent.class);
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Listener listener : listeners) {
            if (listener.owner == target) return;
        }
        List<Listener> added = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            // Takes non-public methods too; Forge looks only at public ones.
            for (Method method : current.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (Modifier.isStatic(method.getModifiers()) != isClass) continue;
                if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
                }
                method.setAccessible(true);
                added.add(new Listener(target, isClass ? null : target, method));
            }
            if (isClass) break;
        }
        listeners.addAll(added);
    }

    public void unregister(Object target) {
        listeners.removeIf(listener -> listener.owner == target);
    }

    /** Returns whether the event was cancelled. */
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener listener : listeners) {
            if (!listener.eventType.isInstance(event)) continue;
            if (listener.genericFilter != null && event instanceof GenericEvent
                    && listener.genericFilter != ((GenericEvent<?>) event).getGenericType()) continue;
            matching.add(listener);
        }
        matching.sort(Comparator.comparing(listener -> listener.info.priority()));
        for (Listener listener : matching) {
            if (event.isCanceled() && !listener.info.receiveCanceled()) continue;
            try {
                listener.method.invoke(listener.target, event);
            } catch (InvocationTargetException exception) {
                Throwable cause = exception.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException exception) {
                throw new RuntimeException(exception);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
