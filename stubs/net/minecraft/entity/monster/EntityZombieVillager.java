// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityZombieVillager: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class EntityZombieVillager extends EntityZombie {
    public EntityZombieVillager(World world) {
        super(world);
    }

    private net.minecraftforge.fml.common.registry.VillagerRegistry.VillagerProfession prof;
    private int field_82234_d;

    public boolean func_82230_o() { return field_82234_d > 0; }  // isConverting

    /** Starts the cure: the zombie converts after the given ticks. */
    public void func_191991_a(java.util.UUID converter, int ticks) {  // startConverting
        // Only sets the timer, which nothing here counts down; Minecraft also records the
        // converter.
        field_82234_d = ticks;
    }

    public net.minecraftforge.fml.common.registry.VillagerRegistry.VillagerProfession getForgeProfession() {
        return prof;
    }

    public void setForgeProfession(net.minecraftforge.fml.common.registry.VillagerRegistry.VillagerProfession profession) {
        this.prof = profession;
    }
}
