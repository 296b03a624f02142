// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.Container: the slots of an open screen, with merging, clicking and listeners.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

public abstract class Container {
    public NonNullList<ItemStack> field_75153_a = NonNullList.func_191196_a();
    public List<Slot> field_75151_b = new ArrayList<>();
    public int field_75152_c;
    protected List<IContainerListener> field_75149_d = new ArrayList<>();

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        field_75153_a.add(ItemStack.field_190927_a);
        return slot;
    }

    public void func_75132_a(IContainerListener listener) {
        if (field_75149_d.contains(listener)) throw new IllegalArgumentException("Listener already listening");
        field_75149_d.add(listener);
        listener.func_71110_a(this, func_75138_a());
        func_75142_b();
    }

    public void func_82847_b(IContainerListener listener) {
        field_75149_d.remove(listener);
    }

    public NonNullList<ItemStack> func_75138_a() {
        NonNullList<ItemStack> list = NonNullList.func_191196_a();
        for (Slot slot : field_75151_b) list.add(slot.func_75211_c());
        return list;
    }

    public void func_75142_b() {
        for (int i = 0; i < field_75151_b.size(); i++) {
            ItemStack current = field_75151_b.get(i).func_75211_c();
            ItemStack previous = field_75153_a.get(i);
            if (!ItemStack.func_77989_b(previous, current)) {
                ItemStack copy = current.func_190926_b() ? ItemStack.field_190927_a : current.func_77946_l();
                field_75153_a.set(i, copy);
                for (IContainerListener listener : field_75149_d) listener.func_71111_a(this, i, copy);
            }
        }
    }

    public boolean func_75140_a(EntityPlayer player, int id) {
        return false;
    }

    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = field_75151_b.get(index);
        return slot != null ? slot.func_75211_c() : ItemStack.field_190927_a;
    }

    /**
     * Only QUICK_MOVE, PICKUP, SWAP and THROW do anything here. QUICK_CRAFT, CLONE and PICKUP_ALL
     * return an empty stack and change nothing. In Minecraft, those clicks spread a dragged stack,
     * copy a stack for creative players and gather matching stacks onto the held one.
     */
    public ItemStack func_184996_a(int slotId, int dragType, ClickType clickType, EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        // A click outside the window (slot id -999) returns empty here and changes nothing, where
        // Minecraft drops the held stack.
        if (slotId < 0 || slotId >= field_75151_b.size()) return ItemStack.field_190927_a;
        Slot slot = field_75151_b.get(slotId);
        ItemStack result = ItemStack.field_190927_a;
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.func_82869_a(player)) return ItemStack.field_190927_a;
            for (ItemStack moved = func_82846_b(player, slotId); !moved.func_190926_b() && ItemStack.func_179545_c(slot.func_75211_c(), moved);
                    moved = func_82846_b(player, slotId))
                result = moved.func_77946_l();
        } else if (clickType == ClickType.PICKUP) {
            ItemStack inSlot = slot.func_75211_c();
            ItemStack held = inventory.func_70445_o();
            if (!inSlot.func_190926_b()) result = inSlot.func_77946_l();
            if (inSlot.func_190926_b()) {
                if (!held.func_190926_b() && slot.func_75214_a(held)) {
                    int count = dragType == 0 ? held.func_190916_E() : 1;
                    slot.func_75215_d(held.func_77979_a(Math.min(count, slot.func_178170_b(held))));
                }
            } else if (slot.func_82869_a(player)) {
                if (held.func_190926_b()) {
                    int count = dragType == 0 ? inSlot.func_190916_E() : (inSlot.func_190916_E() + 1) / 2;
                    inventory.func_70437_b(slot.func_75209_a(count));
                    if (inSlot.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a);
                    slot.func_190901_a(player, inventory.func_70445_o());
                } else if (slot.func_75214_a(held)) {
                    if (held.func_77973_b() == inSlot.func_77973_b() && held.func_77960_j() == inSlot.func_77960_j() && ItemStack.func_77970_a(held, inSlot)) {
                        int count = Math.min(dragType == 0 ? held.func_190916_E() : 1, slot.func_178170_b(held) - inSlot.func_190916_E());
                        if (count > 0) {
                            held.func_190918_g(count);
                            inSlot.func_190917_f(count);
                        }
                    } else if (held.func_190916_E() <= slot.func_178170_b(held)) {
                        slot.func_75215_d(held);
                        inventory.func_70437_b(inSlot);
                    }
                }
            }
            slot.func_75218_e();
        } else if (clickType == ClickType.SWAP && dragType >= 0 && dragType < 9) {
            ItemStack hotbar = inventory.func_70301_a(dragType);
            ItemStack inSlot = slot.func_75211_c();
            if ((hotbar.func_190926_b() || slot.func_75214_a(hotbar)) && (inSlot.func_190926_b() || slot.func_82869_a(player))) {
                inventory.func_70299_a(dragType, inSlot.func_77946_l());
                slot.func_75215_d(hotbar);
                if (!inSlot.func_190926_b()) slot.func_190901_a(player, inSlot);
            }
        } else if (clickType == ClickType.THROW && inventory.func_70445_o().func_190926_b() && slot.func_75216_d() && slot.func_82869_a(player)) {
            ItemStack thrown = slot.func_75209_a(dragType == 0 ? 1 : slot.func_75211_c().func_190916_E());
            slot.func_190901_a(player, thrown);
            player.func_71019_a(thrown, true);
        }
        return result;
    }

    public boolean func_94530_a(ItemStack stack, Slot slot) {
        return true;
    }

    public void func_75134_a(EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        if (!inventory.func_70445_o().func_190926_b()) {
            player.func_71019_a(inventory.func_70445_o(), false);
            inventory.func_70437_b(ItemStack.field_190927_a);
        }
    }

    /**
     * Stacks go back through func_70441_a and only the overflow is dropped. This stub skips
     * Minecraft's check for a dead or disconnected player, who has every stack dropped outright.
     */
    protected void func_193327_a(EntityPlayer player, World world, IInventory inventory) {
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70304_b(i);
            if (!stack.func_190926_b() && !player.field_71071_by.func_70441_a(stack)) player.func_71019_a(stack, false);
        }
    }

    public void func_75130_a(IInventory inventory) {
        func_75142_b();
    }

    public void func_75141_a(int slotId, ItemStack stack) {
        func_75139_a(slotId).func_75215_d(stack);
    }

    public void func_75137_b(int id, int data) {
    }

    /**
     * Always true here, where Minecraft returns false for a player turned off by its setCanCraft.
     */
    public boolean func_75129_b(EntityPlayer player) {
        return true;
    }

    public abstract boolean func_75145_c(EntityPlayer player);

    protected boolean func_75135_a(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean merged = false;
        int i = reverseDirection ? endIndex - 1 : startIndex;
        if (stack.func_77985_e()) {
            while (!stack.func_190926_b() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = field_75151_b.get(i);
                ItemStack target = slot.func_75211_c();
                if (!target.func_190926_b() && target.func_77973_b() == stack.func_77973_b()
                        && (!stack.func_77981_g() || stack.func_77960_j() == target.func_77960_j()) && ItemStack.func_77970_a(stack, target)) {
                    int total = target.func_190916_E() + stack.func_190916_E();
                    int max = Math.min(slot.func_75219_a(), stack.func_77976_d());
                    if (total <= max) {
                        stack.func_190920_e(0);
                        target.func_190920_e(total);
                        slot.func_75218_e();
                        merged = true;
                    } else if (target.func_190916_E() < max) {
                        stack.func_190918_g(max - target.func_190916_E());
                        target.func_190920_e(max);
                        slot.func_75218_e();
                        merged = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.func_190926_b()) {
            i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = field_75151_b.get(i);
                if (slot.func_75211_c().func_190926_b() && slot.func_75214_a(stack)) {
                    if (stack.func_190916_E() > slot.func_75219_a()) slot.func_75215_d(stack.func_77979_a(slot.func_75219_a()));
                    else slot.func_75215_d(stack.func_77979_a(stack.func_190916_E()));
                    slot.func_75218_e();
                    merged = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return merged;
    }

    public boolean func_94531_b(Slot slot) {
        return true;
    }

    public static int func_178144_a(TileEntity tile) {
        return tile instanceof IInventory ? func_94526_b((IInventory) tile) : 0;
    }

    public static int func_94526_b(IInventory inventory) {
        if (inventory == null) return 0;
        int filled = 0;
        float fraction = 0.0F;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            if (!stack.func_190926_b()) {
                fraction += (float) stack.func_190916_E() / (float) Math.min(inventory.func_70297_j_(), stack.func_77976_d());
                filled++;
            }
        }
        fraction /= (float) inventory.func_70302_i_();
        return net.minecraft.util.math.MathHelper.func_76141_d(fraction * 14.0F) + (filled > 0 ? 1 : 0);
    }
}
