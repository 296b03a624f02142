/*
 * Picks spawn points for raid waves, builds each wave's mobs and joins them to the world, equips
 * raiders in built-in raids, and plays the wave horn to players. findPosition either samples
 * inside the scripted area when the rules define geometry, or walks a ring around the raid centre
 * whose radius grows with the seconds given, leaving the final checks to validVillagePosition.
 * spawn builds the whole wave through the recursive create first and only then joins the entities;
 * a runtime failure at any point removes every entity built so far and rethrows. horn only needs
 * the raid's world and manager.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Enchantments;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.WorldEntitySpawner;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.api.raid.RaidScriptRules;
import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.registry.FFDEnchantments;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDRaidContent;

final class RaidWaveSpawner {
    private RaidWaveSpawner() {
        // Utility class.
    }

    /**
     * Raised when a built entity collides with blocks at the chosen point, which keeps a blocked
     * spot apart from other build failures.
     */
    static final class ObstructedSpawn extends IllegalStateException {
        private ObstructedSpawn() {
            super("Raid spawn position is obstructed");
        }
    }

    /**
     * Raised when Forge spawn rules deny an entity or the world refuses to add it.
     */
    static final class RejectedSpawn extends IllegalStateException {
        private RejectedSpawn(String message) {
            super(message);
        }
    }

    /**
     * Pairs a built entity with its participant's leader flag; in result lists a vehicle always
     * comes before its passengers.
     */
    static final class Spawned {
        final EntityLiving entity;
        final boolean leader;

        Spawned(EntityLiving entity, boolean leader) {
            this.entity = entity;
            this.leader = leader;
        }
    }

    @Nullable
    static BlockPos findPosition(RaidInstance instance, int attempts) {
        // Turns the cooldown from ticks into whole seconds, e.g. 300 ticks gives 15 seconds.
        return findPosition(instance, attempts, instance.cooldown() / 20);
    }

    @Nullable
    static BlockPos findPosition(RaidInstance instance, int attempts, int seconds) {
        WorldServer world = instance.world();
        RaidScriptRules rules = instance.definition.getScriptRules();
        if (rules != null && rules.hasGeometry()) {
            for (int i = 0; i < attempts; i++) {
                // Offsets are uniform in [-radius, radius); a size of 64 gives radius 32, so x and
                // z land from 32 below to 31 above the centre.
                double radius = rules.size() / 2.0D;
                int x = instance.center.func_177958_n() + MathHelper.func_76128_c((world.field_73012_v.nextDouble() * 2.0D - 1.0D) * radius);
                int z = instance.center.func_177952_p() + MathHelper.func_76128_c((world.field_73012_v.nextDouble() * 2.0D - 1.0D) * radius);
                // Skips the sample when the column is not loaded at the centre's height, before
                // asking for the surface height.
                if (!world.func_175667_e(new BlockPos(x, instance.center.func_177956_o(), z))) continue;
                BlockPos pos = new BlockPos(x, world.func_189649_b(x, z), z);
                // A sample must lie inside the raid area and the world border, have its 3x2x3
                // surroundings loaded, be ticking and allow ground spawning.
                if (!instance.contains(pos) || !world.func_175723_af().func_177746_a(pos) ||
                        !world.func_175707_a(pos.func_177982_a(-1, 0, -1), pos.func_177982_a(1, 1, 1)) ||
                        !FFDRaidManager.isTicking(world, pos) ||
                        !WorldEntitySpawner.func_180267_a(EntityLiving.SpawnPlacementType.ON_GROUND, world, pos)) {
                    continue;
                }
                return pos;
            }
            // Scripted areas never fall back to the ring search below.
            return null;
        }
        // The ring radius is 32 times this value: 15 seconds gives 0.22*15-0.24 = 3.06, about 98
        // blocks out; one second gives zero, so spawns cluster at the centre.
        float distance = Math.max(0.0F, 0.22F * seconds - 0.24F);
        float start = world.field_73012_v.nextFloat() * (float) Math.PI * 2.0F;
        for (int i = 0; i < attempts; i++) {
            // Each attempt turns a further step around the circle from the random start.
            float angle = start + (float) Math.PI * i / 8.0F;
            // Jitter widens with the ring: 15 seconds gives 1+ceil(6.12) = 8, so each axis moves
            // by -8..8; two seconds or fewer also use 8.
            int maximumRandomOffset = seconds <= 2 ? 8 : 1 + MathHelper.func_76123_f(distance * 2.0F);
            int x = instance.center.func_177958_n() + MathHelper.func_76141_d(MathHelper.func_76134_b(angle) * 32.0F * distance) +
                    world.field_73012_v.nextInt(maximumRandomOffset * 2 + 1) - maximumRandomOffset;
            int z = instance.center.func_177952_p() + MathHelper.func_76141_d(MathHelper.func_76126_a(angle) * 32.0F * distance) +
                    world.field_73012_v.nextInt(maximumRandomOffset * 2 + 1) - maximumRandomOffset;
            BlockPos chunk = new BlockPos(x, instance.center.func_177956_o(), z);
            // Requires the 21x21 area around the candidate, at the centre's height, to be loaded.
            if (world.func_175707_a(chunk.func_177982_a(-10, 0, -10), chunk.func_177982_a(10, 0, 10))) {
                BlockPos pos = new BlockPos(x, world.func_189649_b(x, z), z);
                // With more than 7 seconds left, points inside a village are refused so raiders
                // arrive from outside.
                if ((seconds <= 7 || !RaidVillages.isVillage(world, pos)) && validVillagePosition(instance, pos)) {
                    return pos;
                }
            }
        }
        return null;
    }

    /**
     * Accepts a surface point no more than 96 blocks above or below the centre, inside the border
     * and ticking, where ground spawning is allowed or, failing that, the block below is one
     * particular type and the spot itself is air.
     */
    static boolean validVillagePosition(RaidInstance instance, BlockPos pos) {
        WorldServer world = instance.world();
        return Math.abs(pos.func_177956_o() - instance.center.func_177956_o()) <= 96 &&
                world.func_175723_af().func_177746_a(pos) && FFDRaidManager.isTicking(world, pos) &&
                (WorldEntitySpawner.func_180267_a(EntityLiving.SpawnPlacementType.ON_GROUND, world, pos) ||
                        world.func_180495_p(pos.func_177977_b()).func_177230_c() == Blocks.field_150431_aC &&
                                world.func_175623_d(pos));
    }

    /**
     * Returns the wave's entities already in the world, or throws with none of them left behind.
     */
    static List<Spawned> spawn(RaidInstance instance, RaidEventDefinition.Wave wave, BlockPos pos) {
        List<Spawned> result = new ArrayList<>();
        WorldServer world = instance.world();
        try {
            for (RaidEventDefinition.Participant participant : wave.getParticipants()) {
                create(instance, participant, pos, null, result);
            }
            // Joining waits until the whole tree is built, so a build failure never leaves part of
            // a wave in the world.
            for (Spawned spawned : result) {
                if (instance.manager.owns(spawned.entity.func_110124_au())) {
                    throw new IllegalStateException("Duplicate raid participant UUID");
                }
                FFDRaidCaptains.markToroQuestRaidOrPatrol(spawned.entity);
                if (!world.func_72838_d(spawned.entity)) {
                    throw new RejectedSpawn("Raid entity join was rejected: " + EntityList.func_191301_a(spawned.entity) + " at " + pos);
                }
            }
            return result;
        } catch (RuntimeException exception) {
            // Undo every entity created for this wave before rethrowing.
            for (Spawned spawned : result) {
                // Dismounts first so removal does not leave riders attached; entities that never
                // joined are handled the same way.
                spawned.entity.func_184210_p();
                spawned.entity.func_70106_y();
                world.func_72900_e(spawned.entity);
            }
            throw exception;
        }
    }

    private static void create(RaidInstance instance, RaidEventDefinition.Participant participant, BlockPos pos,
            @Nullable EntityLiving vehicle, List<Spawned> result) {
        WorldServer world = instance.world();
        // A count of zero builds nothing for this participant and its passengers.
        for (int count = 0; count < participant.getCount(); count++) {
            Entity raw = EntityList.func_188429_b(participant.getEntity(), world);
            if (!(raw instanceof EntityLiving)) {
                throw new IllegalArgumentException("Cannot instantiate raid mob " + participant.getEntity());
            }
            EntityLiving entity = (EntityLiving) raw;
            // Added before any check so the cleanup in spawn also covers an entity whose own
            // checks fail.
            result.add(new Spawned(entity, participant.isLeader()));
            // Places the entity at the block centre, one block above the found position.
            entity.func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 1.0D, pos.func_177952_p() + 0.5D, 0.0F, 0.0F);
            FFDRaidCaptains.prepareSpawn(entity, "event");
            Event.Result forgeResult = ForgeEventFactory.canEntitySpawn(entity, world,
                    (float) entity.field_70165_t, (float) entity.field_70163_u, (float) entity.field_70161_v, null);
            // Only an explicit DENY aborts; DEFAULT and ALLOW both continue.
            if (forgeResult == Event.Result.DENY) {
                throw new RejectedSpawn("Raid spawn rejected by spawn rules: " + participant.getEntity() + " at " + pos);
            }
            // When no handler takes over the special spawn, the entity gets its normal initial
            // setup for the local difficulty.
            if (!ForgeEventFactory.doSpecialSpawn(entity, world,
                    (float) entity.field_70165_t, (float) entity.field_70163_u, (float) entity.field_70161_v, null)) {
                entity.func_180482_a(world.func_175649_E(pos), null);
            }
            // Buffs come before the NBT merge, so participant NBT can replace the equipment they
            // give.
            if (instance.builtIn) buffs(instance, entity);
            // Apply the participant's NBT on top of the entity's current state.
            NBTTagCompound merged = entity.func_189511_e(new NBTTagCompound());
            merged.func_179237_a(participant.getNbt());
            entity.func_70020_e(merged);
            // NBT can kill the entity or give non-finite health; either aborts the whole wave.
            if (!entity.func_70089_S() || !Float.isFinite(entity.func_110143_aJ())) {
                throw new IllegalArgumentException("Raid NBT produced invalid health " + participant.getEntity());
            }
            if (!entity.func_70058_J()) {
                throw new ObstructedSpawn();
            }
            entity.field_70122_E = true;
            if (participant.isLeader()) FFDRaidCaptains.setLeader(entity, true);
            // Force-mounts onto the vehicle built by the caller; the vehicle was already listed
            // ahead of this entity.
            if (vehicle != null && !entity.func_184205_a(vehicle, true)) {
                throw new IllegalArgumentException("Raid passenger could not mount its vehicle");
            }
            // Each copy of this participant gets its own full set of passengers, built recursively
            // at the same point.
            for (RaidEventDefinition.Participant passenger : participant.getPassengers()) {
                create(instance, passenger, pos, entity, result);
            }
        }
    }

    private static void buffs(RaidInstance instance, EntityLiving entity) {
        // Omen level sets the roll chance: 5 and above 0.75, 4 gives 0.5, 3 gives 0.25, 2 gives
        // 0.1, lower gives 0.
        float chance = instance.omenLevel >= 5 ? 0.75F : instance.omenLevel == 4 ? 0.5F :
                instance.omenLevel == 3 ? 0.25F : instance.omenLevel == 2 ? 0.1F : 0.0F;
        // Makes the wave number one-based, so wave > 3 means the fourth wave onward.
        int wave = instance.wave + 1;
        if (entity instanceof EntityPillager || RaidDefaults.isPillager(entity)) {
            if (entity.func_70681_au().nextFloat() <= chance && wave > 3) {
                ItemStack crossbow = FFDItems.effectiveStack(FFDItems.CROSSBOW);
                // If no crossbow stack is available, the pillager keeps whatever it already holds.
                if (crossbow.func_190926_b()) return;
                Enchantment quickCharge = ForgeRegistries.ENCHANTMENTS.getValue(FFDEnchantments.QUICK_CHARGE.getRegistryName());
                if (quickCharge == null) {
                    // Falls back to another mod's enchantment id when the own registry name
                    // resolves to nothing.
                    quickCharge = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("futuremc:quick_charge"));
                }
                if (quickCharge != null) {
                    // Level 2 from the sixth wave on, otherwise level 1; no enchantment is added
                    // when neither id is registered.
                    crossbow.func_77966_a(quickCharge, wave > 5 ? 2 : 1);
                }
                entity.func_184201_a(EntityEquipmentSlot.MAINHAND, crossbow);
            }
        } else if (entity instanceof EntityVindicator) {
            ItemStack axe = new ItemStack(Items.field_151036_c);
            // Every vindicator gets the axe; only its enchantment depends on the roll.
            if (entity.func_70681_au().nextFloat() <= chance) axe.func_77966_a(Enchantments.field_185302_k, wave > 5 ? 2 : 1);
            entity.func_184201_a(EntityEquipmentSlot.MAINHAND, axe);
        }
    }

    static void horn(RaidInstance instance, BlockPos pos) {
        WorldServer world = instance.world();
        // Visits every player in the raid's world.
        for (EntityPlayerMP player : world.func_175661_b(EntityPlayerMP.class, candidate -> true)) {
            double deltaX = pos.func_177958_n() + 0.5D - player.field_70165_t;
            double deltaZ = pos.func_177952_p() + 0.5D - player.field_70161_v;
            double length = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
            // Players more than 64 blocks away horizontally hear it only when the manager finds
            // this raid as the one near them.
            if (length > 64.0D) {
                if (instance.manager.nearby(player.func_180425_c(), null, true) != instance) {
                    continue;
                }
            }
            // Play the horn 13 blocks from the player in the direction of the raid position.
            double dx = length == 0.0D ? player.field_70165_t : player.field_70165_t + 13.0D * deltaX / length;
            double dz = length == 0.0D ? player.field_70161_v : player.field_70161_v + 13.0D * deltaZ / length;
            // Sent only to this player, at the player's own height, at volume 64.
            player.field_71135_a.func_147359_a(new SPacketSoundEffect(FFDRaidContent.RAID_HORN, SoundCategory.NEUTRAL,
                    dx, player.field_70163_u, dz, 64.0F, 1.0F));
        }
    }
}
