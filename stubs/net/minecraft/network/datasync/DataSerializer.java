// Stand-in for Minecraft 1.12.2's net.minecraft.network.datasync.DataSerializer: the kind of value a data parameter holds.
package net.minecraft.network.datasync;

/**
 * Only creates keys; no read, write or copy here.
 */
public interface DataSerializer<T> {
    DataParameter<T> func_187161_a(int id);
}
