/*
 * Defines a crossbow-fired arrow that keeps a one-item copy of the ammo it came from, which
 * decides whether it acts as a spectral or tipped arrow. It can pierce up to piercingLevel + 1
 * entities. Ammo, piercing, spectral flag, shooter id and velocity travel to the client as spawn
 * data, and the first three are also kept in NBT. Entity hits come from a custom path search that
 * skips entities already pierced. Each kill by a server player is recorded so that advancements
 * fire at two phantoms or five distinct entity types.
 */
package xy177.farmersfuturedelight.common.entity;

import io.netty.buffer.ByteBuf;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityTippedArrow;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.EntitySelectors;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;

public class EntityCrossbowArrow extends EntityTippedArrow implements IEntityAdditionalSpawnData {
    /**
     * Network ids of entities this arrow has already hit. The set is emptied when the arrow hits a
     * block.
     */
    private final Set<Integer> piercedEntityIds = new HashSet<>();
    /**
     * UUIDs of counted kills, so one entity is never counted twice. These kill trackers are not
     * saved and start empty after loading.
     */
    private final Set<UUID> killedEntityIds = new HashSet<>();
    private final Set<net.minecraft.util.ResourceLocation> killedEntityTypes = new HashSet<>();
    private int killedPhantoms;
    private ItemStack projectileStack = new ItemStack(Items.field_151032_g);
    private int piercingLevel;
    private boolean spectral;

    public EntityCrossbowArrow(World world) {
        super(world);
    }

    public EntityCrossbowArrow(World world, EntityLivingBase shooter, ItemStack projectile, int piercingLevel) {
        super(world, shooter);
        // Copies the stack and sets the copy to one item, so the caller's stack is untouched and
        // pickup returns a single arrow.
        this.projectileStack = projectile.func_77946_l();
        this.projectileStack.func_190920_e(1);
        // Clamped to 0 to 4, so 7 becomes 4 and -1 becomes 0.
        this.piercingLevel = Math.max(0, Math.min(4, piercingLevel));
        this.spectral = projectile.func_77973_b() == Items.field_185166_h;
        if (projectile.func_77973_b() == Items.field_185167_i) {
            func_184555_a(projectile);
        }
    }

    @Override
    protected ItemStack func_184550_j() {
        // Returns a copy so that picking up the arrow cannot change the stored stack.
        return projectileStack.func_77946_l();
    }

    public boolean isSpectralArrow() {
        return spectral;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Spectral particles appear only on the client, and only while the arrow is still in
        // flight.
        if (field_70170_p.field_72995_K && spectral && !field_70254_i) {
            field_70170_p.func_175688_a(EnumParticleTypes.SPELL, field_70165_t, field_70163_u, field_70161_v, 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public void writeSpawnData(ByteBuf buffer) {
        ByteBufUtils.writeItemStack(buffer, projectileStack);
        buffer.writeInt(piercingLevel);
        buffer.writeBoolean(spectral);
        // -1 stands for no shooter, because real entity ids are not negative.
        buffer.writeInt(field_70250_c == null ? -1 : field_70250_c.func_145782_y());
        buffer.writeDouble(field_70159_w);
        buffer.writeDouble(field_70181_x);
        buffer.writeDouble(field_70179_y);
    }

    @Override
    public void readSpawnData(ByteBuf buffer) {
        // Reads must follow the write order exactly: stack, piercing, spectral, shooter id, then
        // the three velocity components.
        projectileStack = ByteBufUtils.readItemStack(buffer);
        piercingLevel = Math.max(0, Math.min(4, buffer.readInt()));
        spectral = buffer.readBoolean();
        int shooterId = buffer.readInt();
        // The shooter is resolved by id in the client world, so it is null if that entity is not
        // loaded there.
        field_70250_c = shooterId < 0 ? null : field_70170_p.func_73045_a(shooterId);
        if (projectileStack.func_77973_b() == Items.field_185167_i) {
            func_184555_a(projectileStack);
        }
        // Java evaluates the arguments left to right, so x, y and z are read in the order they
        // were written.
        func_70016_h(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    @Override
    public void func_184185_a(SoundEvent sound, float volume, float pitch) {
        // Swaps the vanilla arrow-hit sound for the crossbow hit sound and passes every other
        // sound through unchanged.
        super.func_184185_a(sound == SoundEvents.field_187731_t ? xy177.farmersfuturedelight.common.registry.FFDSounds.CROSSBOW_HIT : sound, volume, pitch);
    }

    @Override
    protected void func_184548_a(EntityLivingBase target) {
        super.func_184548_a(target);
        if (spectral) {
            // 200 ticks is 10 seconds of the effect at amplifier 0.
            target.func_70690_d(new PotionEffect(MobEffects.field_188423_x, 200, 0));
        }
    }

    @Override
    protected Entity func_184551_a(Vec3d start, Vec3d end) {
        // Searches a box swept along this tick's motion and grown by 1. Only entities that are
        // alive, collidable and pass the selector are candidates.
        AxisAlignedBB bounds = func_174813_aQ().func_72321_a(field_70159_w, field_70181_x, field_70179_y).func_186662_g(1.0D);
        List<Entity> entities = field_70170_p.func_175674_a(this, bounds, entity ->
                EntitySelectors.field_180132_d.apply(entity) && entity.func_70089_S() && entity.func_70067_L());
        Entity nearest = null;
        double nearestDistance = 0.0D;
        for (Entity entity : entities) {
            // Skip the shooter right after launch and anything this arrow already pierced
            if (entity == field_70250_c && field_70173_aa < 5 || piercedEntityIds.contains(entity.func_145782_y())) {
                continue;
            }
            // Each candidate box grows by 0.3 before being intersected with the path. The nearest
            // hit wins by squared distance from the start.
            RayTraceResult intercept = entity.func_174813_aQ().func_186662_g(0.30000001192092896D).func_72327_a(start, end);
            if (intercept == null) {
                continue;
            }
            double distance = start.func_72436_e(intercept.field_72307_f);
            if (nearest == null || distance < nearestDistance) {
                nearest = entity;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    @Override
    protected void func_184549_a(RayTraceResult result) {
        if (result.field_72308_g == null) {
            // A block hit resets piercing, so entities hit before landing can be hit again later.
            piercedEntityIds.clear();
            super.func_184549_a(result);
            return;
        }
        if (piercingLevel <= 0) {
            // Aliveness is captured before the vanilla hit, so recordKill can tell whether this
            // hit did the killing.
            boolean wasAlive = result.field_72308_g.func_70089_S();
            super.func_184549_a(result);
            recordKill(result.field_72308_g, wasAlive);
            return;
        }
        // With piercing level 1 the set holds 2 ids after two hits, so the third entity removes
        // the arrow without being damaged.
        if (piercedEntityIds.size() >= piercingLevel + 1) {
            func_70106_y();
            return;
        }
        Entity target = result.field_72308_g;
        boolean wasAlive = target.func_70089_S();
        // The id is added before the vanilla handling, so this entity is skipped on later ticks
        // even if the arrow keeps flying.
        piercedEntityIds.add(target.func_145782_y());
        super.func_184549_a(result);
        recordKill(target, wasAlive);
        // A piercing arrow keeps flying after the vanilla hit handling removed it
        if (field_70128_L) {
            field_70128_L = false;
        }
    }

    private void recordKill(Entity target, boolean wasAlive) {
        // A kill counts only on the server, for a server-player shooter, and only if the target
        // was alive before the hit and dead after it. The UUID set's add returns false for a
        // repeat, which filters duplicates.
        if (field_70170_p.field_72995_K || !(field_70250_c instanceof EntityPlayerMP) || !wasAlive
                || target.func_70089_S() || !killedEntityIds.add(target.func_110124_au())) {
            return;
        }
        net.minecraft.util.ResourceLocation type = EntityList.func_191301_a(target);
        if (type != null) {
            killedEntityTypes.add(type);
        }
        if (target instanceof EntityPhantom) {
            killedPhantoms++;
        }
        EntityPlayerMP player = (EntityPlayerMP) field_70250_c;
        // Two phantoms killed by the same arrow trigger the first advancement. Five distinct
        // entity types killed by it trigger the second.
        if (killedPhantoms >= 2) {
            FFDAdvancements.TWO_BIRDS_ONE_ARROW.trigger(player);
        }
        if (killedEntityTypes.size() >= 5) {
            FFDAdvancements.ARBALISTIC.trigger(player);
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74782_a("CrossbowProjectile", projectileStack.func_77955_b(new NBTTagCompound()));
        compound.func_74768_a("CrossbowPiercing", piercingLevel);
        compound.func_74757_a("CrossbowSpectral", spectral);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // 10 is the NBT compound tag type. If the tag is missing, the default single-arrow stack
        // is kept.
        if (compound.func_150297_b("CrossbowProjectile", 10)) {
            projectileStack = new ItemStack(compound.func_74775_l("CrossbowProjectile"));
        }
        // The stored value is clamped again, so out-of-range saved data still gives a piercing
        // level from 0 to 4.
        piercingLevel = Math.max(0, Math.min(4, compound.func_74762_e("CrossbowPiercing")));
        spectral = compound.func_74767_n("CrossbowSpectral");
        piercedEntityIds.clear();
        killedEntityIds.clear();
        killedEntityTypes.clear();
        killedPhantoms = 0;
    }
}
