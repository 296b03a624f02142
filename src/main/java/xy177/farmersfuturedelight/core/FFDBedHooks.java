/*
 * Provides static hooks and a spawn event handler that change bed sleeping and respawn-anchor
 * behaviour. For vanilla beds with FFDConfig.modernBedSpawn on, the range, monster and sleep
 * checks change. Range becomes a reach test against the clicked block or its neighbour, sleeping
 * is blocked by obstructions above the bed, and the spawn point is set when sleep starts. An
 * anchor spawn is marked by storing its position as a long in the player's persisted NBT.
 * isAnchorSpawn accepts the mark only while it matches the unforced dimension -1 bed location, and
 * onSpawnSet erases it on any other server-side spawn change. During respawn, findRespawn saves
 * the exact anchor location in ANCHOR_POSITIONS and placeRespawn takes it back out for the
 * recreated player.
 */
package xy177.farmersfuturedelight.core;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.play.server.SPacketChangeGameState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.block.BlockRespawnAnchor;
import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDBedHooks {
    private static final String ANCHOR_SPAWN = "FFDAnchorSpawn";
    /**
     * Weak keys let entries for discarded player objects disappear. An entry lives only from
     * findRespawn until placeRespawn removes it, and anchorRespawnDimension clears any stale one
     * first.
     */
    private static final Map<EntityPlayerMP, Vec3d> ANCHOR_POSITIONS = new WeakHashMap<>();

    private FFDBedHooks() {
    }

    private static boolean isVanillaBed(EntityPlayer player, BlockPos pos) {
        return player.field_70170_p.func_175667_e(pos) &&
                player.field_70170_p.func_180495_p(pos).func_177230_c() == Blocks.field_150324_C;
    }

    public static boolean bedInRange(boolean vanilla, EntityPlayer player, BlockPos pos) {
        // For non-vanilla beds, or when the config is off, the vanilla result is kept unchanged.
        if (!FFDConfig.modernBedSpawn || !isVanillaBed(player, pos)) {
            return vanilla;
        }
        EnumFacing facing = player.field_70170_p.func_180495_p(pos).func_177229_b(BlockHorizontal.field_185512_D);
        return reachable(player, pos, facing);
    }

    public static AxisAlignedBB monsterBounds(AxisAlignedBB vanilla,
                                              EntityPlayer player, BlockPos pos) {
        return FFDConfig.modernBedSpawn && isVanillaBed(player, pos)
                ? vanilla.func_72317_d(0.5, 0.0, 0.5) : vanilla;
    }

    /**
     * An empty monster list allows sleep in every case. A non-empty list is ignored only for
     * vanilla beds with the config on.
     */
    public static boolean noMonsters(List<?> monsters, EntityPlayer player, BlockPos pos) {
        // Creative players may sleep with monsters nearby.
        return monsters.isEmpty() || (FFDConfig.modernBedSpawn &&
                isVanillaBed(player, pos) && player.field_71075_bZ.field_75098_d);
    }

    public static EntityPlayer.SleepResult prepareSleep(
            EntityPlayer.SleepResult vanilla, EntityPlayer player, BlockPos pos) {
        // A non-null vanilla result is kept as the outcome. The null returned at the end means
        // this method has no objection, and the client side is never changed here.
        if (vanilla != null || player.field_70170_p.field_72995_K) {
            return vanilla;
        }
        // This check runs for any bed, before the config check. If FFDVillagerHomes woke a
        // villager sleeping at this position, the player's sleep is refused with OTHER_PROBLEM.
        if (player.func_70089_S() && !player.func_70608_bn()
                && FFDVillagerHomes.wakeSleepingVillager(player.field_70170_p, pos)) {
            return EntityPlayer.SleepResult.OTHER_PROBLEM;
        }
        // The remaining checks apply only to vanilla beds with modernBedSpawn on, and only where
        // the world provider's func_76569_d returns true.
        if (!FFDConfig.modernBedSpawn || !isVanillaBed(player, pos) ||
                !player.field_70170_p.field_73011_w.func_76569_d()) {
            return vanilla;
        }
        if (player.func_70608_bn() || !player.func_70089_S()) {
            return EntityPlayer.SleepResult.OTHER_PROBLEM;
        }
        EnumFacing facing = player.field_70170_p.func_180495_p(pos).func_177229_b(BlockHorizontal.field_185512_D);
        if (!reachable(player, pos, facing)) {
            return EntityPlayer.SleepResult.TOO_FAR_AWAY;
        }
        // The block above the clicked block and the block above its neighbour must both be free.
        if (obstructed(player, pos.func_177984_a()) ||
                obstructed(player, pos.func_177972_a(facing.func_176734_d()).func_177984_a())) {
            player.func_146105_b(new TextComponentTranslation(
                    "farmers_future_delight.bed.obstructed"), true);
            return EntityPlayer.SleepResult.OTHER_PROBLEM;
        }

        // The spawn is set before sleeping succeeds. The previous location and forced flag are
        // read first, so the message appears only when this call moved the spawn here, or turned a
        // forced spawn at the same place into an unforced one.
        BlockPos previous = player.getBedLocation(player.field_71093_bK);
        boolean forced = player.isSpawnForced(player.field_71093_bK);
        player.func_180473_a(pos, false);
        boolean changed = pos.equals(player.getBedLocation(player.field_71093_bK)) &&
                (!pos.equals(previous) || forced) && !player.isSpawnForced(player.field_71093_bK);
        if (changed) {
            player.func_145747_a(new TextComponentTranslation(
                    "farmers_future_delight.bed.spawn_set"));
        }
        return null;
    }

    public static void setAnchorSpawn(EntityPlayer player, BlockPos pos) {
        // The position is stored as a long under FFDAnchorSpawn. The compound is written back so
        // the value is kept even if the lookup returned a compound not yet attached.
        NBTTagCompound persisted = player.getEntityData()
                .func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        persisted.func_74772_a(ANCHOR_SPAWN, pos.func_177986_g());
        player.getEntityData().func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, persisted);
    }

    public static boolean isAnchorSpawn(EntityPlayer player, BlockPos pos) {
        NBTTagCompound persisted = player.getEntityData()
                .func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        // All four conditions must hold: the position is non-null, a value of NBT type 4 is
        // stored, the long forms are equal, and the position is still the unforced dimension -1
        // bed location. Changing that bed location cancels the mark without touching the NBT.
        return pos != null && persisted.func_150297_b(ANCHOR_SPAWN, 4) &&
                pos.func_177986_g() == persisted.func_74763_f(ANCHOR_SPAWN) &&
                pos.equals(player.getBedLocation(-1)) && !player.isSpawnForced(-1);
    }

    /**
     * Lowest priority, so this runs after other handlers. The mark is kept only when the event
     * sets the same unforced anchor spawn again in dimension -1. Any other server-side spawn
     * change removes it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSpawnSet(PlayerSetSpawnEvent event) {
        EntityPlayer player = event.getEntityPlayer();
        if (player.field_70170_p.field_72995_K || (player.field_71093_bK == -1 && !event.isForced() &&
                isAnchorSpawn(player, event.getNewSpawn()))) {
            return;
        }
        NBTTagCompound persisted = player.getEntityData()
                .func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        persisted.func_82580_o(ANCHOR_SPAWN);
    }

    public static int anchorRespawnDimension(EntityPlayerMP player, int vanilla) {
        // Any location left from an earlier respawn of this player object is cleared here, so a
        // failed findRespawn cannot reuse it.
        ANCHOR_POSITIONS.remove(player);
        BlockPos pos = player.getBedLocation(-1);
        if (!isAnchorSpawn(player, pos)) {
            return vanilla;
        }
        WorldServer nether = player.func_184102_h().func_71218_a(-1);
        // Dimension -1 is chosen only if the server returns a world for it and
        // BlockRespawnAnchor.safePosition finds a spot at the anchor.
        if (nether != null && BlockRespawnAnchor.safePosition(nether, pos) != null) {
            return -1;
        }
        // The anchor can't be used: notify the player and fall back to the Overworld.
        player.field_71135_a.func_147359_a(
                new SPacketChangeGameState(0, 0.0F));
        return 0;
    }

    public static BlockPos respawnPosition(EntityPlayerMP player, int dimension) {
        // While the anchor mark is valid, other dimensions get null instead of a bed location, so
        // the anchor is used only for dimension -1 respawns.
        return dimension != -1 && isAnchorSpawn(player, player.getBedLocation(-1))
                ? null : player.getBedLocation(dimension);
    }

    public static BlockPos findRespawn(World world, BlockPos pos, boolean forced,
                                       EntityPlayerMP player, boolean conquered) {
        // Outside dimension -1, or without a valid anchor mark, the usual
        // EntityPlayer.func_180467_a search decides.
        if (world.field_73011_w.getDimension() != -1 || !isAnchorSpawn(player, pos)) {
            return EntityPlayer.func_180467_a(world, pos, forced);
        }
        Vec3d location = BlockRespawnAnchor.safeLocation(world, pos);
        if (location != null) {
            // The exact Vec3d is kept because the returned BlockPos loses the fractional part.
            // placeRespawn uses it instead of the caller's coordinates.
            ANCHOR_POSITIONS.put(player, location);
        }
        // When conquered is true, the location is still used but the anchor is not consumed.
        if (location != null && !conquered) {
            BlockRespawnAnchor.consume(world, pos);
        }
        return location == null ? null : new BlockPos(location);
    }

    public static void placeRespawn(EntityPlayerMP recreated, double x, double y, double z,
                                    float yaw, float pitch, EntityPlayerMP previous) {
        Vec3d saved = ANCHOR_POSITIONS.remove(previous);
        // With no saved entry, the caller's coordinates are used unchanged.
        if (saved == null) {
            recreated.func_70012_b(x, y, z, yaw, pitch);
        } else {
            recreated.func_70012_b(
                    saved.field_72450_a, saved.field_72448_b, saved.field_72449_c, yaw, pitch);
        }
    }

    private static boolean reachable(EntityPlayer player, BlockPos pos, EnumFacing facing) {
        return inRange(player, pos) || (facing != null && inRange(player,
                pos.func_177972_a(facing.func_176734_d())));
    }

    /**
     * Horizontal distance is measured from the block centre and vertical distance from the block's
     * bottom. For a bed at x 10, a player at x 13.4 gives |13.4 - 10 - 0.5| = 2.9, which is within
     * the limit of 3.
     */
    private static boolean inRange(EntityPlayer player, BlockPos pos) {
        return Math.abs(player.field_70165_t - pos.func_177958_n() - 0.5D) <= 3.0D &&
                Math.abs(player.field_70163_u - pos.func_177956_o()) <= 2.0D &&
                Math.abs(player.field_70161_v - pos.func_177952_p() - 0.5D) <= 3.0D;
    }

    /**
     * Leaves and blocks of material field_151592_s never obstruct. Any other block obstructs only
     * if it is one of the two listed blocks or its func_191058_s() is true.
     */
    private static boolean obstructed(EntityPlayer player, BlockPos pos) {
        IBlockState state = player.field_70170_p.func_180495_p(pos);
        return state.func_185904_a() != Material.field_151592_s &&
                !(state.func_177230_c() instanceof BlockLeaves) &&
                (state.func_177230_c() == Blocks.field_150458_ak ||
                        state.func_177230_c() == Blocks.field_185774_da ||
                        state.func_191058_s());
    }
}
