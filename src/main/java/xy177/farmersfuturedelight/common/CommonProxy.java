/*
 * Holds the no-client answers for each hook that the rest of the mod calls through the proxy.
 * Every void method has an empty body, the screen lookup returns null, and both queries return
 * false. The class is public and not final, so each method can be overridden on its own; any
 * method an override leaves out falls back to these bodies.
 */
package xy177.farmersfuturedelight.common;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/**
 * The server side's proxy: a dedicated server opens no screens, draws no particles and keeps no
 * client state, so each method here does nothing or answers as no client is present.
 */
public class CommonProxy {
    /**
     * Both lifecycle hooks leave their event untouched here, so any setup in them belongs to an
     * override.
     */
    public void preInit(FMLPreInitializationEvent event) {
    }

    public void init(FMLInitializationEvent event) {
    }

    /**
     * Null for every id, player, world and position.
     */
    public Object getWorkstationGui(int id, EntityPlayer player, World world, BlockPos pos) {
        return null;
    }

    /**
     * False on every call, so callers always take the not-holding path.
     */
    public boolean isHoldingScaffolding() {
        return false;
    }

    /**
     * False for every position, so no position is ever reported as a dot.
     */
    public boolean isRedstoneDot(BlockPos pos) {
        return false;
    }

    public void openJigsaw(TileEntity jigsaw) {
    }

    /**
     * The handle methods receive data already unpacked from a message: an entity named by
     * dimension and id, a position, a tag or flags. Each drops it without looking anything up.
     */
    public void handleAgeLockState(int dimension, int entityId, boolean locked, int timer) {
    }

    public void handleCookingBook(NBTTagCompound data) {
    }

    public void handleDrownedConverting(int dimension, int entityId, boolean converting) {
    }

    public void handleImmediateRespawnRule(boolean enabled) {
    }

    public void handleLastDeathLocation(int dimension, BlockPos pos) {
    }

    public void handleMapDecorations(String mapName, NBTTagCompound decorations) {
    }

    public void handleMerchantState(IMessage message) {
    }

    public void handleMooshroomState(int dimension, int entityId, boolean brown) {
    }

    public void handleRavagerRoar(Entity ravager) {
    }

    /**
     * positions arrives as a long array for the one chunk given by chunkX and chunkZ, and is
     * ignored here.
     */
    public void handleRedstoneDots(int dimension, int chunkX, int chunkZ, long[] positions) {
    }

    public void handleSculkParticles(int dimension, BlockPos pos, int effect) {
    }

    public void handleSonicBoom(int dimension, Vec3d start, Vec3d direction) {
    }

    public void handleVibration(int dimension, Vec3d origin, BlockPos target, int ticks) {
    }

    public void handleVillagerState(int dimension, int entityId, NBTTagCompound state) {
    }

    public void spawnAgeLockParticle(Entity entity, boolean locked) {
    }

    /**
     * The spawn methods take a world with coordinates and speeds, or an entity to emit from, and
     * spawn nothing here.
     */
    public void spawnBubbleColumnParticle(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, boolean whirlpool) {
    }

    public void spawnCampfireSmoke(World world, double x, double y, double z, boolean signalFire) {
    }

    public void spawnCherryLeafParticle(World world, double x, double y, double z) {
    }

    public void spawnCryingObsidianParticle(World world, double x, double y, double z) {
    }

    public void spawnFallingNectarParticle(Entity bee) {
    }

    public void spawnGlowInkParticles(Entity squid) {
    }

    public void spawnGlowParticle(Entity squid) {
    }

    public void spawnReversePortalParticle(World world, double x, double y, double z, double speed) {
    }

    public void spawnSoulFlameParticle(World world, double x, double y, double z) {
    }

    public void spawnSoulParticle(Entity entity) {
    }
}
