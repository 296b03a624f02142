// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.AbstractHorse: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.IInventoryChangedListener;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
public class AbstractHorse extends EntityAnimal implements IInventoryChangedListener {
    public AbstractHorse(World world) {
        super(world);
    }

    /**
     * These three animation getters always return 0, while the game's horse computes its mouth,
     * rearing and grazing poses.
     */
    public float func_110201_q(float p0) { return 0; }  // getMouthOpennessAngle
    public float func_110223_p(float p0) { return 0; }  // getRearingAmount
    public boolean func_110257_ck() { return saddled; }  // isHorseSaddled
    public float func_110258_o(float p0) { return 0; }  // getGrassEatingAmount

    protected static final IAttribute field_110271_bv = new RangedAttribute(null, "horse.jumpStrength", 0.7D, 0.0D, 2.0D);
    public int field_110278_bp;
    protected InventoryBasic field_110296_bG = new InventoryBasic("HorseChest", false, 2);
    private boolean tame;
    private boolean saddled;
    protected int field_110285_bP;

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(field_110271_bv);
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(53.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.22499999403953552D);
    }

    public boolean func_110248_bS() {
        return tame;
    }

    public void func_110234_j(boolean tame) {
        this.tame = tame;
    }

    public void func_110251_o(boolean saddled) {
        this.saddled = saddled;
    }

    public boolean func_190685_dA() {
        return true;
    }

    public boolean func_190684_dE() {
        return false;
    }

    public boolean func_190682_f(ItemStack stack) {
        return false;
    }

    /**
     * This only re-reads the saddle flag from slot 0, while the game's horse also plays the saddle
     * sound.
     */
    public void func_76316_a(IInventory inventory) {
        saddled = !field_110296_bG.func_70301_a(0).func_190926_b();
    }

    public double func_110215_cj() {
        return func_110148_a(field_110271_bv).func_111126_e();
    }

    public boolean func_184776_b() {
        return func_110257_ck();
    }

    public void func_110206_u(int jumpPower) {
        field_110285_bP = jumpPower;
    }

    public void func_184775_b(int jumpPower) {
    }

    /**
     * This opens nothing, while the game's horse opens its inventory screen.
     */
    public void func_110199_f(EntityPlayer player) {
    }

    protected void func_110237_h(EntityPlayer player) {
        player.field_70177_z = field_70177_z;
        player.field_70125_A = field_70125_A;
        if (!field_70170_p.field_72995_K) player.func_184220_m(this);
    }

    public void func_110232_cE() {
    }

    public boolean func_190678_b(EntityPlayer player, ItemStack stack) {
        return false;
    }

    protected SoundEvent func_184785_dv() {
        return null;
    }

    /**
     * This is empty, while the game's horse mixes the parents' health, jump and speed into the
     * foal.
     */
    protected void func_190681_a(EntityAgeable parent, AbstractHorse child) {
    }

    @Override
    public boolean func_174820_d(int inventorySlot, ItemStack stack) {
        return false;
    }

    @Override
    public boolean func_82171_bF() {
        return func_184179_bs() instanceof net.minecraft.entity.EntityLivingBase;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("Tame", tame);
        compound.func_74757_a("Saddle", saddled);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        tame = compound.func_74767_n("Tame");
        saddled = compound.func_74767_n("Saddle");
    }
}
