// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityPigZombie: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import java.util.UUID;
import net.minecraft.world.World;
public class EntityPigZombie extends EntityZombie {
    public EntityPigZombie(World world) {
        super(world);
    }

    public int field_70837_d;
    public UUID field_175459_bn;
}
