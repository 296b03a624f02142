// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityLlama: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IRangedAttackMob;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
public class EntityLlama extends AbstractChestHorse {
    public EntityLlama(World world) {
        super(world);
    }

    public boolean func_190717_dN() { return false; }  // hasColor
    public int func_190719_dM() { return 0; }  // getVariant

    private int strength = 1;
    private boolean didSpit;

    public int func_190707_dL() {
        return strength;
    }

    public void func_190706_p(int strength) {
        this.strength = Math.max(1, Math.min(5, strength));
    }

    public void func_184724_a(boolean didSpit) {
        this.didSpit = didSpit;
    }

    /**
     * This is empty, while the game's llama spits at the target.
     */
    public void func_82196_d(EntityLivingBase target, float distanceFactor) {
    }

    @Override
    public EntityLlama func_90011_a(EntityAgeable ageable) {
        return new EntityLlama(field_70170_p);
    }

    /**
     * This gives no loot table, unlike the game's llama.
     */
    @Override
    protected ResourceLocation func_184647_J() {
        return null;
    }
}
