// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityZombie: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.entity.EnumCreatureAttribute;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;
public class EntityZombie extends EntityMob {
    public EntityZombie(World world) {
        super(world);
    }

    public boolean func_184734_db() { return false; }  // isArmsRaised

    private boolean child;

    @Override
    public boolean func_70631_g_() {
        return child;
    }

    public void func_82227_f(boolean childZombie) {
        child = childZombie;
    }

    @Override
    public EnumCreatureAttribute func_70668_bt() {
        return EnumCreatureAttribute.UNDEAD;
    }

    /**
     * Unlike the game's zombie, this sets no armour value and registers no reinforcement-spawn
     * chance attribute.
     */
    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(35.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.23000000417232513D);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(3.0D);
    }
}
