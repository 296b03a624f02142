// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityList: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.EntityRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class EntityList {

    public static ResourceLocation func_191301_a(Entity entity) {
        EntityEntry entry = EntityRegistry.getEntry(entity.getClass());
        return entry == null ? null : entry.getRegistryName();
    }

    public static boolean func_180123_a(Entity entity, ResourceLocation id) {
        ResourceLocation key = func_191301_a(entity);
        return key != null && key.equals(id);
    }

    public static Entity func_188429_b(ResourceLocation id, World world) {
        EntityEntry entry = ForgeRegistries.ENTITIES.getValue(id);
        return entry == null ? null : entry.newInstance(world);
    }

    public static Entity func_75615_a(NBTTagCompound compound, World world) {
        // Unlike the game, the stub neither logs an unknown id nor catches a failing read, which
        // the game turns into a null result.
        Entity entity = func_188429_b(new ResourceLocation(compound.func_74779_i("id")), world);
        if (entity != null) entity.func_70020_e(compound);
        return entity;
    }

    public static class EntityEggInfo {
        public final ResourceLocation field_75613_a;
        public final int field_75611_b;
        public final int field_75612_c;

        public EntityEggInfo(ResourceLocation id, int primaryColor, int secondaryColor) {
            field_75613_a = id;
            field_75611_b = primaryColor;
            field_75612_c = secondaryColor;
        }
    }
}
