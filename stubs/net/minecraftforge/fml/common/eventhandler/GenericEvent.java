// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.eventhandler.GenericEvent: an event for one type, such as
// the registry events; handlers declared for another type argument do not receive it.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Type;

public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
