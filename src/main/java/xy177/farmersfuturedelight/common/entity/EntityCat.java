/*
 * Extends the vanilla ocelot with four values synced through the entity's data manager: coat
 * variant, collar colour, a lying flag and a relaxed flag. The coat and collar are written to and
 * read from NBT. The two flags are eased each tick into pose amounts that callers read through the
 * partial-tick getters. Interaction replaces the ocelot's own: fish tames a wild cat one time in
 * three, and the owner toggles sitting with anything else. Breeding passes one parent's coat to
 * the kitten and this cat's owner to it.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraftforge.event.ForgeEventFactory;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.entity.ai.EntityAICatRelaxOnOwner;

/**
 * The modern cat: an ocelot kind tamed with raw fish, with a coat variant, a dyeable collar, and
 * the lying and relaxing poses it takes beside its sleeping owner.
 */
public class EntityCat extends EntityOcelot {
    /**
     * Indices into this array are the stored variant numbers, so reordering or inserting entries
     * changes the coat of every saved cat; new spawns never pick the last entry.
     */
    public static final String[] VARIANTS = {"tabby", "black", "red", "siamese", "british_shorthair", "calico",
        "persian", "ragdoll", "white", "jellie", "all_black"};
    private static final DataParameter<Integer> VARIANT = EntityDataManager.func_187226_a(EntityCat.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> COLLAR_COLOR = EntityDataManager.func_187226_a(EntityCat.class, DataSerializers.field_187192_b);
    private static final DataParameter<Boolean> LYING = EntityDataManager.func_187226_a(EntityCat.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> RELAX_STATE_ONE = EntityDataManager.func_187226_a(EntityCat.class, DataSerializers.field_187198_h);
    /**
     * Each pose has a current amount and an O copy from the tick before, both kept between 0 and
     * 1; the getters blend the pair so the pose moves smoothly between ticks.
     */
    private float lieDownAmount;
    private float lieDownAmountO;
    private float lieDownAmountTail;
    private float lieDownAmountOTail;
    private float relaxStateOneAmount;
    private float relaxStateOneAmountO;

    public EntityCat(World world) {
        super(world);
        func_70105_a(0.6F, 0.7F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Defaults: coat 0 (tabby), a red collar, and both pose flags off.
        field_70180_af.func_187214_a(VARIANT, 0);
        field_70180_af.func_187214_a(COLLAR_COLOR, EnumDyeColor.RED.func_176767_b());
        field_70180_af.func_187214_a(LYING, false);
        field_70180_af.func_187214_a(RELAX_STATE_ONE, false);
    }

    @Override
    protected void func_184651_r() {
        super.func_184651_r();
        field_70714_bg.func_75776_a(5, new EntityAICatRelaxOnOwner(this));
    }

    public int getVariant() {
        return field_70180_af.func_187225_a(VARIANT);
    }

    public void setVariant(int variant) {
        // floorMod wraps any number into the array's range, so an out-of-range saved value still
        // names a coat: 11 becomes 0 (tabby) and -1 becomes 10 (all_black).
        field_70180_af.func_187227_b(VARIANT, Math.floorMod(variant, VARIANTS.length));
    }

    public String getVariantName() {
        return VARIANTS[getVariant()];
    }

    public EnumDyeColor getCollarColor() {
        return EnumDyeColor.func_176766_a(field_70180_af.func_187225_a(COLLAR_COLOR));
    }

    public void setCollarColor(EnumDyeColor color) {
        field_70180_af.func_187227_b(COLLAR_COLOR, color.func_176767_b());
    }

    public boolean isLyingWithOwner() {
        return field_70180_af.func_187225_a(LYING);
    }

    public void setLyingWithOwner(boolean lying) {
        field_70180_af.func_187227_b(LYING, lying);
    }

    public boolean isRelaxStateOne() {
        return field_70180_af.func_187225_a(RELAX_STATE_ONE);
    }

    public void setRelaxStateOne(boolean relaxed) {
        field_70180_af.func_187227_b(RELAX_STATE_ONE, relaxed);
    }

    /**
     * Linear blend of last tick and this tick: with an O of 0.30, a current 0.45 and a partial
     * tick of 0.5, it returns 0.375.
     */
    public float getLieDownAmount(float partialTicks) {
        return lieDownAmountO + (lieDownAmount - lieDownAmountO) * partialTicks;
    }

    public float getLieDownTailAmount(float partialTicks) {
        return lieDownAmountOTail + (lieDownAmountTail - lieDownAmountOTail) * partialTicks;
    }

    public float getRelaxStateOneAmount(float partialTicks) {
        return relaxStateOneAmountO + (relaxStateOneAmount - relaxStateOneAmountO) * partialTicks;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // The pose amounts ease towards the synced flags: lying takes about five ticks, the tail
        // follows more slowly, and the relaxed pose takes about ten.
        lieDownAmountO = lieDownAmount;
        lieDownAmountOTail = lieDownAmountTail;
        relaxStateOneAmountO = relaxStateOneAmount;
        // From rest, lying reaches 1 after 7 ticks (7 × 0.15 = 1.05, clamped) and drops back in 5
        // (5 × 0.22 = 1.1). The tail takes 13 ticks up and 8 down, and the relaxed pose about 10
        // up and 8 down.
        lieDownAmount = isLyingWithOwner() ? Math.min(1.0F, lieDownAmount + 0.15F) : Math.max(0.0F, lieDownAmount - 0.22F);
        lieDownAmountTail = isLyingWithOwner() ? Math.min(1.0F, lieDownAmountTail + 0.08F) : Math.max(0.0F, lieDownAmountTail - 0.13F);
        relaxStateOneAmount = isRelaxStateOne() ? Math.min(1.0F, relaxStateOneAmount + 0.1F) : Math.max(0.0F, relaxStateOneAmount - 0.13F);
    }

    @Override
    public boolean func_70877_b(ItemStack stack) {
        // Only the fish item with damage 0 or 1 counts; this one check decides taming food,
        // breeding food and whether the owner's click toggles sitting.
        return stack.func_77973_b() == Items.field_151115_aP && stack.func_77960_j() <= 1;
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (func_70909_n()) {
            // The owner toggles sitting with anything but food; food goes to breeding.
            if (func_152114_e(player) && !func_70877_b(stack)) {
                // The sit order, cleared jump and stopped path apply on the server only, yet both
                // sides return true so the click is consumed.
                if (!field_70170_p.field_72995_K) {
                    field_70911_d.func_75270_a(!func_70906_o());
                    field_70703_bu = false;
                    func_70661_as().func_75499_g();
                }
                return true;
            }
        } else if (func_70877_b(stack)) {
            // The fish is spent before the roll, so a failed try still costs one, except in
            // creative mode.
            if (!player.func_184812_l_()) stack.func_190918_g(1);
            if (!field_70170_p.field_72995_K) {
                // One try in three tames the cat, unless another mod cancels the taming.
                if (field_70146_Z.nextInt(3) == 0 && !ForgeEventFactory.onAnimalTame(this, player)) {
                    // onAnimalTame returns true when the taming is cancelled, hence the negation;
                    // a tamed cat becomes the player's and sits at once.
                    func_70903_f(true);
                    func_184754_b(player.func_110124_au());
                    field_70911_d.func_75270_a(true);
                    field_70170_p.func_72960_a(this, (byte) 7);
                } else {
                    field_70170_p.func_72960_a(this, (byte) 6);
                }
            }
            return true;
        }
        return super.func_184645_a(player, hand);
    }

    @Override
    public EntityCat func_90011_a(EntityAgeable ageable) {
        EntityCat kitten = new EntityCat(field_70170_p);
        // A kitten takes the coat of one parent at random and belongs to this cat's owner.
        EntityCat parent = ageable instanceof EntityCat && field_70146_Z.nextBoolean() ? (EntityCat) ageable : this;
        kitten.setVariant(parent.getVariant());
        // Only this cat's ownership is checked, and a tamed kitten is not set sitting.
        if (func_70909_n()) {
            kitten.func_184754_b(func_184753_b());
            kitten.func_70903_f(true);
        }
        return kitten;
    }

    @Override
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, IEntityLivingData data) {
        // A cat never has the wild ocelot's skin, so the ocelot's spawn brings no wild kittens with it.
        func_70912_b(1);
        data = super.func_180482_a(difficulty, data);
        // The all-black coat is kept for cats bred from one; new cats take any other coat.
        setVariant(field_70146_Z.nextInt(VARIANTS.length - 1));
        return data;
    }

    @Override
    protected ResourceLocation func_184647_J() {
        return FFDEntityLootTables.CAT;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("CatType", getVariant());
        compound.func_74774_a("CollarColor", (byte) getCollarColor().func_176767_b());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // A missing CatType reads as 0, so the cat loads as tabby; the collar is replaced only
        // when its tag exists, so otherwise the red default stays.
        setVariant(compound.func_74762_e("CatType"));
        if (compound.func_150297_b("CollarColor", 99)) setCollarColor(EnumDyeColor.func_176766_a(compound.func_74771_c("CollarColor")));
    }
}
