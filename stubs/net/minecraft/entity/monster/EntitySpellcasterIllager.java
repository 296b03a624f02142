// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntitySpellcasterIllager: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class EntitySpellcasterIllager extends AbstractIllager {
    public EntitySpellcasterIllager(World world) {
        super(world);
    }
}
