// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityXPOrb: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityXPOrb extends Entity {
    public EntityXPOrb(World world) {
        super(world);
    }

    public int field_70530_e;

    public EntityXPOrb(World world, double x, double y, double z, int expValue) {
        this(world);
        func_70107_b(x, y, z);
        field_70530_e = expValue;
    }

    public int func_70526_d() {
        return field_70530_e;
    }

    public static int func_70527_a(int expValue) {
        return expValue >= 2477 ? 2477 : expValue >= 1237 ? 1237 : expValue >= 617 ? 617 : expValue >= 307 ? 307 : expValue >= 149 ? 149
            : expValue >= 73 ? 73 : expValue >= 37 ? 37 : expValue >= 17 ? 17 : expValue >= 7 ? 7 : expValue >= 3 ? 3 : 1;
    }
}
