package xy177.farmersfuturedelight.common.vibration;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.common.entity.EntityWarden;

/**
 * Per-player warden warning levels, kept in the player's persisted data. Each warning raises the
 * level, starts a short cooldown, and the level drops by one every time the decay timer runs out.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDWardenWarning {
   /**
    * NBT key within the player's persisted compound.
    */
   private static final String KEY = "FFDWardenWarning";
   private static final int WARNING_RANGE = 16;
   /**
    * Level cap, cooldown ticks, and ticks between level drops.
    */
   public static final int MAX_LEVEL = 4;
   private static final int COOLDOWN = 200;
   private static final int DECAY = 12000;

   private FFDWardenWarning() {
   }

   /** The player behind a source: the source itself, its controlling passenger, the shooter or
    * thrower of a projectile, or the thrower of a dropped item. */
   @Nullable
   public static EntityPlayerMP player(@Nullable Entity source) {
      // Resolution order matters: a player riding something is found through the controlling
      // passenger before projectile owners are checked.
      if (source instanceof EntityPlayerMP) {
         return (EntityPlayerMP)source;
      } else if (source == null) {
         return null;
      } else if (source.func_184179_bs() instanceof EntityPlayerMP) {
         return (EntityPlayerMP)source.func_184179_bs();
      } else if (source instanceof EntityArrow && ((EntityArrow)source).field_70250_c instanceof EntityPlayerMP) {
         return (EntityPlayerMP)((EntityArrow)source).field_70250_c;
      } else if (source instanceof EntityThrowable && ((EntityThrowable)source).func_85052_h() instanceof EntityPlayerMP) {
         return (EntityPlayerMP)((EntityThrowable)source).func_85052_h();
      } else {
         // The dropped-item thrower is looked up by name and only in a server world, so a thrower
         // who is offline resolves to null.
         if (source instanceof EntityItem && ((EntityItem)source).func_145798_i() != null && source.field_70170_p instanceof WorldServer) {
            EntityPlayer owner = source.field_70170_p.func_72924_a(((EntityItem)source).func_145798_i());
            if (owner instanceof EntityPlayerMP) {
               return (EntityPlayerMP)owner;
            }
         }

         return null;
      }
   }

   public static boolean eligible(@Nullable EntityPlayerMP player) {
      return player != null && player.func_70089_S() && !player.func_175149_v();
   }

   /** Raises the warning of every eligible player near a disturbance, plus the source, to one above
    * the highest level among them; returns the new level, or 0 when a warden is nearby or any of
    * them is still on cooldown. */
   public static int warn(WorldServer world, BlockPos pos, EntityPlayerMP source) {
      if (EntityWarden.hasNearbyWarden(world, pos)) {
         return 0;
      } else {
         Vec3d center = FFDVibrations.center(pos);
         // The box grows 16 blocks each way, then the predicate trims it to a sphere: 256 is 16
         // squared, measured to the block center.
         List<EntityPlayerMP> players = world.func_175647_a(
            EntityPlayerMP.class,
            new AxisAlignedBB(pos).func_186662_g(WARNING_RANGE),
            candidate -> eligible(candidate) && candidate.func_70092_e(center.field_72450_a, center.field_72448_b, center.field_72449_c) < 256.0
         );
         // The source is added even when ineligible or beyond range, so it is always warned.
         if (!players.contains(source)) {
            players.add(source);
         }

         int highest = 0;

         for (EntityPlayerMP player : players) {
            NBTTagCompound warning = persistent(player).func_74775_l(KEY);
            // One player still on cooldown cancels the whole warning and leaves every level
            // unchanged.
            if (warning.func_74762_e("Cooldown") > 0) {
               return 0;
            }

            highest = Math.max(highest, warning.func_74762_e("Level"));
         }

         // Everyone gets the same level; e.g. levels 1 and 3 in the group give 4 to all, and 4
         // stays at 4.
         int level = Math.min(MAX_LEVEL, highest + 1);

         for (EntityPlayerMP player : players) {
            // A fresh compound replaces the old one, so the cooldown and decay timer restart for
            // every player warned.
            NBTTagCompound warning = new NBTTagCompound();
            warning.func_74768_a("Level", level);
            warning.func_74768_a("Cooldown", COOLDOWN);
            warning.func_74768_a("UntilDecay", DECAY);
            NBTTagCompound persisted = persistent(player);
            persisted.func_74782_a(KEY, warning);
            // Written back explicitly because the persisted compound returned for a missing key
            // may not be attached to the entity data.
            player.getEntityData().func_74782_a("PlayerPersisted", persisted);
         }

         return level;
      }
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event.phase == TickEvent.Phase.END && event.player instanceof EntityPlayerMP) {
         NBTTagCompound persisted = persistent(event.player);
         // Type 10 is the NBT compound tag id; players without a warning are skipped.
         if (persisted.func_150297_b(KEY, 10)) {
            NBTTagCompound warning = persisted.func_74775_l(KEY);
            int cooldown = warning.func_74762_e("Cooldown");
            if (cooldown > 0) {
               warning.func_74768_a("Cooldown", cooldown - 1);
            }

            int untilDecay = warning.func_74762_e("UntilDecay") - 1;
            // When the timer runs out the level drops by one and the timer restarts; reaching zero
            // removes the whole entry.
            if (untilDecay <= 0) {
               int level = warning.func_74762_e("Level") - 1;
               if (level <= 0) {
                  persisted.func_82580_o(KEY);
                  return;
               }

               warning.func_74768_a("Level", level);
               untilDecay = DECAY;
            }

            warning.func_74768_a("UntilDecay", untilDecay);
         }
      }
   }

   private static NBTTagCompound persistent(EntityPlayer player) {
      return player.getEntityData().func_74775_l("PlayerPersisted");
   }
}
