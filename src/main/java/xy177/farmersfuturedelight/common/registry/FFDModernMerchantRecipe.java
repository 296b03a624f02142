/*
 * Extends MerchantRecipe with demand, a price multiplier, an experience value and a special price
 * that adjust the first cost stack. The first three travel in a sub-tag under DATA_TAG, which
 * func_77395_g writes and the tag constructor reads back. specialPrice is changed only by
 * setSpecialPrice and is not saved.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.MathHelper;
import net.minecraft.village.MerchantRecipe;

/** Keeps offer NBT compatible while clamping demand arithmetic to the int range. */
public class FFDModernMerchantRecipe extends MerchantRecipe {
  public static final String DATA_TAG = "farmers_future_delight:offer";

  private int demand;
  private int specialPrice;
  private float priceMultiplier = 0.05F;
  private int villagerExperience = 1;

  public FFDModernMerchantRecipe(NBTTagCompound tag) {
    super(tag);
    // Without the sub-tag the defaults stay: demand 0, multiplier 0.05, experience 1.
    if (tag.func_150297_b(DATA_TAG, 10)) {
      NBTTagCompound data = tag.func_74775_l(DATA_TAG);
      demand = data.func_74762_e("demand");
      priceMultiplier = data.func_74760_g("priceMultiplier");
      // A NaN, infinite or negative stored multiplier falls back to 0.05. Experience is floored at
      // 0, and demand is kept as read.
      if (!Float.isFinite(priceMultiplier) || priceMultiplier < 0.0F) priceMultiplier = 0.05F;
      villagerExperience = Math.max(0, data.func_74762_e("experience"));
    }
  }

  @Override
  public ItemStack func_77394_a() {
    ItemStack base = super.func_77394_a();
    if (base.func_190926_b()) return base;
    // Example: base count 10, demand 4, multiplier 0.05 gives 2.0, so an increase of 2; negative
    // demand gives 0. With specialPrice -3 the long sum is 9, then clamped between 1 and
    // func_77976_d.
    int demandIncrease = Math.max(0, MathHelper.func_76141_d(
        (float) base.func_190916_E() * demand * priceMultiplier));
    long cost = (long) base.func_190916_E() + demandIncrease + specialPrice;
    int count = (int) Math.max(1L, Math.min(base.func_77976_d(), cost));
    if (count == base.func_190916_E()) return base;
    ItemStack result = base.func_77946_l();
    result.func_190920_e(count);
    return result;
  }

  public ItemStack getBaseCost() { return super.func_77394_a(); }
  public int getDemand() { return demand; }
  public void updateDemand() {
    // Example: demand 0, func_180321_e 3, func_180320_f 10 gives 0 + 3 - 7 = -4; the long result
    // is clamped to the int range.
    long updated = (long) demand + func_180321_e()
        - (func_180320_f() - func_180321_e());
    demand = (int) Math.max(Integer.MIN_VALUE,
        Math.min(Integer.MAX_VALUE, updated));
  }
  public void resetUses() {
    NBTTagCompound compound = super.func_77395_g();
    compound.func_74768_a("uses", 0);
    super.func_77390_a(compound);
  }
  public int getVillagerExperience() { return villagerExperience; }
  public float getPriceMultiplier() { return priceMultiplier; }
  public void setSpecialPrice(int adjustment) { specialPrice = adjustment; }

  @Override
  public NBTTagCompound func_77395_g() {
    NBTTagCompound compound = super.func_77395_g();
    NBTTagCompound data = new NBTTagCompound();
    data.func_74768_a("demand", demand);
    data.func_74776_a("priceMultiplier", priceMultiplier);
    data.func_74768_a("experience", villagerExperience);
    // specialPrice is not written, so a recipe rebuilt from this tag starts at 0 until
    // setSpecialPrice runs.
    compound.func_74782_a(DATA_TAG, data);
    return compound;
  }
}
