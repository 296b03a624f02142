/*
 * Bundle item whose contents live in the stack's NBT as a list of item compounds plus an optional
 * selected index. Callers read a copy with contents, change it, and write it back through
 * saveContents, which also removes tags left empty. Capacity is a weight of 64. Each item weighs
 * 64 divided by its max stack size, while nested bundles and bee-holding blocks weigh more.
 * handleSlotClick turns inventory clicks into inserts and extracts, holding the item in use drops
 * stored stacks one by one, and the durability bar shows fullness.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockShulkerBox;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class ItemBundle extends Item {
    /**
     * The total weight limit: 64 items of a 64-stack item fill it, as do 16 items of a 16-stack
     * item.
     */
    private static final int CAPACITY = 64;
    private static final int MAX_PREVIEW_STACKS = 12;
    private static final int USE_DURATION = 200;
    /**
     * Added before flooring so that a value meant to land exactly on a boundary is not pushed one
     * below it by floating-point error.
     */
    private static final double ROUNDING = 1.0E-8D;
    private static final String ITEMS = "Items";
    private static final String SELECTION = "SelectedItem";

    public ItemBundle() {
        func_77625_d(1);
        // Metadata 0 is the undyed bundle; metadata 1 to 16 hold a dye color index plus one.
        func_77627_a(true);
    }

    public static boolean isBundle(ItemStack stack) {
        return !stack.func_190926_b() && stack.func_77973_b() instanceof ItemBundle;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        int color = stack.func_77960_j() - 1;
        // Metadata 0 gives color -1 and the plain key; metadata 1 to 16 append the dye's name, so
        // each dyed variant has its own key.
        return color < 0 || color >= 16 ? func_77658_a() : func_77658_a() + "." + EnumDyeColor.func_176764_b(color).func_176610_l();
    }

    @Override
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (func_194125_a(tab))
            for (int color = 0; color <= 16; color++) {
                items.add(new ItemStack(this, 1, color));
            }
    }

    /**
     * Returns a new list rebuilt from NBT that skips entries reading as empty; changes to it have
     * no effect until saveContents stores them.
     */
    public static List<ItemStack> contents(ItemStack bundle) {
        List<ItemStack> stacks = new ArrayList<>();
        NBTTagCompound tag = bundle.func_77978_p();
        if (tag != null) {
            NBTTagList items = tag.func_150295_c(ITEMS, 10);
            for (int index = 0; index < items.func_74745_c(); index++) {
                ItemStack stack = new ItemStack(items.func_150305_b(index));
                if (!stack.func_190926_b()) stacks.add(stack);
            }
        }
        return stacks;
    }

    private static void saveContents(ItemStack bundle, List<ItemStack> stacks, int selected) {
        NBTTagCompound tag = bundle.func_77978_p();
        // An empty bundle keeps neither key, and its tag is removed entirely when nothing else
        // remains in it.
        if (stacks.isEmpty()) {
            if (tag != null) {
                tag.func_82580_o(ITEMS);
                tag.func_82580_o(SELECTION);
                if (tag.func_82582_d()) bundle.func_77982_d(null);
            }
            return;
        }
        if (tag == null) {
            tag = new NBTTagCompound();
            bundle.func_77982_d(tag);
        }
        NBTTagList items = new NBTTagList();
        for (ItemStack stack : stacks) {
            items.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
        }
        tag.func_74782_a(ITEMS, items);
        // A negative selection removes the key instead of storing -1.
        setSelection(tag, selected);
    }

    private static double unitWeight(ItemStack stack) {
        // A nested bundle costs 4 plus everything inside it, so an empty bundle weighs 4 and at
        // most 16 empty ones fit.
        if (isBundle(stack)) return 4.0D + weight(contents(stack));
        NBTTagCompound blockData = stack.func_179543_a("BlockEntityTag");
        // A block entity holding at least one bee fills the whole bundle by itself.
        if (blockData != null && blockData.func_150295_c("Bees", 10).func_74745_c() > 0) return 64.0D;
        // Ordinary items weigh 64 divided by max stack size: 1 for 64-stack items, 4 for 16-stack
        // items, 64 for items that never stack.
        return 64.0D / MathHelper.func_76125_a(stack.func_77976_d(), 1, 64);
    }

    private static double weight(List<ItemStack> stacks) {
        double total = 0.0D;
        for (ItemStack stack : stacks) {
            total += unitWeight(stack) * stack.func_190916_E();
        }
        return total;
    }

    private static int insertable(List<ItemStack> stacks, ItemStack stack) {
        // Empty stacks and shulker boxes can never go in.
        if (stack.func_190926_b() || Block.func_149634_a(stack.func_77973_b()) instanceof BlockShulkerBox) return 0;
        // Free weight divided by per-item weight, floored and capped at the stack's count. With 60
        // already stored, a 16-stack item fits floor(4 / 4) = 1.
        return MathHelper.func_76125_a(MathHelper.func_76128_c((64.0D - weight(stacks) + ROUNDING) / unitWeight(stack)), 0, stack.func_190916_E());
    }

    private static void insert(ItemStack bundle, List<ItemStack> stacks, ItemStack stack, int count) {
        // The selection is read before the list changes, because selected checks the index against
        // the current size; the same number is written back.
        int selection = selected(bundle, stacks.size());
        for (int index = 0; index < stacks.size(); index++) {
            ItemStack stored = stacks.get(index);
            // Merges only into a stored stack of the same item, damage and tag that has room for
            // the whole count. The merged or new stack moves to index 0, so the most recently
            // touched entry comes first.
            if (ItemStack.func_179545_c(stored, stack) && ItemStack.func_77970_a(stored, stack) && stored.func_190916_E() + count <= stored.func_77976_d()) {
                stacks.remove(index);
                stored.func_190917_f(count);
                stacks.add(0, stored);
                saveContents(bundle, stacks, selection);
                return;
            }
        }
        // The given stack is copied and left as it was; the caller must shrink it by count itself.
        ItemStack stored = stack.func_77946_l();
        stored.func_190920_e(count);
        stacks.add(0, stored);
        saveContents(bundle, stacks, selection);
    }

    private static ItemStack remove(ItemStack bundle, List<ItemStack> stacks, int index, int count) {
        ItemStack stored = stacks.get(index);
        // Splits count off the stored stack, puts any remainder back at the front and clears the
        // selection.
        ItemStack extracted = stored.func_77979_a(count);
        stacks.remove(index);
        if (!stored.func_190926_b()) stacks.add(0, stored);
        saveContents(bundle, stacks, -1);
        return extracted;
    }

    public static int previewSize(int size) {
        // Up to 12 stacks count in full. Above 12 the limit drops to 11, and it is then reduced by
        // the cells needed to pad size to a multiple of four. Size 14: 11 - (4 - 2) % 4 = 9.
        int limit = size <= MAX_PREVIEW_STACKS ? MAX_PREVIEW_STACKS : MAX_PREVIEW_STACKS - 1;
        return Math.min(size, limit - (4 - size % 4) % 4);
    }

    public static int progressWidth(List<ItemStack> stacks) {
        // Bar width out of 94, proportional to weight: a weight of 32 gives floor(32 * 94 / 64) =
        // 47.
        return MathHelper.func_76125_a(MathHelper.func_76128_c((weight(stacks) + ROUNDING) * 94.0D / CAPACITY), 0, 94);
    }

    public static int selected(ItemStack bundle, int size) {
        NBTTagCompound tag = bundle.func_77978_p();
        if (tag == null || !tag.func_150297_b(SELECTION, 3)) return -1;
        int selected = tag.func_74762_e(SELECTION);
        // Only an int tag (type 3) inside the selectable range counts; anything else reads as no
        // selection.
        return selected >= 0 && selected < previewSize(size) ? selected : -1;
    }

    public static ItemStack selectedStack(ItemStack bundle) {
        // A non-bundle, a missing tag or a missing selection each return the empty stack without
        // reading the contents.
        if (!isBundle(bundle) || !bundle.func_77942_o() || !bundle.func_77978_p().func_150297_b(SELECTION, 3)) return ItemStack.field_190927_a;
        List<ItemStack> stacks = contents(bundle);
        int index = selected(bundle, stacks.size());
        return index < 0 ? ItemStack.field_190927_a : stacks.get(index);
    }

    public static boolean select(ItemStack bundle, int index) {
        if (!isBundle(bundle)) return false;
        NBTTagCompound tag = bundle.func_77978_p();
        // Needs an existing tag. -1 means clear, and anything lower is rejected.
        if (tag == null || index < -1) return false;
        if (index < 0) {
            // Returns true only on a real change, so callers mark the slot only then. Clearing an
            // absent selection or re-selecting the current index returns false.
            if (!tag.func_74764_b(SELECTION)) return false;
        } else if (index >= previewSize(contents(bundle).size()) || tag.func_150297_b(SELECTION, 3) && tag.func_74762_e(SELECTION) == index) return false;
        setSelection(tag, index);
        return true;
    }

    private static void setSelection(NBTTagCompound tag, int index) {
        if (index < 0) tag.func_82580_o(SELECTION);
        else tag.func_74768_a(SELECTION, index);
    }

    private static int selectedOrFirst(ItemStack bundle, int size) {
        int selected = selected(bundle, size);
        return selected < 0 ? 0 : selected;
    }

    @Nullable
    public static ItemStack handleSlotClick(Container container, int slotNumber, int button, ClickType type, EntityPlayer player) {
        // Returns null when the click is not handled here and the empty stack when it is handled;
        // spectators and out-of-range slots are never handled.
        if (player.func_175149_v() || slotNumber < 0 || slotNumber >= container.field_75151_b.size()) return null;
        Slot slot = container.func_75139_a(slotNumber);
        ItemStack cursor = player.field_71071_by.func_70445_o();
        ItemStack target = slot.func_75211_c();
        // Shift-clicking or hotkey-swapping a bundle drops its selection before the rest of the
        // handling.
        if ((type == ClickType.QUICK_MOVE || type == ClickType.SWAP) && select(target, -1)) slot.func_75218_e();
        // Only plain left (0) and right (1) pickups become bundle actions.
        if (type != ClickType.PICKUP || button != 0 && button != 1) return null;
        if (isBundle(cursor)) {
            List<ItemStack> stacks = contents(cursor);
            if (button == 0 && !target.func_190926_b()) {
                int count = insertable(stacks, target);
                // Taking the whole stack needs only permission to take from the slot; taking part
                // of it also needs the slot to accept the item.
                if (count > 0 && slot.func_82869_a(player) && (count == target.func_190916_E() || slot.func_75214_a(target))) {
                    ItemStack taken = slot.func_75209_a(count);
                    if (!taken.func_190926_b()) {
                        insert(cursor, stacks, taken, taken.func_190916_E());
                        slot.func_190901_a(player, taken);
                        playSound(player, FFDSounds.BUNDLE_INSERT);
                    }
                } else playSound(player, FFDSounds.BUNDLE_INSERT_FAIL);
                return ItemStack.field_190927_a;
            }
            if (button == 1 && target.func_190926_b()) {
                if (!stacks.isEmpty()) {
                    int index = selectedOrFirst(cursor, stacks.size());
                    ItemStack first = stacks.get(index);
                    // Moves at most what the slot allows for that item; a slot that rejects it
                    // gives 0, and the click only clears the selection.
                    int count = slot.func_75214_a(first) ? Math.min(first.func_190916_E(), slot.func_178170_b(first)) : 0;
                    if (count > 0) {
                        boolean wholeStack = count == first.func_190916_E();
                        slot.func_75215_d(remove(cursor, stacks, index, count));
                        // The sound plays only when the whole stored stack leaves; a partial move
                        // is silent.
                        if (wholeStack) playSound(player, FFDSounds.BUNDLE_REMOVE_ONE);
                    } else select(cursor, -1);
                }
                return ItemStack.field_190927_a;
            }
        }
        if (isBundle(target)) {
            // Left-clicking a bundle with an empty hand clears its selection, then falls through
            // unhandled so the normal pickup happens.
            if (button == 0 && cursor.func_190926_b() && select(target, -1)) slot.func_75218_e();
            List<ItemStack> stacks = contents(target);
            if (button == 0 && !cursor.func_190926_b()) {
                // The cursor stack goes in only if the bundle slot allows taking and accepts the
                // bundle; the cursor shrinks by exactly the inserted count.
                int count = slot.func_82869_a(player) && slot.func_75214_a(target) ? insertable(stacks, cursor) : 0;
                if (count > 0) {
                    insert(target, stacks, cursor, count);
                    cursor.func_190918_g(count);
                    slot.func_75218_e();
                    playSound(player, FFDSounds.BUNDLE_INSERT);
                } else playSound(player, FFDSounds.BUNDLE_INSERT_FAIL);
                return ItemStack.field_190927_a;
            }
            if (button == 1 && cursor.func_190926_b()) {
                if (!stacks.isEmpty() && slot.func_82869_a(player) && slot.func_75214_a(target)) {
                    int index = selectedOrFirst(target, stacks.size());
                    // A right click with an empty hand pulls the selected stack, or the first one,
                    // whole onto the cursor.
                    player.field_71071_by.func_70437_b(remove(target, stacks, index, stacks.get(index).func_190916_E()));
                    slot.func_75218_e();
                    playSound(player, FFDSounds.BUNDLE_REMOVE_ONE);
                } else if (select(target, -1)) slot.func_75218_e();
                return ItemStack.field_190927_a;
            }
            // Any other click on a bundle drops its selection and is left unhandled.
            if (select(target, -1)) slot.func_75218_e();
        }
        return null;
    }

    private static void playSound(EntityPlayer player, SoundEvent sound) {
        // Sounds are made on the server only. Transfer sounds use volume 0.8 and pitch 0.8 to 1.2;
        // the fail sound plays at 1.0 and 1.0.
        if (player.field_70170_p.field_72995_K) return;
        boolean transfer = sound != FFDSounds.BUNDLE_INSERT_FAIL;
        player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v, sound, SoundCategory.PLAYERS, transfer ? 0.8F : 1.0F, transfer ? 0.8F + player.field_70170_p.field_73012_v.nextFloat() * 0.4F : 1.0F);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        // Always starts using, even when the bundle is empty; onUsingTick then finds nothing to
        // drop.
        player.func_184598_c(hand);
        return new ActionResult<>(EnumActionResult.SUCCESS, player.func_184586_b(hand));
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack previous, ItemStack current, boolean slotChanged) {
        // A metadata change also re-equips, because metadata is the dye color.
        return slotChanged || previous.func_77973_b() != current.func_77973_b() || previous.func_77960_j() != current.func_77960_j();
    }

    @Override
    public boolean canContinueUsing(ItemStack previous, ItemStack current) {
        // Compares item and metadata only, so the NBT writes made by each drop do not interrupt
        // the use.
        return ItemStack.func_179545_c(previous, current);
    }

    @Override
    public void onUsingTick(ItemStack bundle, EntityLivingBase living, int remaining) {
        // Drops one stack on the first tick, then every second tick after a short delay
        if (living.field_70170_p.field_72995_K || !(living instanceof EntityPlayer) || remaining != USE_DURATION && (remaining >= 190 || remaining % 2 != 0)) {
            return;
        }
        List<ItemStack> stacks = contents(bundle);
        if (stacks.isEmpty()) {
            return;
        }
        EntityPlayer player = (EntityPlayer) living;
        // Takes the selected stack if there is one, otherwise the front one.
        int index = selectedOrFirst(bundle, stacks.size());
        // The stack is removed only when the drop returns non-null; otherwise it stays and is
        // retried on the next eligible tick.
        if (player.func_146097_a(stacks.get(index), true, false) != null) {
            stacks.remove(index);
            // The selection is cleared because indexes shift after the removal.
            saveContents(bundle, stacks, -1);
            playSound(player, FFDSounds.BUNDLE_REMOVE_ONE);
            playSound(player, FFDSounds.BUNDLE_DROP_CONTENTS);
            player.func_71029_a(StatList.func_188057_b(this));
        }
    }

    @Override
    public boolean showDurabilityBar(ItemStack stack) {
        return !contents(stack).isEmpty();
    }

    @Override
    public double getDurabilityForDisplay(ItemStack stack) {
        double fullness = MathHelper.func_151237_a(weight(contents(stack)) / CAPACITY, 0.0D, 1.0D);
        // Fullness is split into 13 steps, and the bar is never shown empty. Half full gives 1 -
        // (1 + 6) / 13 = 6/13, so 7 of 13 steps are filled; completely full gives 0.
        return 1.0D - (1 + MathHelper.func_76128_c(MAX_PREVIEW_STACKS * fullness)) / 13.0D;
    }

    @Override
    public int getRGBDurabilityForDisplay(ItemStack stack) {
        // The threshold sits just under 64 so a full bundle still matches despite floating-point
        // sums; full and not-full bundles use two fixed colors.
        return weight(contents(stack)) >= 63.99999999D ? 16733268 : 7374847;
    }
}
