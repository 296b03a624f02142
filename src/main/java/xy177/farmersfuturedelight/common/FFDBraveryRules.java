/*
 * Adjusts vanilla gameplay values for callers that pass in the original result: which foods count
 * as wolf food, portal cooldown and entry delay by entity kind, item rarity by item, damage value
 * and registry name, and a world-border bounce for projectiles. The bounce is split across two
 * calls around one projectile tick. beforeProjectileTick shortens the motion so the entity stops
 * just inside the border and records a BorderContact in a per-thread map. afterProjectileTick
 * removes that record and, if the entity stopped there, reflects the motion, so the two must be
 * called in that order on the same thread.
 */
package xy177.farmersfuturedelight.common;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.entity.item.EntityMinecart;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.entity.projectile.EntityShulkerBullet;
import net.minecraft.init.Items;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.border.WorldBorder;
import net.minecraftforge.common.IRarity;

/** Gameplay rule overrides for wolf food, portal timing, world-border projectile bounces and item rarity. */
public final class FFDBraveryRules {
    /**
     * Per-thread map from a projectile to its pending border contact; IdentityHashMap keys by
     * reference, so entity equals and hashCode play no part. An entry lives from
     * beforeProjectileTick until the matching afterProjectileTick removes it.
     */
    private static final ThreadLocal<Map<Entity, BorderContact>> BORDER_CONTACTS =
            ThreadLocal.withInitial(IdentityHashMap::new);

    private FFDBraveryRules() {
    }

    /**
     * True for any food whose func_77845_h check passes, plus three specific items accepted
     * regardless of that check.
     */
    public static boolean wolfFood(ItemFood food) {
        return food.func_77845_h()
                || food == Items.field_151115_aP
                || food == Items.field_179566_aV
                || food == Items.field_179560_bq;
    }

    /**
     * Boats and minecarts get a fixed 10-tick cooldown, projectile-like entities get 2, and
     * everything else keeps the original value; the vehicle check runs first, so it wins if an
     * entity matched both.
     */
    public static int portalCooldown(int originalCooldown, Entity entity) {
        if (entity instanceof EntityBoat || entity instanceof EntityMinecart) {
            return 10;
        }

        return hasProjectilePortalTiming(entity) ? 2 : originalCooldown;
    }

    /**
     * Projectile-like entities enter portals with no delay; other entities keep the original
     * delay.
     */
    public static int portalEntryDelay(int originalDelay, Entity entity) {
        return hasProjectilePortalTiming(entity) ? 0 : originalDelay;
    }

    /**
     * Matches anything implementing IProjectile, plus fish hooks, fireballs and shulker bullets,
     * which are checked separately here.
     */
    private static boolean hasProjectilePortalTiming(Entity entity) {
        return entity instanceof IProjectile
                || entity instanceof EntityFishHook
                || entity instanceof EntityFireball
                || entity instanceof EntityShulkerBullet;
    }

    /**
     * Clips this tick's motion so the entity lands just inside the border when it would otherwise
     * reach it this tick. Example: x = 10, upper x bound 12, x motion 4, z motion 0 gives
     * remainingX = 2, distanceX = 0.5 and an infinite distanceZ. Fraction becomes 0.5 minus
     * epsilon 2.5E-6, so the motion is scaled to end near x = 11.99999.
     */
    public static void beforeProjectileTick(Entity entity) {
        WorldBorder border = entity.field_70170_p.func_175723_af();
        double x = entity.field_70165_t;
        double z = entity.field_70161_v;
        double horizontalMotionX = entity.field_70159_w;
        double horizontalMotionZ = entity.field_70179_y;

        // An entity already outside the bounds is left alone, and nothing is recorded for it.
        if (x < border.func_177726_b() || x >= border.func_177728_d()
                || z < border.func_177736_c() || z >= border.func_177733_e()) {
            return;
        }

        // Distance to the bound the entity is heading toward on each axis; with zero motion the
        // lower bound is used, but that distance is discarded below.
        double remainingX = horizontalMotionX > 0.0D
                ? border.func_177728_d() - x
                : x - border.func_177726_b();
        double remainingZ = horizontalMotionZ > 0.0D
                ? border.func_177733_e() - z
                : z - border.func_177736_c();
        // Fraction of this tick's motion needed to reach the border on each axis; an axis with no
        // motion can never reach it, so it gets infinity.
        double distanceX = horizontalMotionX == 0.0D
                ? Double.POSITIVE_INFINITY
                : remainingX / Math.abs(horizontalMotionX);
        double distanceZ = horizontalMotionZ == 0.0D
                ? Double.POSITIVE_INFINITY
                : remainingZ / Math.abs(horizontalMotionZ);
        double fraction = Math.min(distanceX, distanceZ);

        // Reaching the border would take more than this tick's whole motion, or motion is zero on
        // both horizontal axes (infinity), so no clipping happens.
        if (fraction > 1.0D) {
            return;
        }

        // Backs off by 1.0E-5 blocks along the faster horizontal axis so the clipped point stays
        // strictly inside, and never goes below zero. The divisor is nonzero here because fraction
        // is finite only when some horizontal motion exists.
        double epsilon = 1.0E-5D / Math.max(
                Math.abs(horizontalMotionX), Math.abs(horizontalMotionZ));
        fraction = Math.max(0.0D, fraction - epsilon);
        Vec3d clipped = new Vec3d(
                x + horizontalMotionX * fraction,
                entity.field_70163_u + entity.field_70181_x * fraction,
                z + horizontalMotionZ * fraction);
        // Stores the unscaled motion and which axis hits first; when both distances tie, as at a
        // corner, both axes are reflected.
        BORDER_CONTACTS.get().put(entity, new BorderContact(
                clipped,
                horizontalMotionX,
                entity.field_70181_x,
                horizontalMotionZ,
                distanceX <= distanceZ,
                distanceZ <= distanceX));

        // Vertical motion is scaled as well, so the path stays a straight line to the clipped
        // point.
        entity.field_70159_w *= fraction;
        entity.field_70181_x *= fraction;
        entity.field_70179_y *= fraction;
    }

    /**
     * Restores motion after the clipped tick: the axis that hit the border is reversed at 20% of
     * its original speed, while the other horizontal axis and the vertical axis keep 80%. In the
     * example above, x motion 4 becomes -0.8 and z stays 0.
     */
    public static void afterProjectileTick(Entity entity) {
        BorderContact contact = BORDER_CONTACTS.get().remove(entity);

        // Stops if nothing was recorded, if the entity is flagged by field_70128_L, or if it ended
        // more than 1.0E-5 from the clipped point as measured by func_72436_e, which means
        // something besides the clipped move changed its position.
        if (contact == null
                || entity.field_70128_L
                || entity.func_174791_d().func_72436_e(contact.clipped) > 1.0E-5D) {
            return;
        }

        entity.field_70159_w = contact.reflectX ? -contact.dx * 0.2D : contact.dx * 0.8D;
        entity.field_70181_x = contact.dy * 0.8D;
        entity.field_70179_y = contact.reflectZ ? -contact.dz * 0.2D : contact.dz * 0.8D;
    }

    /**
     * Checks run in order: two items chosen by damage value, then vanilla registry names, then
     * this mod's registry names; anything unmatched keeps originalRarity.
     */
    public static EnumRarity rarity(EnumRarity originalRarity, ItemStack stack) {
        Item item = stack.func_77973_b();
        // For this item the damage value alone decides: 1 gives RARE and any other value gives
        // COMMON.
        if (item == Items.field_151153_ao) {
            return stack.func_77960_j() == 1 ? EnumRarity.RARE : EnumRarity.COMMON;
        }
        // Only damage values 1 and 5 are overridden here; other values fall through to the name
        // checks below.
        if (item == Items.field_151144_bL) {
            if (stack.func_77960_j() == 1) {
                return EnumRarity.RARE;
            }
            if (stack.func_77960_j() == 5) {
                return EnumRarity.EPIC;
            }
        }

        ResourceLocation id = item.getRegistryName();
        // Items without a registry name cannot be matched by name.
        if (id == null) {
            return originalRarity;
        }

        String path = id.func_110623_a();
        // Every branch of this switch returns, so a vanilla item never reaches the mod checks.
        if ("minecraft".equals(id.func_110624_b())) {
            switch (path) {
                case "end_crystal":
                    return EnumRarity.COMMON;
                case "elytra":
                    return EnumRarity.EPIC;
                case "nether_star":
                    return EnumRarity.RARE;
                case "nautilus_shell":
                    return EnumRarity.UNCOMMON;
                default:
                    if (path.startsWith("chainmail_") || path.startsWith("record_")) {
                        return EnumRarity.UNCOMMON;
                    }
                    return originalRarity;
            }
        }

        // Items from any other namespace keep their rarity.
        if (!"farmers_future_delight".equals(id.func_110624_b())) {
            return originalRarity;
        }

        switch (path) {
            case "recovery_compass":
            case "music_disc_5":
            case "music_disc_relic":
            case "echo_shard":
            case "ominous_bottle":
            case "sniffer_egg":
            case "netherite_upgrade_smithing_template":
            case "nautilus_shell":
            case "goat_horn":
            case "disc_fragment_5":
                return EnumRarity.UNCOMMON;
            case "trident":
            case "vex_armor_trim_smithing_template":
            case "ward_armor_trim_smithing_template":
            case "eye_armor_trim_smithing_template":
            case "music_disc_pigstep":
            case "spire_armor_trim_smithing_template":
            case "music_disc_otherside":
            case "mojang_banner_pattern":
            case "skull_banner_pattern":
                return EnumRarity.RARE;
            case "silence_armor_trim_smithing_template":
                return EnumRarity.EPIC;
            // Any other pottery sherd or armor trim template becomes UNCOMMON; the templates named
            // above keep their own rarity because switch cases are matched before default.
            default:
                if (!path.endsWith("_pottery_sherd")
                        && !path.endsWith("_armor_trim_smithing_template")) {
                    return originalRarity;
                }
                return EnumRarity.UNCOMMON;
        }
    }

    /**
     * Only EnumRarity values are remapped; any other IRarity passes through unchanged.
     */
    public static IRarity forgeRarity(IRarity rarity, ItemStack stack) {
        return rarity instanceof EnumRarity
                ? rarity((EnumRarity) rarity, stack)
                : rarity;
    }

    /**
     * Snapshot taken before clipping: the clipped target, the unscaled motion and which horizontal
     * axes to reverse.
     */
    private static final class BorderContact {
        final Vec3d clipped;
        final double dx;
        final double dy;
        final double dz;
        final boolean reflectX;
        final boolean reflectZ;

        BorderContact(Vec3d clipped, double dx, double dy, double dz,
                      boolean reflectX, boolean reflectZ) {
            this.clipped = clipped;
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            this.reflectX = reflectX;
            this.reflectZ = reflectZ;
        }
    }
}
