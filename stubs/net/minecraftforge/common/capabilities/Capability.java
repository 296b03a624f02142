// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.capabilities.Capability: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    @SuppressWarnings("unchecked")
    public <R> R cast(T instance) {
        return (R) instance;
    }
}
