/*
 * Defines boat items for each wood, with a plain and a chest variant. On use the item ray-traces
 * to a block, then gives up if any collidable entity's box within reach along the look contains
 * the player's eye. Otherwise it builds a boat entity at the hit point facing the player's yaw and
 * rejects it if it would overlap collision boxes. It then spawns the boat on the server and takes
 * one item unless the player is in creative. createItems builds the whole set, and createBoat is
 * the shared factory that also copies a custom name.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EntitySelectors;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.entity.EntityChestBoat;
import xy177.farmersfuturedelight.common.entity.EntityFutureBoat;

public final class ItemFutureBoat extends Item {
    /**
     * Wood given to every boat this item creates.
     */
    private final EntityFutureBoat.Wood wood;
    /**
     * Chooses the chest-boat entity over the plain one in createBoat.
     */
    private final boolean chest;

    private ItemFutureBoat(EntityFutureBoat.Wood wood, boolean chest) {
        this.wood = wood;
        this.chest = chest;
        // Registry name and translation key both come from this path, so each wood and chest pair
        // must yield a distinct path.
        String suffix = wood.path(chest);
        setRegistryName("farmers_future_delight", suffix);
        func_77655_b("farmers_future_delight." + suffix);
        func_77637_a(FFDCreativeTab.INSTANCE);
        func_77625_d(1);
    }

    public static ItemFutureBoat[] createItems() {
        List<ItemFutureBoat> values = new ArrayList<>();
        for (EntityFutureBoat.Wood wood : EntityFutureBoat.Wood.values()) {
            // A wood with a legacyBoat gets only its chest item here. A wood without one yields
            // two items, plain then chest.
            if (wood.legacyBoat == null) {
                values.add(new ItemFutureBoat(wood, false));
            }
            values.add(new ItemFutureBoat(wood, true));
        }
        // Order follows the wood declaration order, with plain before chest within each wood.
        return values.toArray(new ItemFutureBoat[0]);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        RayTraceResult hit = func_77621_a(world, player, true);
        // A miss or an entity hit returns PASS without placing anything.
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK) {
            return new ActionResult<>(EnumActionResult.PASS, stack);
        }
        Vec3d look = player.func_70040_Z();
        double range = 5.0D;
        Vec3d end = look.func_186678_a(range);
        Vec3d eye = player.func_174824_e(1.0F);
        // The player's box is stretched by the look vector times 5 and then grown by 1 on every
        // side, covering everything the reach could pass through.
        AxisAlignedBB search = player.func_174813_aQ().func_72321_a(end.field_72450_a, end.field_72448_b, end.field_72449_c).func_186662_g(1.0D);
        for (Entity entity : world.func_175674_a(player, search, target -> EntitySelectors.field_180132_d.apply(target) && target.func_70067_L())) {
            // An entity blocks placement only when its box, grown by its collision border,
            // contains the eye position.
            if (entity.func_174813_aQ().func_186662_g((double)entity.func_70111_Y()).func_72318_a(eye)) {
                return new ActionResult<>(EnumActionResult.PASS, stack);
            }
        }
        EntityFutureBoat boat = createBoat(world, stack, hit.field_72307_f.field_72450_a, hit.field_72307_f.field_72448_b, hit.field_72307_f.field_72449_c, player.field_70177_z);
        // The boat's box is shrunk by 0.1 so that merely touching surfaces does not count. Any
        // overlapping collision box fails the use.
        if (!world.func_184144_a(boat, boat.func_174813_aQ().func_186662_g(-0.1D)).isEmpty()) {
            return new ActionResult<>(EnumActionResult.FAIL, stack);
        }
        // Spawning happens only on the server. A refused spawn fails before the stack is touched.
        if (!world.field_72995_K && !world.func_72838_d(boat)) {
            return new ActionResult<>(EnumActionResult.FAIL, stack);
        }
        if (!world.field_72995_K && !player.field_71075_bZ.field_75098_d) {
            stack.func_190918_g(1);
        }
        // The use statistic is recorded on both sides, even for creative players.
        player.func_71029_a(StatList.func_188057_b(this));
        return new ActionResult<>(EnumActionResult.SUCCESS, stack);
    }

    public EntityFutureBoat createBoat(World world, ItemStack stack, double x, double y, double z, float yaw) {
        EntityFutureBoat boat = chest ? new EntityChestBoat(world) : new EntityFutureBoat(world);
        boat.setWood(wood);
        boat.func_70012_b(x, y, z, yaw, 0.0F);
        // Only a stack with a custom name passes it to the boat.
        if (stack.func_82837_s()) {
            boat.func_96094_a(stack.func_82833_r());
        }
        return boat;
    }
}
