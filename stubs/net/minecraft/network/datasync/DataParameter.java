// Stand-in for Minecraft 1.12.2's net.minecraft.network.datasync.DataParameter: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.datasync;

/**
 * Unlike Minecraft, there is no equals or hashCode by id.
 */
public class DataParameter<T> {
    private final int id;
    private final DataSerializer<T> serializer;

    public DataParameter(int id, DataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int func_187155_a() {
        return id;
    }

    public DataSerializer<T> func_187156_b() {
        return serializer;
    }
}
