/*
 * Static hooks for firework rockets, run on both sides but doing collision work on the server
 * only. A synced boolean data parameter marks rockets shot at an angle; it switches their
 * acceleration and is persisted by write and read. Each flight tick, onFlightMove or
 * onAttachedFlight ray-traces the coming move and stores a pending hit code in the rocket's custom
 * entity data: 0 none, 1 block without explosion, 2 detonate. finishFlightMove then reads and
 * clears that code. Only when the code is 2 does it move the rocket to the stored point, deal
 * explosion damage through reflection and kill it. register must add the parameter to a rocket's
 * data manager before the other accessors read or set it.
 */
package xy177.farmersfuturedelight.core;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityFireworkRocket;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public final class FFDFireworkHooks
{
    private static final String PENDING_HIT = "ffdFireworkPendingHit";
    private static final String LEFT_OWNER = "ffdFireworkLeftOwner";
    /**
     * Created once when the class loads, which is what initialize triggers.
     */
    private static final DataParameter<Boolean> SHOT_AT_ANGLE = EntityDataManager.func_187226_a(
            EntityFireworkRocket.class, DataSerializers.field_187198_h);
    /**
     * Filled lazily by invokeExplosionDamage and reused for every later detonation.
     */
    private static Method explosionDamageMethod;

    private FFDFireworkHooks()
    {
    }

    public static void initialize()
    {
        // Calling this loads the class and creates its data parameter.
    }

    public static void register(EntityFireworkRocket firework)
    {
        firework.func_184212_Q().func_187214_a(SHOT_AT_ANGLE, Boolean.FALSE);
    }

    public static void setShotAtAngle(EntityFireworkRocket firework, boolean shotAtAngle)
    {
        firework.func_184212_Q().func_187227_b(SHOT_AT_ANGLE, Boolean.valueOf(shotAtAngle));
    }

    public static void setShooter(EntityFireworkRocket firework, EntityLivingBase shooter)
    {
        // The shooter is kept as a UUID string in the custom entity data so getShooter can find it
        // again.
        firework.getEntityData().func_74778_a("ffdFireworkShooter", shooter.func_110124_au().toString());
    }

    public static Entity getShooter(EntityFireworkRocket firework)
    {
        // A missing key reads as an empty string, which means no shooter.
        String uuid = firework.getEntityData().func_74779_i("ffdFireworkShooter");
        if (uuid.isEmpty())
        {
            return null;
        }

        // Linear scan of the world's loaded entities; returns null when the shooter is not in this
        // world.
        for (Entity entity : firework.field_70170_p.field_72996_f)
        {
            if (uuid.equals(entity.func_110124_au().toString()))
            {
                return entity;
            }
        }

        return null;
    }

    public static boolean isShotAtAngle(EntityFireworkRocket firework)
    {
        return firework.func_184212_Q().func_187225_a(SHOT_AT_ANGLE);
    }

    public static double horizontalAcceleration(double vanillaAcceleration, EntityFireworkRocket firework)
    {
        // An angled rocket uses a fixed 1.0 here and 0.0 vertically, ignoring the vanilla values
        // passed in.
        return isShotAtAngle(firework) ? 1.0D : vanillaAcceleration;
    }

    public static double verticalAcceleration(double vanillaAcceleration, EntityFireworkRocket firework)
    {
        return isShotAtAngle(firework) ? 0.0D : vanillaAcceleration;
    }

    public static void onFlightMove(EntityFireworkRocket firework)
    {
        // onFlightMove and onAttachedFlight differ only in this guard, so at most one of them
        // records a hit per rocket state.
        if (firework.field_70170_p.field_72995_K || firework.func_191511_j())
        {
            return;
        }

        firework.getEntityData().func_74768_a(PENDING_HIT, findFlightHit(firework));
    }

    public static void onAttachedFlight(EntityFireworkRocket firework)
    {
        if (firework.field_70170_p.field_72995_K || !firework.func_191511_j())
        {
            return;
        }

        firework.getEntityData().func_74768_a(PENDING_HIT, findFlightHit(firework));
    }

    /**
     * Finishes a flight tick by exploding the firework at its pending hit, if it has one.
     *
     * @return {@code true} if the firework exploded
     */
    public static boolean finishFlightMove(EntityFireworkRocket firework)
    {
        if (firework.field_70170_p.field_72995_K)
        {
            return false;
        }

        NBTTagCompound data = firework.getEntityData();
        // Reading then removing the key makes a pending hit last for one tick only; a missing key
        // reads as 0 and does nothing.
        int hit = data.func_74762_e(PENDING_HIT);
        data.func_82580_o(PENDING_HIT);
        if (hit != 2)
        {
            return false;
        }

        firework.func_70107_b(data.func_74769_h("ffdFireworkHitX"),
                data.func_74769_h("ffdFireworkHitY"),
                data.func_74769_h("ffdFireworkHitZ"));
        firework.field_70170_p.func_72960_a(firework, (byte) 17);
        invokeExplosionDamage(firework);
        firework.func_70106_y();
        return true;
    }

    /**
     * The ray runs from the current position to position plus motion. Entities are searched in
     * that move's box, grown by 1 on each side. nearest starts at the block hit (or ray end), so
     * an entity counts only if its intercept is closer than that.
     */
    private static int findFlightHit(EntityFireworkRocket firework)
    {
        if (firework.field_70145_X)
        {
            return 0;
        }

        Vec3d start = firework.func_174791_d();
        Vec3d end = start.func_72441_c(firework.field_70159_w, firework.field_70181_x, firework.field_70179_y);
        RayTraceResult blockHit = firework.field_70170_p.func_147447_a(start, end, false, true, false);
        // When no block is hit, the full move's end point bounds the entity search.
        Vec3d endpoint = blockHit == null ? end : blockHit.field_72307_f;

        AxisAlignedBB swept = firework.func_174813_aQ()
                .func_72321_a(firework.field_70159_w, firework.field_70181_x, firework.field_70179_y)
                .func_186662_g(1.0D);

        double nearest = start.func_72436_e(endpoint);
        Entity shooter = getShooter(firework);
        boolean leftOwner = hasLeftOwner(firework, shooter, swept);
        // (field_70173_aa - 2) / 20 clamped to 0..0.3: a value of 2 or less gives 0, 4 gives 0.1,
        // and 8 or more gives 0.3, widening entity boxes as the rocket ages.
        float expansion = Math.max(0.0F, Math.min(0.3F, (firework.field_70173_aa - 2) / 20.0F));
        Vec3d directEntityHit = null;
        Entity hitEntity = null;

        for (Entity entity : firework.field_70170_p.func_72839_b(firework, swept))
        {
            if (entity.field_70128_L || entity.field_70145_X || !entity.func_70067_L())
            {
                continue;
            }

            // Until the rocket has left its owner, anything riding in the same vehicle stack as
            // the shooter is skipped, including the shooter.
            if (shooter != null && !leftOwner && sharesVehicle(shooter, entity))
            {
                continue;
            }

            AxisAlignedBB box = entity.func_174813_aQ().func_186662_g(
                    expansion + entity.func_70111_Y());
            RayTraceResult entityHit = box.func_72327_a(start, endpoint);
            if (entityHit != null)
            {
                double distance = start.func_72436_e(entityHit.field_72307_f);
                if (distance < nearest)
                {
                    nearest = distance;
                    directEntityHit = entityHit.field_72307_f;
                    hitEntity = entity;
                }
            }
        }

        // An entity hit posts ProjectileImpactEvent; a cancelled event yields 0 and stores
        // nothing.
        if (directEntityHit != null && hitEntity != null)
        {
            RayTraceResult entityHit = new RayTraceResult(hitEntity, directEntityHit);
            if (MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(firework, entityHit)))
            {
                return 0;
            }
            storeHit(firework, directEntityHit);
            return 2;
        }

        if (blockHit != null && blockHit.field_72313_a == RayTraceResult.Type.BLOCK)
        {
            ProjectileImpactEvent impact = new ProjectileImpactEvent(firework, blockHit);
            if (MinecraftForge.EVENT_BUS.post(impact))
            {
                return 0;
            }
            storeHit(firework, blockHit.field_72307_f);
            // A block hit detonates only if the rocket carries explosions; otherwise code 1 is
            // returned, which finishFlightMove ignores.
            return hasExplosion(firework) ? 2 : 1;
        }

        return 0;
    }

    private static void storeHit(EntityFireworkRocket firework, Vec3d hit)
    {
        NBTTagCompound data = firework.getEntityData();
        data.func_74780_a("ffdFireworkHitX", hit.field_72450_a);
        data.func_74780_a("ffdFireworkHitY", hit.field_72448_b);
        data.func_74780_a("ffdFireworkHitZ", hit.field_72449_c);
    }

    /**
     * The flag is sticky: once set it stays true. A null shooter sets it immediately. Otherwise it
     * stays false while any entity in the box shares the shooter's root vehicle.
     */
    private static boolean hasLeftOwner(EntityFireworkRocket firework, Entity shooter, AxisAlignedBB box)
    {
        NBTTagCompound data = firework.getEntityData();
        if (data.func_74767_n(LEFT_OWNER) || shooter == null)
        {
            data.func_74757_a(LEFT_OWNER, true);
            return true;
        }

        for (Entity entity : firework.field_70170_p.func_72839_b(firework, box))
        {
            if (sharesVehicle(shooter, entity))
            {
                return false;
            }
        }

        data.func_74757_a(LEFT_OWNER, true);
        return true;
    }

    private static boolean sharesVehicle(Entity first, Entity second)
    {
        // Compares the tops of both riding chains, so an entity always shares with itself.
        return rootVehicle(first) == rootVehicle(second);
    }

    private static Entity rootVehicle(Entity entity)
    {
        Entity root = entity;
        // Climbs while func_184218_aH is true and a parent exists.
        while (root.func_184218_aH() && root.func_184187_bx() != null)
        {
            root = root.func_184187_bx();
        }
        return root;
    }

    private static boolean hasExplosion(EntityFireworkRocket firework)
    {
        // Scans every data entry instead of one known key: any ItemStack whose Fireworks tag has a
        // non-empty Explosions list of compounds (tag type 10) counts.
        List<EntityDataManager.DataEntry<?>> entries = firework.func_184212_Q().func_187231_c();
        if (entries == null)
        {
            return false;
        }

        for (EntityDataManager.DataEntry<?> entry : entries)
        {
            Object value = entry.func_187206_b();
            if (value instanceof ItemStack)
            {
                NBTTagCompound fireworks = ((ItemStack) value).func_179543_a("Fireworks");
                if (fireworks != null && fireworks.func_150295_c("Explosions", 10).func_74745_c() > 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static void invokeExplosionDamage(EntityFireworkRocket firework)
    {
        try
        {
            if (explosionDamageMethod == null)
            {
                // Looks for a private, no-argument void method under either name and makes it
                // accessible before caching it.
                for (Method method : EntityFireworkRocket.class.getDeclaredMethods())
                {
                    if (Modifier.isPrivate(method.getModifiers())
                            && method.getReturnType() == void.class
                            && method.getParameterTypes().length == 0
                            && ("dealExplosionDamage".equals(method.getName())
                            || "func_191510_k".equals(method.getName())))
                    {
                        method.setAccessible(true);
                        explosionDamageMethod = method;
                        break;
                    }
                }
                if (explosionDamageMethod == null)
                {
                    throw new NoSuchMethodException("EntityFireworkRocket.dealExplosionDamage");
                }
            }
            explosionDamageMethod.invoke(firework);
        }
        catch (ReflectiveOperationException exception)
        {
            // Any reflective failure, including not finding the method, becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException("Could not detonate a firework rocket", exception);
        }
    }

    public static void write(EntityFireworkRocket firework, NBTTagCompound compound)
    {
        compound.func_74757_a("ShotAtAngle", isShotAtAngle(firework));
    }

    public static void read(EntityFireworkRocket firework, NBTTagCompound compound)
    {
        // A missing ShotAtAngle key reads as false, so older saves load as straight-up rockets.
        setShotAtAngle(firework, compound.func_74767_n("ShotAtAngle"));
    }
}
