/*
 * Records where a player last died, keeps that record when the player entity is replaced, and
 * sends it to the client. onDeath calls set to store the dimension and X, Y, Z in a compound under
 * KEY in the player's entity data. onClone copies that compound to the new player entity. Login,
 * respawn and dimension-change events call sync, which sends it through FFDNetwork. target reads
 * it back only for the dimension the player is currently in.
 */
package xy177.farmersfuturedelight.common;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.network.FFDNetwork;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDLastDeathLocation {
    /**
     * Entity data key holding the compound with Dimension, X, Y and Z integers.
     */
    private static final String KEY = "FFDLastDeathLocation";

    private FFDLastDeathLocation() {}

    public static void set(EntityPlayer player, int dimension, @Nullable BlockPos position) {
        // A null position removes the record rather than storing a partial one.
        if (position == null) {
            player.getEntityData().func_82580_o(KEY);
            return;
        }

        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Dimension", dimension);
        tag.func_74768_a("X", position.func_177958_n());
        tag.func_74768_a("Y", position.func_177956_o());
        tag.func_74768_a("Z", position.func_177952_p());
        player.getEntityData().func_74782_a(KEY, tag);
    }

    @Nullable
    public static BlockPos target(EntityPlayer player) {
        NBTTagCompound data = player.getEntityData();
        if (!data.func_150297_b(KEY, 10)) {
            return null;
        }
        NBTTagCompound tag = data.func_74775_l(KEY);
        // A death in another dimension yields null; for example, a record with Dimension -1 gives
        // no target while the player's world reports 0.
        return tag.func_74762_e("Dimension") == player.field_70170_p.field_73011_w.getDimension() ?
                position(tag) : null;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Only EntityPlayerMP deaths are recorded, using the dimension and block position at the
        // moment of death.
        if (event.getEntityLiving() instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) event.getEntityLiving();
            set(player, player.field_70170_p.field_73011_w.getDimension(), player.func_180425_c());
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        NBTTagCompound original = event.getOriginal().getEntityData();
        // The new entity receives a func_74737_b copy of the old entity's compound rather than the
        // same object.
        if (original.func_150297_b(KEY, 10)) {
            event.getEntityPlayer().getEntityData().func_74782_a(KEY,
                    original.func_74775_l(KEY).func_74737_b());
        }
    }

    @SubscribeEvent
    public static void onLogin(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent event) {
        sync(event.player);
    }

    @SubscribeEvent
    public static void onRespawn(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerRespawnEvent event) {
        sync(event.player);
    }

    @SubscribeEvent
    public static void onChangedDimension(
            net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerChangedDimensionEvent event) {
        sync(event.player);
    }

    private static void sync(EntityPlayer player) {
        // Only EntityPlayerMP players can be passed to FFDNetwork.sendLastDeathLocation.
        if (!(player instanceof EntityPlayerMP)) {
            return;
        }
        NBTTagCompound data = player.getEntityData();
        NBTTagCompound tag = data.func_74775_l(KEY);
        // When no record exists, position stays null, and null is what gets passed along as the
        // location.
        BlockPos position = data.func_150297_b(KEY, 10) ? position(tag) : null;
        FFDNetwork.sendLastDeathLocation((EntityPlayerMP) player, tag.func_74762_e("Dimension"),
                position);
    }

    /**
     * Rebuilds the block position from the stored X, Y and Z; callers compare the dimension
     * themselves.
     */
    private static BlockPos position(NBTTagCompound tag) {
        return new BlockPos(tag.func_74762_e("X"), tag.func_74762_e("Y"), tag.func_74762_e("Z"));
    }
}
