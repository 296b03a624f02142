/*
 * Holds the mod's single SimpleNetworkWrapper channel and wraps every send. register() binds each
 * packet class to a fixed discriminator and the side that handles it. The static senders pick the
 * route: client to server, one server player, all players tracking an entity, all players, or all
 * players within RANGE of a point in the same dimension. register() must run before any message is
 * sent, with the same ids on client and server.
 */
package xy177.farmersfuturedelight.common.network;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.entity.passive.EntityMooshroom;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.FarmerFutureDelight;

/**
 * The mod's one network channel: every packet of this package is registered on it, and the
 * senders below are what the rest of the mod calls.
 */
public final class FFDNetwork {
    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel(FarmerFutureDelight.MODID);

    /** Messages that show something at a place go to the players within this many blocks. */
    private static final double RANGE = 64.0D;

    private FFDNetwork() {
    }

    /** Registers every message on the channel; the discriminators must match on both sides. */
    public static void register() {
        // Each discriminator from 0 to 17 names one packet class; renumbering on one side only
        // would make the peer decode packets as the wrong class.
        CHANNEL.registerMessage(PacketAgeLockState.Handler.class, PacketAgeLockState.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(PacketBundleScroll.Handler.class, PacketBundleScroll.class, 1, Side.SERVER);
        CHANNEL.registerMessage(PacketChestBoatInventory.Handler.class, PacketChestBoatInventory.class, 2, Side.SERVER);
        // PacketCookingBook travels both ways, so it takes id 3 twice: a server handler here and a
        // client handler on the next line.
        CHANNEL.registerMessage(PacketCookingBook.ServerHandler.class, PacketCookingBook.class, 3, Side.SERVER);
        CHANNEL.registerMessage(PacketCookingBook.ClientHandler.class, PacketCookingBook.class, 3, Side.CLIENT);
        CHANNEL.registerMessage(PacketDrownedConverting.Handler.class, PacketDrownedConverting.class, 4, Side.CLIENT);
        CHANNEL.registerMessage(PacketImmediateRespawnRule.Handler.class, PacketImmediateRespawnRule.class, 5, Side.CLIENT);
        CHANNEL.registerMessage(PacketJigsawEdit.Handler.class, PacketJigsawEdit.class, 6, Side.SERVER);
        CHANNEL.registerMessage(PacketLastDeathLocation.Handler.class, PacketLastDeathLocation.class, 7, Side.CLIENT);
        CHANNEL.registerMessage(PacketMapDecorations.Handler.class, PacketMapDecorations.class, 8, Side.CLIENT);
        CHANNEL.registerMessage(PacketMerchantSelect.Handler.class, PacketMerchantSelect.class, 9, Side.SERVER);
        CHANNEL.registerMessage(PacketMerchantState.Handler.class, PacketMerchantState.class, 10, Side.CLIENT);
        CHANNEL.registerMessage(PacketMooshroomState.Handler.class, PacketMooshroomState.class, 11, Side.CLIENT);
        CHANNEL.registerMessage(PacketRedstoneDots.Handler.class, PacketRedstoneDots.class, 12, Side.CLIENT);
        CHANNEL.registerMessage(PacketSculkParticles.Handler.class, PacketSculkParticles.class, 13, Side.CLIENT);
        CHANNEL.registerMessage(PacketSignText.Handler.class, PacketSignText.class, 14, Side.SERVER);
        CHANNEL.registerMessage(PacketSonicBoom.Handler.class, PacketSonicBoom.class, 15, Side.CLIENT);
        CHANNEL.registerMessage(PacketVibration.Handler.class, PacketVibration.class, 16, Side.CLIENT);
        CHANNEL.registerMessage(PacketVillagerState.Handler.class, PacketVillagerState.class, 17, Side.CLIENT);
    }

    /**
     * Builds a target of radius RANGE centred on the given point in the world's dimension, for the
     * position-based senders below.
     */
    private static NetworkRegistry.TargetPoint around(World world, double x, double y, double z) {
        return new NetworkRegistry.TargetPoint(world.field_73011_w.getDimension(), x, y, z, RANGE);
    }

    /**
     * This sender and the next four run on the client and go to the server.
     */
    public static void sendBundleScroll(int window, int slot, int selection) {
        CHANNEL.sendToServer(new PacketBundleScroll(window, slot, selection));
    }

    public static void updateCookingBook(NBTTagCompound request) {
        CHANNEL.sendToServer(new PacketCookingBook(request));
    }

    public static void editJigsaw(PacketJigsawEdit message) {
        CHANNEL.sendToServer(message);
    }

    public static void selectMerchantTrade(int windowId, int selection) {
        CHANNEL.sendToServer(new PacketMerchantSelect(windowId, selection));
    }

    public static void sendSignText(PacketSignText message) {
        CHANNEL.sendToServer(message);
    }

    /**
     * Reaches every player tracking the entity; the overload below sends the same state to one
     * player only.
     */
    public static void sendAgeLockState(EntityLivingBase entity) {
        CHANNEL.sendToAllTracking(new PacketAgeLockState(entity), entity);
    }

    public static void sendAgeLockState(EntityPlayerMP player, EntityLivingBase entity) {
        CHANNEL.sendTo(new PacketAgeLockState(entity), player);
    }

    public static void sendCookingBook(EntityPlayerMP player, NBTTagCompound data) {
        CHANNEL.sendTo(new PacketCookingBook(data), player);
    }

    public static void sendImmediateRespawnRule(EntityPlayerMP player, boolean enabled) {
        CHANNEL.sendTo(new PacketImmediateRespawnRule(enabled), player);
    }

    /**
     * Goes to every connected player, unlike the overload above that reaches one.
     */
    public static void sendImmediateRespawnRule(boolean enabled) {
        CHANNEL.sendToAll(new PacketImmediateRespawnRule(enabled));
    }

    public static void sendLastDeathLocation(EntityPlayerMP player, int dimension, BlockPos pos) {
        CHANNEL.sendTo(new PacketLastDeathLocation(dimension, pos), player);
    }

    public static void sendMapDecorations(EntityPlayerMP player, String mapName, NBTTagCompound decorations) {
        CHANNEL.sendTo(new PacketMapDecorations(mapName, decorations), player);
    }

    public static void sendMerchantState(EntityPlayerMP player, PacketMerchantState message) {
        CHANNEL.sendTo(message, player);
    }

    public static void sendMooshroomState(EntityMooshroom mooshroom, boolean brown) {
        CHANNEL.sendToAllTracking(new PacketMooshroomState(mooshroom, brown), mooshroom);
    }

    public static void sendMooshroomState(EntityPlayerMP player, EntityMooshroom mooshroom, boolean brown) {
        CHANNEL.sendTo(new PacketMooshroomState(mooshroom, brown), player);
    }

    public static void sendRedstoneDots(EntityPlayerMP player, int chunkX, int chunkZ, long[] positions) {
        // The dimension sent is the player's current one, not one passed in by the caller.
        CHANNEL.sendTo(new PacketRedstoneDots(player.field_71093_bK, chunkX, chunkZ, positions), player);
    }

    public static void sendSculkParticles(World world, BlockPos pos, int effect) {
        // Centred on the block's middle: pos (10, 64, -3) gives (10.5, 64.5, -2.5), and only
        // players within 64 blocks of that point receive the packet.
        CHANNEL.sendToAllAround(new PacketSculkParticles(world.field_73011_w.getDimension(), pos, effect),
                around(world, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D));
    }

    public static void sendSonicBoom(World world, Vec3d start, Vec3d direction) {
        // Range is measured from the start point, not along the direction.
        CHANNEL.sendToAllAround(new PacketSonicBoom(world.field_73011_w.getDimension(), start, direction),
                around(world, start.field_72450_a, start.field_72448_b, start.field_72449_c));
    }

    public static void sendVibration(World world, Vec3d origin, BlockPos target, int ticks) {
        // Range is measured from the vibration's origin, so players near only the target block may
        // not receive it.
        CHANNEL.sendToAllAround(new PacketVibration(world.field_73011_w.getDimension(), origin, target, ticks),
                around(world, origin.field_72450_a, origin.field_72448_b, origin.field_72449_c));
    }

    /**
     * Villagers and zombie villagers each have a tracking overload and a single-player overload,
     * all carrying a PacketVillagerState.
     */
    public static void sendVillagerState(EntityVillager villager) {
        CHANNEL.sendToAllTracking(new PacketVillagerState(villager), villager);
    }

    public static void sendVillagerState(EntityZombieVillager zombie) {
        CHANNEL.sendToAllTracking(new PacketVillagerState(zombie), zombie);
    }

    public static void sendVillagerState(EntityPlayerMP player, EntityVillager villager) {
        CHANNEL.sendTo(new PacketVillagerState(villager), player);
    }

    public static void sendVillagerState(EntityPlayerMP player, EntityZombieVillager zombie) {
        CHANNEL.sendTo(new PacketVillagerState(zombie), player);
    }
}
