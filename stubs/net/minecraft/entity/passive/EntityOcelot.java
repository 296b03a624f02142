// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityOcelot: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;
public class EntityOcelot extends EntityTameable {
    public EntityOcelot(World world) {
        super(world);
    }

    /**
     * Always 0 here, even after func_70912_b.
     */
    public int func_70913_u() { return 0; }  // getTameSkin

    private int tameSkin;

    public void func_70912_b(int skinId) {
        tameSkin = skinId;
    }

    @Override
    public EntityOcelot func_90011_a(EntityAgeable ageable) {
        return new EntityOcelot(field_70170_p);
    }
}
