/*
 * Drives a loom screen with these slots: 0 takes a banner, 1 a dye, 2 an optional pattern source,
 * 3 shows the patterned result, and 4–30 and 31–39 are the player's main rows and hotbar. Any
 * change to the three inputs rebuilds the list of selectable patterns and then the preview,
 * through refresh and updateResult. The client picks a pattern by sending its list index as a
 * button id. The selected index (data id 0) and the layer limit (data id 1) are pushed to
 * listeners when they change. Taking the result consumes one banner, one dye and, unless the
 * source is a pattern item, one pattern ingredient.
 */
package xy177.farmersfuturedelight.common.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.BannerPattern;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.oredict.DyeUtils;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.item.ItemBannerPattern;
import xy177.farmersfuturedelight.common.registry.FFDBannerPatterns;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class ContainerLoom extends ContainerWorkstation
{
    private final InventoryBasic inputs = new InventoryBasic("loom", false, 3);
    private final InventoryBasic output = new InventoryBasic("loom_result", false, 1);
    private final InventoryPlayer playerInventory;
    private final World world;
    private final BlockPos pos;
    /**
     * Replaced by a new list on every refresh; the indices the client sends refer to this list.
     */
    private List<BannerPattern> selectablePatterns = new ArrayList<>();
    /**
     * -1 means nothing is selected; refresh keeps the previous pattern selected if the new list
     * still offers it.
     */
    private int selectedIndex = -1;
    /**
     * syncedSelectedIndex and syncedLayerLimit hold the values last sent to listeners; starting at
     * -1 forces a send on the first sync pass.
     */
    private int syncedSelectedIndex = -1;
    /**
     * Largest number of existing layers a banner may have for one more to be added; the server
     * polls it from FFDBannerPatterns.
     */
    private int layerLimit = FFDBannerPatterns.getLayerLimit();
    private int syncedLayerLimit = -1;

    public ContainerLoom(InventoryPlayer playerInventory, World world, BlockPos pos)
    {
        super(4);
        this.playerInventory = playerInventory;
        this.world = world;
        this.pos = pos;
        // Every change to the inputs inventory rebuilds the pattern list and the result, so the
        // slots and the take handler do not call refresh themselves.
        this.inputs.func_110134_a(inventory -> this.refresh());

        this.func_75146_a(new Slot(this.inputs, 0, 13, 26)
        {
            public boolean func_75214_a(ItemStack stack)
            {
                return stack.func_77973_b() == Items.field_179564_cE;
            }
        });
        this.func_75146_a(new Slot(this.inputs, 1, 33, 26)
        {
            public boolean func_75214_a(ItemStack stack)
            {
                return dyeColor(stack) != null;
            }
        });
        this.func_75146_a(new Slot(this.inputs, 2, 23, 45)
        {
            public boolean func_75214_a(ItemStack stack)
            {
                return isPatternInput(stack);
            }
        });
        this.func_75146_a(new ResultSlot());

        // Player slots start at container index 4 (main rows 4–30, hotbar 31–39), and the
        // shift-click ranges depend on this.
        for (int row = 0; row < 3; ++row)
        {
            for (int column = 0; column < 9; ++column)
            {
                this.func_75146_a(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }

        for (int column = 0; column < 9; ++column)
        {
            this.func_75146_a(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
        // Builds the list and result once, since the listener only fires on later changes.
        refresh();
    }

    public List<BannerPattern> getSelectablePatterns()
    {
        return this.selectablePatterns;
    }

    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    public int getLayerLimit()
    {
        return this.layerLimit;
    }

    private static boolean isPatternInput(ItemStack stack)
    {
        // Accepts a pattern item, or any stack that FFDBannerPatterns maps to at least one
        // pattern.
        return stack.func_77973_b() instanceof ItemBannerPattern || !FFDBannerPatterns.ingredientPatterns(stack).isEmpty();
    }

    public ItemStack getBanner()
    {
        return this.inputs.func_70301_a(0);
    }

    public ItemStack getDye()
    {
        return this.inputs.func_70301_a(1);
    }

    public ItemStack getPattern()
    {
        return this.inputs.func_70301_a(2);
    }

    public void func_75132_a(IContainerListener listener)
    {
        super.func_75132_a(listener);
        // A newly attached listener gets both current values at once, whatever the synced copies
        // hold.
        listener.func_71112_a(this, 1, this.layerLimit);
        listener.func_71112_a(this, 0, this.selectedIndex);
    }

    public void func_75142_b()
    {
        if (!this.world.field_72995_K)
        {
            // Picks up a changed config limit on the server and recomputes the preview with it.
            int limit = FFDBannerPatterns.getLayerLimit();
            if (this.layerLimit != limit)
            {
                this.layerLimit = limit;
                updateResult();
            }
        }
        super.func_75142_b();
        // Each value is broadcast only when it differs from the last one sent.
        if (this.syncedLayerLimit != this.layerLimit)
        {
            for (IContainerListener listener : this.field_75149_d)
            {
                listener.func_71112_a(this, 1, this.layerLimit);
            }
            this.syncedLayerLimit = this.layerLimit;
        }
        if (this.syncedSelectedIndex != this.selectedIndex)
        {
            for (IContainerListener listener : this.field_75149_d)
            {
                listener.func_71112_a(this, 0, this.selectedIndex);
            }
            this.syncedSelectedIndex = this.selectedIndex;
        }
    }

    public void func_75137_b(int id, int value)
    {
        if (id == 0)
        {
            this.selectedIndex = value;
            // The client recomputes its own preview from the synced selection.
            updateResult();
        }
        else if (id == 1)
        {
            // A negative synced limit is clamped to 0, which allows no new layers at all.
            this.layerLimit = Math.max(0, value);
            updateResult();
        }
    }

    public boolean func_75140_a(EntityPlayer player, int index)
    {
        // The button id is a pattern index. It is refused when there is no banner, no recognised
        // dye, or the index is out of range, e.g. 3 when three patterns are offered.
        if (!func_75145_c(player) || index < 0 || index >= this.selectablePatterns.size() || this.inputs.func_70301_a(0).func_190926_b() || dyeColor(this.inputs.func_70301_a(1)) == null)
        {
            return false;
        }
        this.selectedIndex = index;
        updateResult();
        return true;
    }

    public boolean func_75145_c(EntityPlayer player)
    {
        // The loom block must still be at pos, and the player must be within 8 blocks of its
        // centre (64 is that distance squared).
        return this.world.func_180495_p(this.pos).func_177230_c() == FFDBlocks.LOOM && player.func_70092_e(this.pos.func_177958_n() + 0.5D, this.pos.func_177956_o() + 0.5D, this.pos.func_177952_p() + 0.5D) <= 64.0D;
    }

    public boolean func_94531_b(Slot slot)
    {
        // The result slot is excluded from drag placement.
        return slot.field_75222_d != 3 && super.func_94531_b(slot);
    }

    public boolean func_94530_a(ItemStack stack, Slot slot)
    {
        // The result inventory is excluded from the parent's merge check, so the preview is never
        // gathered into another stack.
        return slot.field_75224_c != this.output && super.func_94530_a(stack, slot);
    }

    public ItemStack func_82846_b(EntityPlayer player, int index)
    {
        if (index < 0 || index >= this.field_75151_b.size())
        {
            return ItemStack.field_190927_a;
        }

        Slot slot = this.field_75151_b.get(index);
        if (!slot.func_75216_d())
        {
            return ItemStack.field_190927_a;
        }

        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();

        if (index == 3)
        {
            // The result moves only if the player slots can hold all of it: an empty slot counts
            // as a full max stack, and a stack with the same item and tags counts as its free
            // space.
            int room = 0;
            for (int slotIndex = 4; slotIndex < 40; ++slotIndex)
            {
                ItemStack existing = this.field_75151_b.get(slotIndex).func_75211_c();
                if (existing.func_190926_b())
                {
                    room += stack.func_77976_d();
                }
                else if (ItemStack.func_179545_c(existing, stack) && ItemStack.func_77970_a(existing, stack))
                {
                    room += Math.max(0, stack.func_77976_d() - existing.func_190916_E());
                }
            }
            if (room < stack.func_190916_E() || !this.func_75135_a(stack, 4, 40, true))
            {
                return ItemStack.field_190927_a;
            }
            // After the merge, the take handler consumes the inputs.
            slot.func_75220_a(stack, original);
            slot.func_190901_a(player, stack);
        }
        else if (index < 3)
        {
            if (!this.func_75135_a(stack, 4, 40, true))
            {
                return ItemStack.field_190927_a;
            }
        }
        else
        {
            // A player stack goes to the input slot its kind matches (banner to 0, dye to 1,
            // pattern source to 2). If that slot is full, the transfer stops and does not fall
            // back to moving between the main rows and the hotbar.
            if (stack.func_77973_b() == Items.field_179564_cE)
            {
                if (!this.func_75135_a(stack, 0, 1, false))
                {
                    return ItemStack.field_190927_a;
                }
            }
            else if (dyeColor(stack) != null)
            {
                if (!this.func_75135_a(stack, 1, 2, false))
                {
                    return ItemStack.field_190927_a;
                }
            }
            else if (isPatternInput(stack))
            {
                if (!this.func_75135_a(stack, 2, 3, false))
                {
                    return ItemStack.field_190927_a;
                }
            }
            else if (index < 31)
            {
                // Other items move between the main rows (4–30) and the hotbar (31–39).
                if (!this.func_75135_a(stack, 31, 40, false))
                {
                    return ItemStack.field_190927_a;
                }
            }
            else if (!this.func_75135_a(stack, 4, 31, false))
            {
                return ItemStack.field_190927_a;
            }
        }

        // For the result slot, the emptied stack is not written back. On the server the take
        // handler has already consumed inputs and refreshed slot 3 with a new result, which
        // clearing would erase.
        if (stack.func_190926_b() && index != 3)
        {
            slot.func_75215_d(ItemStack.field_190927_a);
        }
        else
        {
            slot.func_75218_e();
        }

        if (stack.func_190916_E() == original.func_190916_E())
        {
            return ItemStack.field_190927_a;
        }

        // The result slot already ran its take handler above, so the handler is not run a second
        // time.
        if (index != 3)
        {
            slot.func_190901_a(player, stack);
        }
        return original;
    }

    public void func_75134_a(EntityPlayer player)
    {
        super.func_75134_a(player);
        if (!player.field_70170_p.field_72995_K)
        {
            // Only on the server, the banner, dye and pattern inputs return to the player and the
            // preview is dropped.
            this.func_193327_a(player, player.field_70170_p, this.inputs);
            this.output.func_174888_l();
        }
    }

    private void refresh()
    {
        // Remembers the selected pattern itself rather than its index, because its position can
        // change in the rebuilt list.
        BannerPattern previous = this.selectedIndex >= 0 && this.selectedIndex < this.selectablePatterns.size() ? this.selectablePatterns.get(this.selectedIndex) : null;
        this.selectablePatterns = new ArrayList<>();

        ItemStack pattern = this.inputs.func_70301_a(2);
        // A pattern item offers exactly its own pattern, and another pattern source offers
        // whatever FFDBannerPatterns maps it to. With slot 2 empty, every pattern is offered
        // except BASE, GLOBE, PIGLIN and those for which func_190999_e returns true.
        if (pattern.func_77973_b() instanceof ItemBannerPattern)
        {
            this.selectablePatterns.add(((ItemBannerPattern) pattern.func_77973_b()).getPattern());
        }
        else if (!pattern.func_190926_b())
        {
            this.selectablePatterns.addAll(FFDBannerPatterns.ingredientPatterns(pattern));
        }
        else
        {
            for (BannerPattern candidate : BannerPattern.values())
            {
                if (candidate != BannerPattern.BASE && candidate != FFDBannerPatterns.GLOBE && candidate != FFDBannerPatterns.PIGLIN && !candidate.func_190999_e())
                {
                    this.selectablePatterns.add(candidate);
                }
            }
        }

        // A lone option is selected automatically; otherwise the previous pattern's new index is
        // used, or -1 when the new list does not contain it.
        this.selectedIndex = this.selectablePatterns.size() == 1 ? 0 : this.selectablePatterns.indexOf(previous);
        updateResult();
    }

    private void updateResult()
    {
        ItemStack banner = this.inputs.func_70301_a(0);
        ItemStack dye = this.inputs.func_70301_a(1);
        EnumDyeColor color = dyeColor(dye);
        ItemStack result = ItemStack.field_190927_a;
        // A preview needs a banner, a recognised dye and a valid selection; otherwise slot 3 is
        // emptied.
        if (!banner.func_190926_b() && color != null && this.selectedIndex >= 0 && this.selectedIndex < this.selectablePatterns.size())
        {
            // Works on a copy of the banner's tag, so the input banner stays unchanged until the
            // result is taken.
            NBTTagCompound rootTag = banner.func_77978_p() == null ? new NBTTagCompound() : banner.func_77978_p().func_74737_b();
            NBTTagCompound blockEntityTag = rootTag.func_74775_l("BlockEntityTag");
            // Reads compound entries (tag type 10). A missing BlockEntityTag or list comes back as
            // a fresh object, which is why both are stored back below.
            NBTTagList list = blockEntityTag.func_150295_c("Patterns", 10);
            // The limit counts existing layers: with a limit of 6, a banner with 5 layers gets a
            // sixth, while one with 6 layers gives no result.
            if (list.func_74745_c() < this.layerLimit)
            {
                NBTTagCompound layer = new NBTTagCompound();
                layer.func_74778_a("Pattern", this.selectablePatterns.get(this.selectedIndex).func_190993_b());
                layer.func_74768_a("Color", color.func_176767_b());
                list.func_74742_a(layer);
                blockEntityTag.func_74782_a("Patterns", list);
                rootTag.func_74782_a("BlockEntityTag", blockEntityTag);
                result = banner.func_77946_l();
                // The result is always a single banner, even when slot 0 holds more.
                result.func_190920_e(1);
                result.func_77982_d(rootTag);
            }
        }
        this.output.func_70299_a(0, result);
    }

    private static EnumDyeColor dyeColor(ItemStack stack)
    {
        if (stack.func_190926_b())
        {
            return null;
        }
        // This mod's four dyes map straight to their colors.
        if (stack.func_77973_b() == FFDItems.WHITE_DYE)
        {
            return EnumDyeColor.WHITE;
        }
        if (stack.func_77973_b() == FFDItems.BLACK_DYE)
        {
            return EnumDyeColor.BLACK;
        }
        if (stack.func_77973_b() == FFDItems.BLUE_DYE)
        {
            return EnumDyeColor.BLUE;
        }
        if (stack.func_77973_b() == FFDItems.BROWN_DYE)
        {
            return EnumDyeColor.BROWN;
        }
        // Unless legacyDyeCompatibility is on, the vanilla dye item whose metadata maps to white,
        // black, blue or brown is refused, so only the mod's own dyes supply those colors.
        if (stack.func_77973_b() == Items.field_151100_aR && !FFDConfig.legacyDyeCompatibility)
        {
            EnumDyeColor color = EnumDyeColor.func_176766_a(stack.func_77960_j());
            if (color == EnumDyeColor.WHITE || color == EnumDyeColor.BLACK || color == EnumDyeColor.BLUE || color == EnumDyeColor.BROWN)
            {
                return null;
            }
        }
        // Any other stack is resolved through Forge's DyeUtils, and null means the stack is not a
        // dye.
        return DyeUtils.colorFromStack(stack).orElse(null);
    }

    private class ResultSlot extends Slot
    {
        private ResultSlot()
        {
            super(ContainerLoom.this.output, 0, 143, 57);
        }

        public ItemStack func_75209_a(int amount)
        {
            // Always takes the whole result, whatever amount is asked for.
            return super.func_75209_a(this.func_75211_c().func_190916_E());
        }

        public boolean func_75214_a(ItemStack stack)
        {
            return false;
        }

        public ItemStack func_190901_a(EntityPlayer player, ItemStack stack)
        {
            // Inputs change only on the server.
            if (!player.field_70170_p.field_72995_K)
            {
                ItemStack pattern = ContainerLoom.this.inputs.func_70301_a(2);
                // Pattern items are kept, while any other pattern source loses one item per take.
                if (!pattern.func_190926_b() && !(pattern.func_77973_b() instanceof ItemBannerPattern))
                {
                    // The container item is worked out from a one-item copy before the stack
                    // shrinks, so it is still available if this was the last item.
                    ItemStack consumed = pattern.func_77946_l();
                    consumed.func_190920_e(1);
                    ItemStack remainder = ForgeHooks.getContainerItem(consumed);
                    pattern.func_190918_g(1);
                    if (!remainder.func_190926_b())
                    {
                        // If the ingredient ran out, its remainder takes its place in slot 2;
                        // otherwise the remainder goes to the player's inventory, or is dropped if
                        // it does not fit.
                        if (pattern.func_190926_b())
                        {
                            ContainerLoom.this.inputs.func_70299_a(2, remainder);
                        }
                        else if (!player.field_71071_by.func_70441_a(remainder))
                        {
                            player.func_71019_a(remainder, false);
                        }
                    }
                }
                ContainerLoom.this.inputs.func_70301_a(0).func_190918_g(1);
                ContainerLoom.this.inputs.func_70301_a(1).func_190918_g(1);
                // Marking the inputs dirty fires the listener, which rebuilds the pattern list and
                // the next result from the reduced inputs.
                ContainerLoom.this.inputs.func_70296_d();
                ContainerLoom.this.world.func_184133_a(null, ContainerLoom.this.pos, FFDSounds.LOOM_TAKE_RESULT, SoundCategory.BLOCKS, 1.0F, 1.0F);
            }
            return super.func_190901_a(player, stack);
        }
    }
}
