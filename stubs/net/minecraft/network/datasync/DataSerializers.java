// Stand-in for Minecraft 1.12.2's net.minecraft.network.datasync.DataSerializers: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.datasync;

public class DataSerializers {
    /**
     * These only create keys; nothing is registered or serialized.
     */
    public static final DataSerializer<Byte> field_187191_a = id -> new DataParameter<>(id, DataSerializers.field_187191_a);
    public static final DataSerializer<Integer> field_187192_b = id -> new DataParameter<>(id, DataSerializers.field_187192_b);
    public static final DataSerializer<String> field_187194_d = id -> new DataParameter<>(id, DataSerializers.field_187194_d);
    public static final DataSerializer<Boolean> field_187198_h = id -> new DataParameter<>(id, DataSerializers.field_187198_h);
    public static final DataSerializer<net.minecraft.item.ItemStack> field_187196_f = id -> new DataParameter<>(id, DataSerializers.field_187196_f);  // ITEM_STACK
}
