/*
 * Places a structure template's stored entities into the world, including their stacked
 * passengers. place reads the template's private entity list and maps each entry's block position
 * through the placement settings. It skips entries outside the bounds, converts the exact position
 * with transform, and passes the entity NBT to spawn. spawn may redirect the id to an entity from
 * FFDCompat, replaces UUID and position, and builds the entity. It then sets yaw from mirror and
 * rotation, runs type-specific initialization, and adds the entity to the world. Finally it
 * recurses into Passengers and mounts each one on its parent.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.EntityHoglin;
import xy177.farmersfuturedelight.common.entity.EntityPiglin;
import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.raid.FFDRaidCaptains;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.registry.FFDModernItemLookup;
import xy177.farmersfuturedelight.common.registry.FFDZombieVillagerState;

/** Spawns the entities stored in a structure template, including their passengers. */
final class FFDJigsawEntities {
	private FFDJigsawEntities() {
	}

	static void place(World world, Template template, BlockPos origin, PlacementSettings settings) {
		// When func_186221_e is true on the settings, no template entity is placed.
		if (settings.func_186221_e()) return;
		List<Template.EntityInfo> entities = ObfuscationReflectionHelper.getPrivateValue(
				Template.class, template, "field_186271_b");
		StructureBoundingBox bounds = settings.func_186213_g();
		for (Template.EntityInfo info : entities) {
			// The bounds test uses the transformed block position. The spawn point comes
			// separately from the entry's exact vector, transformed and offset by origin.
			BlockPos blockPosition = origin.func_177971_a(Template.func_186266_a(settings, info.field_186248_b));
			if (bounds != null && !bounds.func_175898_b(blockPosition)) continue;
			Vec3d local = transform(info.field_186247_a, settings.func_186212_b(), settings.func_186215_c());
			Vec3d position = local.func_72441_c(origin.func_177958_n(), origin.func_177956_o(), origin.func_177952_p());
			// spawn edits the compound it receives (id, UUID and Pos tags), and top-level entities
			// start at depth 0 with no mount.
			spawn(world, info.field_186249_c.func_74737_b(), position,
					settings.func_186212_b(), settings.func_186215_c(), null, 0);
		}
	}

	private static void spawn(World world, NBTTagCompound data, Vec3d position,
			Mirror mirror, Rotation rotation, Entity mount, int depth) {
		// Each passenger level adds one to depth, so a chain deeper than 17 entities including the
		// root throws.
		if (depth > 16) throw new IllegalArgumentException("Structure entity passenger limit exceeded");
		String identifier = data.func_74779_i("id");
		// An allay is dropped entirely when allayMode is DISABLED, before any provider lookup.
		boolean allay = FFDEntities.ALLAY_ID.toString().equals(identifier);
		if (allay && FFDConfig.allayMode == FFDConfig.FeatureMode.DISABLED) return;
		boolean piglin = FFDEntities.PIGLIN_ID.toString().equals(identifier);
		boolean brute = FFDEntities.PIGLIN_BRUTE_ID.toString().equals(identifier);
		boolean hoglin = FFDEntities.HOGLIN_ID.toString().equals(identifier);
		// The first entity kind whose local version is disabled selects a compat feature. The id's
		// path, such as "piglin" from "ns:piglin", is looked up there. If no external entry
		// exists, the entity is silently skipped. Otherwise its id is rewritten to the external
		// registry name.
		FFDCompat.Feature provider = allay && !FFDEntities.isLocalAllayEnabled() ? FFDCompat.Feature.ALLAY
				: piglin && !FFDEntities.isLocalPiglinEnabled() ? FFDCompat.Feature.PIGLIN
				: brute && !FFDEntities.isLocalPiglinBruteEnabled() ? FFDCompat.Feature.PIGLIN_BRUTE
				: hoglin && !FFDEntities.isLocalHoglinEnabled() ? FFDCompat.Feature.HOGLIN
				: FFDEntities.CAT_ID.toString().equals(identifier) && !FFDEntities.isLocalCatEnabled()
				? FFDCompat.Feature.CAT : null;
		if (provider != null) {
			EntityEntry external = FFDCompat.getExternalEntityEntry(
					provider, new ResourceLocation(identifier).func_110623_a());
			if (external == null) return;
			data.func_74778_a("id", external.getRegistryName().toString());
		}
		// All stored UUID tags are removed and a random UUID is set after creation. Placing the
		// same template twice therefore gives distinct entities.
		data.func_82580_o("UUIDMost");
		data.func_82580_o("UUIDLeast");
		data.func_82580_o("UUID");
		// Pos is replaced with the world position, so the entity is built where it is placed.
		NBTTagList coordinates = new NBTTagList();
		coordinates.func_74742_a(new NBTTagDouble(position.field_72450_a));
		coordinates.func_74742_a(new NBTTagDouble(position.field_72448_b));
		coordinates.func_74742_a(new NBTTagDouble(position.field_72449_c));
		data.func_74782_a("Pos", coordinates);
		Entity entity = EntityList.func_75615_a(data, world);
		if (entity == null) throw new IllegalArgumentException("Unknown structure entity " + identifier);
		entity.func_184221_a(UUID.randomUUID());
		// The yaw combines the mirror adjustment and the stored yaw, minus the rotation
		// adjustment. The body and head yaw then receive the same value.
		float yaw = entity.func_184217_a(mirror) + entity.field_70177_z - entity.func_184229_a(rotation);
		entity.func_70012_b(position.field_72450_a, position.field_72448_b, position.field_72449_c,
				yaw, entity.field_70125_A);
		if (entity instanceof EntityLiving) {
			EntityLiving living = (EntityLiving)entity;
			living.field_70761_aq = yaw;
			living.field_70759_as = yaw;
			// Pillagers go through raid-captain preparation with the "structure" source in
			// addition to the type branches below.
			if (entity instanceof EntityPillager) FFDRaidCaptains.prepareSpawn(living, "structure");
			// Villagers and exactly EntityZombieVillager get their own initialization paths. Every
			// other living entity takes the generic func_180482_a call.
			if (entity instanceof EntityVillager) {
				((EntityVillager)entity).func_190672_a(
						world.func_175649_E(entity.func_180425_c()), null, false);
			} else if (entity.getClass() == EntityZombieVillager.class) {
				EntityZombieVillager zombie = (EntityZombieVillager)entity;
				// The profession read before func_180482_a is set back afterwards, but only when
				// the data stored a numeric Profession (type 99) or a string ProfessionName (type
				// 8).
				VillagerRegistry.VillagerProfession profession = zombie.getForgeProfession();
				living.func_180482_a(world.func_175649_E(entity.func_180425_c()), null);
				if (data.func_150297_b("Profession", 99) || data.func_150297_b("ProfessionName", 8))
					zombie.setForgeProfession(profession);
				FFDZombieVillagerState.initializeStructure(zombie, data);
			} else {
				living.func_180482_a(world.func_175649_E(entity.func_180425_c()), null);
				// After generic initialization, piglins, brutes and hoglins have persistence, baby
				// state, age and equipment reapplied from their stored NBT.
				if (piglin || brute || hoglin) {
					if (data.func_74767_n("PersistenceRequired")) living.func_110163_bv();
					if (living instanceof EntityPiglin) ((EntityPiglin)living).setBaby(data.func_74767_n("IsBaby"));
					if (living instanceof EntityHoglin) ((EntityHoglin)living).func_70873_a(data.func_74762_e("Age"));
					restoreEquipment(living, data.func_150295_c("HandItems", 10),
							EntityEquipmentSlot.MAINHAND, EntityEquipmentSlot.OFFHAND);
					restoreEquipment(living, data.func_150295_c("ArmorItems", 10),
							EntityEquipmentSlot.FEET, EntityEquipmentSlot.LEGS,
							EntityEquipmentSlot.CHEST, EntityEquipmentSlot.HEAD);
				}
			}
		}
		// If the world refuses the entity, it is not mounted and its passengers are never spawned.
		if (!world.func_72838_d(entity)) return;
		if (mount != null) entity.func_184205_a(mount, true);
		NBTTagList passengers = data.func_150295_c("Passengers", 10);
		// Passengers reuse the parent's position, mirror and rotation and are mounted on the
		// parent only after it is in the world.
		for (int index = 0; index < passengers.func_74745_c(); index++)
			spawn(world, passengers.func_150305_b(index).func_74737_b(),
					position, mirror, rotation, entity, depth + 1);
	}

	private static void restoreEquipment(EntityLiving entity, NBTTagList equipment,
			EntityEquipmentSlot... slots) {
		// Equipment entries pair with slots by index, and extras on either side are ignored. An
		// entry without a string id is skipped. A stack that reads as empty falls back to
		// FFDModernItemLookup. If it is still empty, the slot keeps whatever initialization put
		// there.
		for (int index = 0; index < slots.length && index < equipment.func_74745_c(); index++) {
			NBTTagCompound encoded = equipment.func_150305_b(index);
			if (encoded.func_150297_b("id", 8)) {
				net.minecraft.item.ItemStack stack = new ItemStack(encoded);
				if (stack.func_190926_b())
					stack = FFDModernItemLookup.resolve(encoded.func_74779_i("id"));
				if (!stack.func_190926_b()) entity.func_184201_a(slots[index], stack);
			}
		}
	}

	/**
	 * Applies the mirror first, then the rotation, within a unit block. For example, with no
	 * mirror and CLOCKWISE_90, (0.25, y, 0.5) becomes (0.5, y, 0.25).
	 */
	private static Vec3d transform(Vec3d vector, Mirror mirror, Rotation rotation) {
		double horizontal = mirror == Mirror.FRONT_BACK ? 1.0 - vector.field_72450_a : vector.field_72450_a;
		double depth = mirror == Mirror.LEFT_RIGHT ? 1.0 - vector.field_72449_c : vector.field_72449_c;
		switch (rotation) {
		case CLOCKWISE_90: return new Vec3d(1.0 - depth, vector.field_72448_b, horizontal);
		case COUNTERCLOCKWISE_90: return new Vec3d(depth, vector.field_72448_b, 1.0 - horizontal);
		case CLOCKWISE_180: return new Vec3d(1.0 - horizontal, vector.field_72448_b, 1.0 - depth);
		default: return new Vec3d(horizontal, vector.field_72448_b, depth);
		}
	}
}
