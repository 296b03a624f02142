// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.registry.EntityEntry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.registry;

import java.util.function.Function;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class EntityEntry extends IForgeRegistryEntry.Impl<EntityEntry> {

    private final Class<? extends Entity> cls;
    private final String name;
    private EntityList.EntityEggInfo egg;
    Function<World, ? extends Entity> factory;

    public EntityEntry(Class<? extends Entity> cls, String name) {
        this.cls = cls;
        this.name = name;
    }

    public Class<? extends Entity> getEntityClass() {
        return cls;
    }

    public String getName() {
        return name;
    }

    public EntityList.EntityEggInfo getEgg() {
        return egg;
    }

    public void setEgg(EntityList.EntityEggInfo egg) {
        this.egg = egg;
    }

    public Entity newInstance(World world) {
        if (factory != null) return factory.apply(world);
        try {
            return cls.getConstructor(World.class).newInstance(world);
        } catch (ReflectiveOperationException exception) {
            throw new RuntimeException(exception);
        }
    }
}
