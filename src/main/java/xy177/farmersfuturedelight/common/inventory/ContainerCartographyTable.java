/*
 * Container for a cartography table that works on a new TileEntityCartographyTable with the placed
 * table's world and position, while the placed table only answers the usable check. Each change to
 * the two input slots recomputes a one-slot result inventory, and taking the result goes through
 * table.takeResult. On a server-side viewer, func_75142_b sends the map in slot 0, as a full
 * SPacketMaps when the map id changes and as func_176052_a updates otherwise. Slots are 0-1
 * inputs, 2 result, 3-29 main inventory and 30-38 hotbar. On close, the server passes the work
 * copy to func_193327_a and clears the result.
 */
package xy177.farmersfuturedelight.common.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketMaps;
import net.minecraft.world.storage.MapData;

import xy177.farmersfuturedelight.common.item.FFDMapDecorations;
import xy177.farmersfuturedelight.common.tile.TileEntityCartographyTable;

public class ContainerCartographyTable extends ContainerWorkstation {
    private final TileEntityCartographyTable table;
    private final TileEntityCartographyTable source;
    /**
     * Filled on the server only, from table.getResult.
     */
    private final InventoryBasic output = new InventoryBasic("cartography_result", false, 1);
    private final EntityPlayer viewer;
    /**
     * Map id last sent in full; -1 means none, so the next map seen gets a full packet.
     */
    private int synchronizedMap = -1;

    public ContainerCartographyTable(InventoryPlayer playerInventory, TileEntityCartographyTable table) {
        super(3);
        viewer = playerInventory.field_70458_d;
        source = table;
        // Work on a separate copy; the placed table is only used for the reach check.
        this.table = new TileEntityCartographyTable();
        this.table.func_145834_a(table.func_145831_w());
        // The copied world and position let getResult and getMapData resolve against the real
        // location.
        this.table.func_174878_a(table.func_174877_v());
        func_75146_a(new Slot(this.table, 0, 15, 15) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return ContainerCartographyTable.this.table.func_94041_b(0, stack);
            }
            // Any change in an input slot recomputes the result.
            @Override public void func_75218_e() { super.func_75218_e(); refreshResult(); }
        });
        func_75146_a(new Slot(this.table, 1, 15, 52) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return ContainerCartographyTable.this.table.func_94041_b(1, stack);
            }
            @Override public void func_75218_e() { super.func_75218_e(); refreshResult(); }
        });
        func_75146_a(new ResultSlot());
        // Slots 3-29 map to player inventory indexes 9-35; slots 30-38 below map to indexes 0-8.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return source.func_70300_a(player);
    }

    public TileEntityCartographyTable getWorkInventory() { return table; }

    @Override
    public void func_75142_b() {
        // Recomputed before the super call, so the fresh result is part of this tick's slot sync.
        refreshResult();
        super.func_75142_b();
        if (!(viewer instanceof EntityPlayerMP)) return;

        MapData data = table.getMapData();
        if (data == null) {
            synchronizedMap = -1;
            return;
        }
        ItemStack map = table.func_70301_a(0);
        data.func_82568_a(viewer);
        Packet<?> packet;
        // A new map id gets the full 0..128 area plus decorations, adjusted for this viewer by
        // FFDMapDecorations.sync. The same id only gets what func_176052_a returns, which may be
        // null.
        if (synchronizedMap != map.func_77960_j()) {
            packet = new SPacketMaps(map.func_77960_j(),
                    data.field_76197_d, data.field_186210_e, data.field_76203_h.values(),
                    data.field_76198_e, 0, 0, 128, 128);
            FFDMapDecorations.sync(packet, data, viewer);
            synchronizedMap = map.func_77960_j();
        } else {
            packet = data.func_176052_a(map, table.func_145831_w(), viewer);
        }
        if (packet != null) {
            ((EntityPlayerMP) viewer).field_71135_a.func_147359_a(packet);
        }
    }

    private void refreshResult() {
        // Only the server computes the result; the client gets it through slot sync.
        if (!table.func_145831_w().field_72995_K) output.func_70299_a(0, table.getResult());
    }

    private class ResultSlot extends Slot {
        private ResultSlot() { super(output, 0, 145, 39); }
        @Override public ItemStack func_75209_a(int amount) {
            // Takes the whole stack whatever amount is asked.
            return super.func_75209_a(func_75211_c().func_190916_E());
        }
        @Override public boolean func_75214_a(ItemStack stack) { return false; }
        @Override public boolean func_82869_a(EntityPlayer player) {
            // Only take the shown result while it still matches what the table would produce.
            return player.field_70170_p.field_72995_K || !func_75211_c().func_190926_b()
                    && ItemStack.func_77989_b(func_75211_c(), table.getResult());
        }
        @Override public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
            // The work table is told the stack was taken, then the result is recomputed from the
            // table's new state.
            table.takeResult(stack);
            refreshResult();
            return super.func_190901_a(player, stack);
        }
    }

    @Override
    public boolean func_94530_a(ItemStack stack, Slot slot) {
        return slot.field_75224_c != output && super.func_94530_a(stack, slot);
    }

    @Override
    public boolean func_94531_b(Slot slot) {
        return slot.field_75222_d != 2 && super.func_94531_b(slot);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        if (index < 0 || index >= field_75151_b.size()) return ItemStack.field_190927_a;
        Slot slot = field_75151_b.get(index);
        if (!slot.func_75216_d()) return ItemStack.field_190927_a;
        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();
        if (index == 2) {
            // Shift-click on the result needs three steps in order: room for the whole stack in
            // slots 3-38, a successful takeResult, then a merge that fills from the end.
            if (!hasRoom(stack) || !table.takeResult(stack) || !func_75135_a(stack, 3, 39, true)) {
                return ItemStack.field_190927_a;
            }
            // The merge moved the items out of the stack without going through the slot, so the
            // result slot is cleared directly.
            output.func_70299_a(0, ItemStack.field_190927_a);
            slot.func_75220_a(stack, original);
            refreshResult();
            return original;
        }
        if (index < 2) {
            if (!func_75135_a(stack, 3, 39, true)) return ItemStack.field_190927_a;
        } else if (stack.func_77973_b() instanceof ItemMap) {
            if (!func_75135_a(stack, 0, 1, false)) return ItemStack.field_190927_a;
        } else if (stack.func_77973_b() == Items.field_151121_aF || stack.func_77973_b() == Items.field_151148_bJ || stack.func_77973_b() == Item.func_150898_a(Blocks.field_150410_aZ)) {
            if (!func_75135_a(stack, 1, 2, false)) return ItemStack.field_190927_a;
        } else if (index < 30) {
            if (!func_75135_a(stack, 30, 39, false)) return ItemStack.field_190927_a;
        } else if (!func_75135_a(stack, 3, 30, false)) return ItemStack.field_190927_a;

        if (stack.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a); else slot.func_75218_e();
        // If nothing moved, an empty stack is returned so the shift-click is not repeated.
        if (stack.func_190916_E() == original.func_190916_E()) return ItemStack.field_190927_a;
        slot.func_190901_a(player, stack);
        return original;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (!player.field_70170_p.field_72995_K) {
            func_193327_a(player, player.field_70170_p, table);
            output.func_174888_l();
        }
    }

    /**
     * Simulates placing output into slots 3-38. An empty slot takes up to min(max stack size, slot
     * limit), and a partly filled matching slot counts only when getOperation() is 2. Example: 8
     * items and one empty slot with limit 64 gives required 8 - 64 <= 0, so the method returns
     * true.
     */
    private boolean hasRoom(ItemStack output) {
        int required = output.func_190916_E();
        boolean duplicate = table.getOperation() == 2;
        for (int index = 3; index < 39; index++) {
            Slot slot = field_75151_b.get(index);
            int limit = Math.min(output.func_77976_d(), slot.func_75219_a());
            if (slot.func_75211_c().func_190926_b()) {
                required -= limit;
            } else if (duplicate && ItemStack.func_179545_c(slot.func_75211_c(), output)
                    && ItemStack.func_77970_a(slot.func_75211_c(), output)) {
                required -= Math.max(0, limit - slot.func_75211_c().func_190916_E());
            }
            if (required <= 0) return true;
        }
        return false;
    }
}
