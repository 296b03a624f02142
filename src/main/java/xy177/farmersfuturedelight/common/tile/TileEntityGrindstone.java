/*
 * Works as a two-slot grindstone inventory that works out its output from the slot contents each
 * time it is asked, and never stores that output. A custom recipe matching the occupied slots
 * comes first. Failing that, a lone enchanted item loses its non-curse enchantments, or two items
 * of the same kind are combined with pooled durability and their enchantments merged, then
 * stripped the same way. takeResult checks the output again, works out the experience from the
 * inputs before it empties both slots, then spawns orbs and plays a sound. It does not return the
 * output itself. Slot changes made through the inventory methods and takeResult go through
 * markDirty, which also sends a block update so clients get the item list through the update
 * packet and onDataPacket.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class TileEntityGrindstone extends TileEntity implements IInventory {

    /**
     * Slot 0 and slot 1 are the two inputs. getResult only produces output when each holds at most
     * one item.
     */
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(2, ItemStack.field_190927_a);

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // The tile entity survives a block-state change and is replaced only when the block itself
        // changes.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    // ==================== 合成结果计算 ====================

    public ItemStack getResult() {
        ItemStack stack1 = items.get(0);
        ItemStack stack2 = items.get(1);

        if (stack1.func_190926_b() && stack2.func_190926_b()) {
            return ItemStack.field_190927_a;
        }

        // A stack of more than one item blocks any output, so two swords in slot 0 give nothing.
        if (stack1.func_190916_E() > 1 || stack2.func_190916_E() > 1) {
            return ItemStack.field_190927_a;
        }

        // 自定义磨石配方优先
        WorkstationRecipes.Recipe custom = getCustomRecipe();
        if (custom != null) {
            return custom.assemble(customInputs());
        }

        // With one slot filled, only an enchanted item gives output. It works on a copy so the
        // slot's stack is left untouched.
        if (stack1.func_190926_b() || stack2.func_190926_b()) {
            ItemStack single = stack1.func_190926_b() ? stack2 : stack1;
            if (EnchantmentHelper.func_82781_a(single).isEmpty()) {
                return ItemStack.field_190927_a;
            }
            return removeNonCurses(single.func_77946_l());
        }

        if (stack1.func_77973_b() != stack2.func_77973_b()) {
            return ItemStack.field_190927_a;
        }

        // Both items use the larger maximum durability. remainingDmg adds both items' remaining
        // durability plus a 5% bonus. For a maximum of 250 and damages of 100 and 200, that is 150
        // + 50 + 12 = 212, so the damage becomes 250 - 212 = 38. If the total exceeds the maximum,
        // the damage is clamped to 0.
        int totalMaxDmg = Math.max(stack1.func_77958_k(), stack2.func_77958_k());
        int remainingDmg = totalMaxDmg - stack1.func_77952_i() + totalMaxDmg - stack2.func_77952_i() + totalMaxDmg * 5 / 100;

        int resultCount;
        // An item without durability combines only if it stacks to at least 2 and both stacks pass
        // ItemStack's equality check. The output is then 2 items.
        if (!stack1.func_77984_f()) {
            if (stack1.func_77976_d() >= 2 && ItemStack.func_77989_b(stack1, stack2)) {
                resultCount = 2;
            } else {
                return ItemStack.field_190927_a;
            }
        } else {
            resultCount = 1;
        }

        // The output copies slot 0, keeping its tag data, and only the enchantments of slot 1 are
        // merged in.
        ItemStack result = stack1.func_77946_l();
        result.func_190920_e(resultCount);

        if (result.func_77984_f()) {
            result.func_77964_b(Math.max(totalMaxDmg - remainingDmg, 0));
        }

        mergeEnchantments(result, stack2);
        return removeNonCurses(result);
    }

    /**
     * Merges in each enchantment from other. A curse already on the output is skipped. Equal
     * levels go up by one while below the maximum, so Sharpness 2 + 2 becomes 3. A higher level
     * from other replaces the lower, so 2 + 4 becomes 4. New enchantments are added. Because
     * removeNonCurses runs afterwards in getResult, only the merged curse entries end up on the
     * output.
     */
    private static void mergeEnchantments(ItemStack result, ItemStack other) {
        // The map is copied into a HashMap before it is changed, and the result is written back
        // onto the stack at the end.
        Map<Enchantment, Integer> resultEnchants = new HashMap<>(EnchantmentHelper.func_82781_a(result));
        Map<Enchantment, Integer> otherEnchants = EnchantmentHelper.func_82781_a(other);

        for (Map.Entry<Enchantment, Integer> entry : otherEnchants.entrySet()) {
            Enchantment enchant = entry.getKey();
            int otherLevel = entry.getValue();
            Integer resultLevel = resultEnchants.get(enchant);

            if (enchant.func_190936_d() && resultLevel != null) {
                continue;
            }

            if (resultLevel != null) {
                if (resultLevel == otherLevel && otherLevel < enchant.func_77325_b()) {
                    resultEnchants.put(enchant, otherLevel + 1);
                } else if (otherLevel > resultLevel) {
                    resultEnchants.put(enchant, otherLevel);
                }
            } else {
                resultEnchants.put(enchant, otherLevel);
            }
        }
        EnchantmentHelper.func_82782_a(resultEnchants, result);
    }

    /**
     * Keeps only curse enchantments on the stack. An enchanted book left with none becomes a plain
     * book with the same count. It keeps the rest of its tag data but drops both enchantment keys.
     */
    private static ItemStack removeNonCurses(ItemStack stack) {
        Map<Enchantment, Integer> enchants = new HashMap<>(EnchantmentHelper.func_82781_a(stack));
        enchants.entrySet().removeIf(entry -> !entry.getKey().func_190936_d());
        EnchantmentHelper.func_82782_a(enchants, stack);

        if (stack.func_77973_b() == Items.field_151134_bR && enchants.isEmpty()) {
            ItemStack enchanted = new ItemStack(Items.field_151122_aG, stack.func_190916_E());
            NBTTagCompound nbt = stack.func_77978_p();
            if (nbt != null) {
                nbt.func_82580_o("StoredEnchantments");
                nbt.func_82580_o("ench");
                enchanted.func_77982_d(nbt);
            }
            stack = enchanted;
        }

        // The repair cost is 2^n - 1 for the n remaining curses: 0 curses give 0, and 2 curses
        // give 3.
        int repairCost = 0;
        for (int i = 0; i < enchants.size(); i++) {
            repairCost = repairCost * 2 + 1;
        }
        stack.func_82841_c(repairCost);

        return stack;
    }

    /**
     * Must run while the slots still hold the inputs. For a custom recipe, the whole part of the
     * float is always given and the fraction is a chance of one more, so 1.3 gives 1, or 2 with a
     * 30% chance. Otherwise it halves the summed enchantment value and rounds up to i, then adds a
     * random 0..i-1. A sum of 15 gives i = 8 and a result of 8..15. The check for xp <= 0 keeps
     * nextInt from receiving zero.
     */
    private int getExperienceAmount() {
        WorkstationRecipes.Recipe custom = getCustomRecipe();
        if (custom != null) {
            float exp = custom.getExperience();
            int amount = (int) exp;
            if (field_145850_b.field_73012_v.nextFloat() < exp - amount) {
                amount++;
            }
            return amount;
        }

        int xp = getExperienceFrom(items.get(0)) + getExperienceFrom(items.get(1));
        if (xp <= 0) return 0;
        int i = MathHelper.func_76123_f(xp / 2.0F);
        return i + field_145850_b.field_73012_v.nextInt(i);
    }

    /**
     * Adds each non-curse enchantment's minimum enchantability at its level. Curses give no
     * experience.
     */
    private static int getExperienceFrom(ItemStack stack) {
        int xp = 0;
        for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.func_82781_a(stack).entrySet()) {
            if (!entry.getKey().func_190936_d()) {
                xp += entry.getKey().func_77321_a(entry.getValue());
            }
        }
        return xp;
    }

    // ==================== 自定义配方查询 ====================

    private WorkstationRecipes.Recipe getCustomRecipe() {
        // One filled slot is looked up as a single-item grinding recipe with a one-element list.
        // Two filled slots are looked up as a two-item recipe in slot order.
        ItemStack stack1 = items.get(0);
        ItemStack stack2 = items.get(1);
        if (stack1.func_190926_b() && stack2.func_190926_b()) {
            return null;
        }
        if (stack1.func_190926_b() || stack2.func_190926_b()) {
            ItemStack single = stack1.func_190926_b() ? stack2 : stack1;
            return WorkstationRecipes.find(WorkstationRecipes.Type.GRINDING_SINGLE, Collections.singletonList(single));
        }
        return WorkstationRecipes.find(WorkstationRecipes.Type.GRINDING, Arrays.asList(stack1, stack2));
    }

    /**
     * Builds the same list shape as getCustomRecipe, so assemble receives the inputs that the
     * recipe matched.
     */
    private List<ItemStack> customInputs() {
        return items.get(0).func_190926_b() || items.get(1).func_190926_b()
                ? Collections.singletonList(items.get(0).func_190926_b() ? items.get(1) : items.get(0))
                : Arrays.asList(items.get(0), items.get(1));
    }

    // ==================== 交互 ====================

    public void takeResult(EntityPlayer player) {
        // Runs only on the server. It checks the output again, so nothing happens if the inputs no
        // longer form any.
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            if (getResult().func_190926_b()) {
                return;
            }

            // 生成经验球
            int xpAmount = getExperienceAmount();
            // The slots are cleared only after the experience is worked out, because
            // getExperienceAmount reads them. markDirty then syncs the emptied slots to clients.
            items.set(0, ItemStack.field_190927_a);
            items.set(1, ItemStack.field_190927_a);
            func_70296_d();

            // Splits the total into orb-sized portions until it runs out, spawning each portion at
            // the block centre.
            while (xpAmount > 0) {
                int splitXP = EntityXPOrb.func_70527_a(xpAmount);
                xpAmount -= splitXP;
                field_145850_b.func_72838_d(new EntityXPOrb(field_145850_b,
                        field_174879_c.func_177958_n() + 0.5D,
                        field_174879_c.func_177956_o() + 0.5D,
                        field_174879_c.func_177952_p() + 0.5D, splitXP));
            }

            // 播放使用音效
            field_145850_b.func_184133_a(null, field_174879_c, FFDSounds.GRINDSTONE_USE,
                    SoundCategory.BLOCKS, 1.0F, 1.0F);
        }
    }

    /**
     * Spawns copies of the non-empty stacks at the block centre and empties those slots. It does
     * not call markDirty.
     */
    public void dropContents() {
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.func_190926_b()) {
                field_145850_b.func_72838_d(new EntityItem(field_145850_b,
                        field_174879_c.func_177958_n() + 0.5D,
                        field_174879_c.func_177956_o() + 0.5D,
                        field_174879_c.func_177952_p() + 0.5D, stack.func_77946_l()));
                items.set(i, ItemStack.field_190927_a);
            }
        }
    }

    // ==================== IInventory ====================

    @Override
    public int func_70302_i_() {
        return 2;
    }

    @Override
    public boolean func_191420_l() {
        return items.get(0).func_190926_b() && items.get(1).func_190926_b();
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Usable only while this tile is still the one at its position and the player is within 8
        // blocks (squared distance 64).
        return field_145850_b != null && field_145850_b.func_175625_s(field_174879_c) == this
                && player.func_70092_e(field_174879_c.func_177958_n() + 0.5D,
                        field_174879_c.func_177956_o() + 0.5D,
                        field_174879_c.func_177952_p() + 0.5D) <= 64.0D;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        if (index >= 0 && index < items.size()) {
            // Takes up to count items from the slot. It marks dirty only when something was
            // actually taken.
            ItemStack result = ItemStackHelper.func_188382_a(items, index, count);
            if (!result.func_190926_b()) {
                func_70296_d();
            }
            return result;
        }
        return ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        if (index >= 0 && index < items.size()) {
            // Removes the whole stack from the slot, marking dirty only when the slot was not
            // empty.
            ItemStack result = ItemStackHelper.func_188383_a(items, index);
            if (!result.func_190926_b()) {
                func_70296_d();
            }
            return result;
        }
        return ItemStack.field_190927_a;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < items.size()) {
            // The passed stack object itself is stored, so trimming it to 64 afterwards also trims
            // the stored stack.
            items.set(index, stack.func_190926_b() ? ItemStack.field_190927_a : stack);
            if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) {
                stack.func_190920_e(func_70297_j_());
            }
            func_70296_d();
        }
    }

    @Override
    public void func_70296_d() {
        // Besides the base behaviour, it sends a block update with flag 3 (neighbours and
        // clients), but only while this tile is still at its position.
        super.func_70296_d();
        if (field_145850_b != null && field_145850_b.func_175625_s(field_174879_c) == this) {
            field_145850_b.func_184138_a(field_174879_c, field_145850_b.func_180495_p(field_174879_c),
                    field_145850_b.func_180495_p(field_174879_c), 3);
        }
    }

    @Override
    public String func_70005_c_() {
        return "container.farmers_future_delight.grindstone";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public ITextComponent func_145748_c_() {
        return new TextComponentTranslation(func_70005_c_());
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        // Damageable or enchanted items fit in either slot. Any other item needs a single-item
        // recipe whose first ingredient matches it, or a two-item recipe whose ingredient at this
        // slot index matches. So an item matching only the second ingredient is accepted only in
        // slot 1.
        if (index < 0 || index >= 2 || stack.func_190926_b()) {
            return false;
        }

        if (stack.func_77984_f() || !EnchantmentHelper.func_82781_a(stack).isEmpty()) {
            return true;
        }

        // 先检查单物品配方
        for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(WorkstationRecipes.Type.GRINDING_SINGLE)) {
            if (recipe.getIngredients().get(0).apply(stack)) {
                return true;
            }
        }
        // 再检查双物品配方
        for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(WorkstationRecipes.Type.GRINDING)) {
            if (recipe.getIngredients().get(index).apply(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override public int func_174887_a_(int id) { return 0; }
    @Override public void func_174885_b(int id, int value) {}
    @Override public int func_174890_g() { return 0; }
    /**
     * Clearing also goes through markDirty, so clients see the empty slots.
     */
    @Override public void func_174888_l() { items.set(0, ItemStack.field_190927_a); items.set(1, ItemStack.field_190927_a); func_70296_d(); }

    @Override public void func_174889_b(EntityPlayer player) {}
    @Override public void func_174886_c(EntityPlayer player) {}

    // ==================== NBT ====================

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // Starts from a fresh empty list, so slots missing from the tag end up empty rather than
        // keeping their old stacks.
        items = NonNullList.func_191197_a(2, ItemStack.field_190927_a);
        ItemStackHelper.func_191283_b(nbt, items);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound nbt) {
        super.func_189515_b(nbt);
        ItemStackHelper.func_191282_a(nbt, items);
        return nbt;
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        // The update tag is the full save data, including both slots.
        return func_189515_b(new NBTTagCompound());
    }

    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
        // The client reads the packet through the same load path as the save data.
        func_145839_a(pkt.func_148857_g());
    }
}
