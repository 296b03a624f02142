/*
 * Registers the Deep Caves dimension from two config files and moves players between it and the
 * Overworld by sneak-right-clicking bedrock. register reads the settings into static fields and
 * registers the dimension only when it is enabled and its id is free, so a null dimensionType
 * disables the click handler. The handler checks the player and the clicked block, then calls
 * transfer. transfer picks a landing spot with findLanding, changes dimension, and keeps the
 * Overworld position in persisted player data for the trip back.
 */
package xy177.farmersfuturedelight.common.world.deep;

import java.io.File;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.logging.log4j.LogManager;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Registration of the Deep Caves dimension plus bedrock entry/return.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class DeepCaves {
    /**
     * Shift between a proto chunk's local Y and this dimension's block Y.
     */
    public static final int OFFSET = 64;
    /**
     * Y of the bedrock roof that players click from below to return.
     */
    public static final int ROOF = 126;
    public static final int TOP = 128;
    /**
     * Fixed entrance in chunk (0,0); it is also this dimension's spawn coordinate and the fallback
     * landing centre.
     */
    public static final BlockPos ENTRANCE = new BlockPos(8, 124, 8);

    /**
     * Key under PlayerPersisted that holds the packed Overworld position, stored as a long.
     */
    private static final String RETURN_POS = "FFDDeepCavesReturn";
    private static final String NON_CAVES_AND_CLIFFS = "NON_CAVES_AND_CLIFFS";
    private static final String ALL_WORLD_TYPES = "ALL";
    private static DimensionType dimensionType;
    private static boolean bedrockEntryEnabled;
    private static boolean allowAllWorldTypes;

    private DeepCaves() { }

    /**
     * Both config files are saved only when they changed, and they are read even when the
     * dimension is disabled. In that case the method returns before registering, dimensionType
     * stays null, and onBedrockUse does nothing.
     */
    public static void register(File configDir) {
        File dir = new File(new File(configDir, "farmers_future_delight"), "deep_caves");
        Configuration config = new Configuration(new File(dir, "enabled.cfg"));
        boolean enabled = config.getBoolean("enabled", "general", true,
                "启用深洞维度。客户端和服务端使用相同值，重启后生效。\n"
                + "Enable the Deep Caves dimension. Use the same value on the client and server. Restart to apply.");
        bedrockEntryEnabled = config.getBoolean("bedrockEntryEnabled", "general", true,
                "潜行右击主世界底层基岩可进入深洞。重启后生效。\n"
                + "Allow players to enter the Deep Caves by sneak-right-clicking bottom Overworld bedrock. Restart to apply.");
        if (config.hasChanged()) config.save();

        Configuration worldScope = new Configuration(new File(dir, "world_types.cfg"));
        String scope = worldScope.getString("scope", "general", NON_CAVES_AND_CLIFFS,
                "深洞入口适用的主世界类型。NON_CAVES_AND_CLIFFS 仅非洞穴与山崖，"
                + "ALL 全部世界类型。重启后生效。\n"
                + "Overworld types eligible for Deep Caves entry. NON_CAVES_AND_CLIFFS allows "
                + "all types except Caves & Cliffs. ALL allows every Overworld type. Restart "
                + "to apply.",
                new String[] { NON_CAVES_AND_CLIFFS, ALL_WORLD_TYPES });
        // Any scope other than exactly "ALL" keeps the default restriction.
        allowAllWorldTypes = ALL_WORLD_TYPES.equals(scope);
        if (worldScope.hasChanged()) worldScope.save();
        if (!enabled) return;
        int id = FFDConfig.deepCavesDimensionId;
        // If the configured id is already registered, the dimension is not registered at all, and
        // the error is logged instead of replacing the other dimension.
        if (DimensionManager.isDimensionRegistered(id)) {
            LogManager.getLogger("FFD Deep Caves").error(
                "Dimension ID {} is occupied. Set deepCavesDimensionId to a free ID and restart.", id);
            return;
        }
        dimensionType = DimensionType.register(
            "farmers_future_delight:deep_caves", "_ffd_deep_caves", id,
            WorldProviderDeepCaves.class, false);
        DimensionManager.registerDimension(id, dimensionType);
    }

    static DimensionType type() { return dimensionType; }
    public static boolean isDeepCaves(World world) {
        return world != null && world.field_73011_w instanceof WorldProviderDeepCaves;
    }

    /**
     * LOWEST priority lets other handlers deny or cancel first; a denied block use, an off-hand
     * click or a non-server player ends the handler at once.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBedrockUse(PlayerInteractEvent.RightClickBlock event) {
        if (dimensionType == null || event.getHand() != EnumHand.MAIN_HAND
                || event.getUseBlock() == Event.Result.DENY
                || !(event.getEntityPlayer() instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.getEntityPlayer();
        BlockPos clicked = event.getPos();
        WorldServer current = player.func_71121_q();
        // Entry requires a living, sneaking, non-spectator player who is not riding or ridden,
        // whose portal cooldown is zero, who clicked bedrock, and who may modify that block.
        if (!player.func_70093_af() || player.func_175149_v() || !player.func_70089_S()
                || player.field_71088_bW > 0 || player.func_184218_aH() || player.func_184207_aI()
                || current.func_180495_p(clicked).func_177230_c() != Blocks.field_150357_h
                || !current.func_175660_a(player, clicked)) return;

        boolean returning = isDeepCaves(current);
        if (returning) {
            // To return, the player must click the roof bedrock at Y 126 on its lower face,
            // meaning from inside the caves.
            if (clicked.func_177956_o() != ROOF || event.getFace() != EnumFacing.DOWN) return;
        } else {
            int bottom = FFDHeightHooks.minY(current);
            // Entry works only in dimension 0, only on bedrock in the five layers from the world's
            // minimum Y upward (Y 0-4 when minY is 0), and only on non-extended worlds unless the
            // scope is ALL.
            if (!bedrockEntryEnabled
                    || current.field_73011_w.getDimension() != 0
                    || (!allowAllWorldTypes && FFDHeightHooks.isExtended(current))
                    || clicked.func_177956_o() < bottom
                    || clicked.func_177956_o() >= bottom + 5) return;
        }
        // The click is cancelled before the transfer is tried, so the normal block use never runs
        // even when no landing is found.
        event.setCancellationResult(EnumActionResult.SUCCESS);
        event.setCanceled(true);
        if (!transfer(player, clicked, returning)) {
            player.func_146105_b(new TextComponentTranslation("ffd.deep_caves.no_safe_landing"), true);
        }
    }

    /**
     * Returns false when the target world is missing, no landing spot is found, or the dimension
     * change did not take the player there; callers then show the no-safe-landing message.
     */
    private static boolean transfer(EntityPlayerMP player, BlockPos clicked, boolean returning) {
        MinecraftServer server = player.func_71121_q().func_73046_m();
        int targetId = returning ? 0 : dimensionType.func_186068_a();
        WorldServer target = server.func_71218_a(targetId);
        if (target == null) return false;
        NBTTagCompound persisted = player.getEntityData().func_74775_l("PlayerPersisted");
        // Captured before teleporting, because this is the Overworld spot saved for the return
        // trip.
        BlockPos previous = player.func_180425_c();
        final BlockPos destination;
        if (returning) {
            // Tag type 4 is a long; without a saved position the Overworld spawn point is used
            // instead.
            BlockPos old = persisted.func_150297_b(RETURN_POS, 4)
                ? BlockPos.func_177969_a(persisted.func_74763_f(RETURN_POS))
                : target.func_175694_M();
            // The chunk is fetched first because findLanding skips columns whose chunk is not
            // loaded.
            target.func_175726_f(old);
            // Searches 8 blocks around the saved spot, from 4 below it to 8 above; if that fails,
            // it searches 8 blocks around the spawn's top solid block, within 4 blocks up or down.
            BlockPos safe = findLanding(target, old, 8, old.func_177956_o() - 4, old.func_177956_o() + 8);
            if (safe == null) {
                BlockPos center = target.func_175694_M();
                target.func_175726_f(center);
                BlockPos surface = target.func_175672_r(center);
                safe = findLanding(target, surface, 8, surface.func_177956_o() - 4,
                    surface.func_177956_o() + 4);
            }
            destination = safe;
        } else {
            // The entry search starts under the roof at Y 124 above the clicked column and covers
            // radius 12 between Y 86 and 124, falling back to the same search around ENTRANCE.
            BlockPos recovery = new BlockPos(clicked.func_177958_n(), ROOF - 2, clicked.func_177952_p());
            target.func_175726_f(recovery);
            BlockPos safe = findLanding(target, recovery, 12, 86, ROOF - 2);
            if (safe == null) {
                target.func_175726_f(ENTRANCE);
                safe = findLanding(target, ENTRANCE, 12, 86, ROOF - 2);
            }
            destination = safe;
        }
        if (destination == null) return false;
        player.changeDimension(targetId, (world, entity, yaw) -> {
            // The player is centred on the block, motion is cleared and fall distance is reset, so
            // arriving causes no fall damage.
            entity.func_70012_b(destination.func_177958_n() + 0.5, destination.func_177956_o(),
                destination.func_177952_p() + 0.5, yaw, entity.field_70125_A);
            entity.field_70159_w = entity.field_70181_x = entity.field_70179_y = 0;
            entity.field_70143_R = 0;
        });
        // The transfer may not have happened; persist no return data or
        // cooldown in that case.
        if (player.func_71121_q() != target) return false;
        if (returning) {
            persisted.func_82580_o(RETURN_POS);
        } else {
            persisted.func_74772_a(RETURN_POS, previous.func_177986_g());
            player.func_146105_b(new TextComponentTranslation("ffd.deep_caves.name"), true);
        }
        player.getEntityData().func_74782_a("PlayerPersisted", persisted);
        // A 20-tick portal cooldown, checked in onBedrockUse, stops an immediate second transfer.
        player.field_71088_bW = 20;
        return true;
    }

    /**
     * Returns the air pair nearest to center by squared 3D distance, or null. Columns are read
     * top-down, and any column or Y whose distance cannot beat the current best is skipped. For
     * example, with center Y 100, the column dx=3, dz=4 at Y 102 scores 25+4=29. A spot must be
     * inside the world border, have a safe floor below it, and have air at both foot and head
     * height.
     */
    @Nullable
    private static BlockPos findLanding(WorldServer world, BlockPos center, int radius,
                                       int minY, int maxY) {
        BlockPos best = null;
        int bestDist = Integer.MAX_VALUE;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dz = -radius; dz <= radius; dz++) for (int dx = -radius; dx <= radius; dx++) {
            int horizontal = dx * dx + dz * dz;
            // Keeps the search to a disc of the given radius and prunes whole columns that are
            // already no closer than the best spot.
            if (horizontal > radius * radius || horizontal >= bestDist) continue;
            int x = center.func_177958_n() + dx;
            int z = center.func_177952_p() + dz;
            if (!world.func_175668_a(pos.func_181079_c(x, center.func_177956_o(), z), false)) continue;
            for (int y = maxY; y >= minY; y--) {
                int vertical = y - center.func_177956_o();
                int dist = horizontal + vertical * vertical;
                if (dist >= bestDist) continue;
                pos.func_181079_c(x, y, z);
                if (world.func_175723_af().func_177746_a(pos)
                        && safeFloor(world, pos.func_177977_b())
                        && world.func_180495_p(pos).func_177230_c() == Blocks.field_150350_a
                        && world.func_180495_p(pos.func_177984_a()).func_177230_c() == Blocks.field_150350_a) {
                    best = pos.func_185334_h();
                    bestDist = dist;
                }
            }
        }
        return best;
    }

    /**
     * A floor counts only if its top face is solid and it is not magma or cactus, which would hurt
     * the player on landing.
     */
    private static boolean safeFloor(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        return state.isSideSolid(world, pos, EnumFacing.UP)
            && state.func_177230_c() != Blocks.field_189877_df
            && state.func_177230_c() != Blocks.field_150434_aF;
    }

}
