/*
 * Declares one shared trigger per criterion under the mod's namespace and lists them in ALL, so
 * register can add them to the game's criteria table. A trigger built with a second argument reads
 * that key from advancement files and matches only fired values equal to it. Other code fires a
 * criterion by calling trigger on its constant. checkSpyglassTarget is the firing path for the
 * spyglass criterion: it picks the entity the player looks at and passes that entity's registry id
 * as the value.
 */
package xy177.farmersfuturedelight.common.advancement;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;

/**
 * The mod's advancement criteria.
 */
public final class FFDAdvancements {
    public static final FFDCriterionTrigger AVOID_VIBRATION = new FFDCriterionTrigger("avoid_vibration");
    public static final FFDCriterionTrigger KILL_MOB_NEAR_SCULK_CATALYST = new FFDCriterionTrigger("kill_mob_near_sculk_catalyst");
    public static final FFDCriterionTrigger TACTICAL_FISHING = new FFDCriterionTrigger("tactical_fishing");
    public static final FFDCriterionTrigger TADPOLE_IN_A_BUCKET = new FFDCriterionTrigger("tadpole_in_a_bucket");
    public static final FFDCriterionTrigger ALLAY_DELIVER_CAKE_TO_NOTE_BLOCK = new FFDCriterionTrigger("allay_deliver_cake_to_note_block");
    public static final FFDCriterionTrigger DISTRACT_PIGLIN = new FFDCriterionTrigger("distract_piglin");
    public static final FFDCriterionTrigger FEED_SNIFFLET = new FFDCriterionTrigger("feed_snifflet");
    public static final FFDCriterionTrigger TWO_BIRDS_ONE_ARROW = new FFDCriterionTrigger("two_birds_one_arrow");
    public static final FFDCriterionTrigger ARBALISTIC = new FFDCriterionTrigger("arbalistic");
    /**
     * brush_loot, smithing_recipe_crafted, spyglass_at_entity and player_generates_container_loot
     * take a condition key; every other trigger here matches any firing.
     */
    public static final FFDCriterionTrigger BRUSH_LOOT = new FFDCriterionTrigger("brush_loot", "loot_table");
    public static final FFDCriterionTrigger SMITHING_RECIPE_CRAFTED = new FFDCriterionTrigger("smithing_recipe_crafted", "recipe_id");
    public static final FFDCriterionTrigger BULLSEYE = new FFDCriterionTrigger("bullseye");
    public static final FFDCriterionTrigger CHARGE_RESPAWN_ANCHOR = new FFDCriterionTrigger("charge_respawn_anchor");
    public static final FFDCriterionTrigger HERO_OF_THE_VILLAGE = new FFDCriterionTrigger("hero_of_the_village");
    public static final FFDCriterionTrigger RIDE_STRIDER = new FFDCriterionTrigger("ride_strider");
    public static final FFDCriterionTrigger SHOT_CROSSBOW = new FFDCriterionTrigger("shot_crossbow");
    public static final FFDCriterionTrigger USE_LODESTONE = new FFDCriterionTrigger("use_lodestone");
    public static final FFDCriterionTrigger VOLUNTARY_EXILE = new FFDCriterionTrigger("voluntary_exile");
    public static final FFDCriterionTrigger WALK_ON_POWDER_SNOW_WITH_LEATHER_BOOTS = new FFDCriterionTrigger("walk_on_powder_snow_with_leather_boots");
    public static final FFDCriterionTrigger SPYGLASS_AT_ENTITY = new FFDCriterionTrigger("spyglass_at_entity", "entity");
    public static final FFDCriterionTrigger PLAYER_GENERATES_CONTAINER_LOOT = new FFDCriterionTrigger("player_generates_container_loot", "loot_table");

    /**
     * A trigger left out of this array is never registered, so advancement files cannot name it.
     */
    private static final FFDCriterionTrigger[] ALL = {
        AVOID_VIBRATION, KILL_MOB_NEAR_SCULK_CATALYST, TACTICAL_FISHING, TADPOLE_IN_A_BUCKET,
        ALLAY_DELIVER_CAKE_TO_NOTE_BLOCK, DISTRACT_PIGLIN, FEED_SNIFFLET, TWO_BIRDS_ONE_ARROW, ARBALISTIC,
        BRUSH_LOOT, SMITHING_RECIPE_CRAFTED, BULLSEYE, CHARGE_RESPAWN_ANCHOR, HERO_OF_THE_VILLAGE, RIDE_STRIDER,
        SHOT_CROSSBOW, USE_LODESTONE, VOLUNTARY_EXILE, WALK_ON_POWDER_SNOW_WITH_LEATHER_BOOTS, SPYGLASS_AT_ENTITY,
        PLAYER_GENERATES_CONTAINER_LOOT
    };

    private FFDAdvancements() {
    }

    /** Registers the criteria with the game's, so advancement files can name them. */
    public static void register() {
        for (FFDCriterionTrigger trigger : ALL) {
            // An id that is already present is skipped, so calling register a second time adds
            // nothing again.
            if (CriteriaTriggers.func_192119_a(trigger.func_192163_a()) == null) CriteriaTriggers.func_192118_a(trigger);
        }
    }

    /**
     * Fires SPYGLASS_AT_ENTITY with the id of the nearest entity within 64 blocks that lies almost
     * straight along the player's look.
     */
    public static void checkSpyglassTarget(EntityPlayerMP player) {
        // Returns early when none of this player's advancements waits on the criterion, which
        // spares the entity scan.
        if (!SPYGLASS_AT_ENTITY.hasListeners(player)) return;
        Vec3d eyes = player.func_174824_e(1.0F);
        Vec3d look = player.func_70040_Z();
        Entity target = null;
        double best = Double.MAX_VALUE;
        // Candidates come from the player's bounding box grown by 64 on every axis, with the
        // player excluded; the box reaches further than 64 along its diagonals, and the distance
        // check below cuts that back to a sphere.
        for (Entity entity : player.field_70170_p.func_72839_b(player, player.func_174813_aQ().func_186662_g(64.0D))) {
            // Aims at the middle of each entity's height and measures from the player's eye
            // position.
            Vec3d to = new Vec3d(entity.field_70165_t, entity.field_70163_u + entity.field_70131_O / 2.0F, entity.field_70161_v).func_178788_d(eyes);
            double distance = to.func_72433_c();
            // The dot product of the unit direction and the look vector is the cosine of the angle
            // between them, so 0.995 allows about 5.7 degrees. An entity 10 ahead and 1 to the
            // side gives 10/sqrt(101) ≈ 0.99504 and passes, while 1.1 to the side gives about
            // 0.99400 and fails. Because the distance test is strict, the first of two equally
            // near entities is kept.
            if (distance <= 64.0D && distance < best && to.func_72432_b().func_72430_b(look) > 0.995D) {
                best = distance;
                target = entity;
            }
        }
        // The value is the full id, for example with the minecraft namespace, and a nearest entity
        // that has no registry id fires nothing.
        ResourceLocation id = target == null ? null : EntityList.func_191301_a(target);
        if (id != null) SPYGLASS_AT_ENTITY.trigger(player, id.toString());
    }
}
