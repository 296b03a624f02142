// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityHorse: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntityHorse extends AbstractHorse {
    // Forge's horse armour parameter.
    private static final net.minecraft.network.datasync.DataParameter<net.minecraft.item.ItemStack> HORSE_ARMOR_STACK =
            net.minecraft.network.datasync.EntityDataManager.func_187226_a(EntityHorse.class, net.minecraft.network.datasync.DataSerializers.field_187196_f);

    public EntityHorse(World world) {
        super(world);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_187214_a(HORSE_ARMOR_STACK, net.minecraft.item.ItemStack.field_190927_a);
    }

    public int func_110202_bQ() { return 0; }  // getHorseVariant

    /**
     * Always NONE here; Minecraft reads the worn armour.
     */
    public HorseArmorType func_184783_dl() {
        return HorseArmorType.NONE;
    }
}
