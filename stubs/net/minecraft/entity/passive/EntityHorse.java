// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityHorse: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntityHorse extends AbstractHorse {
    public EntityHorse(World world) {
        super(world);
    }

    public int func_110202_bQ() { return 0; }  // getHorseVariant

    public HorseArmorType func_184783_dl() {
        return HorseArmorType.NONE;
    }
}
