/*
 * Builds a biped-compatible entity model from a JSON part tree bundled in the mod's assets, then
 * poses it each frame with per-species rules. The constructor loads named parts recursively and
 * records each part's six-value rest pose. Each func_78087_a call first restores every rest pose,
 * then adds head look and leg swing, then runs the species branches picked by instanceof checks.
 * func_78088_a poses the model and draws only the root tree. partialTicks, stored by func_78086_a,
 * feeds the interpolated entity getters, and copyPose lets another instance copy the current pose
 * as offsets from rest.
 */
package xy177.farmersfuturedelight.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.PositionTextureVertex;
import net.minecraft.client.model.TexturedQuad;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.monster.EntityPolarBear;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityDonkey;
import net.minecraft.entity.passive.EntityLlama;
import net.minecraft.entity.passive.EntityMule;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.passive.EntityRabbit;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.util.math.MathHelper;

public class ModelModernBaby extends ModelBiped {
    /**
     * Maps each name to its part. A name repeated in the JSON replaces the earlier entry here, but
     * both parts keep their poses and stay in the tree.
     */
    private final Map<String, ModelRenderer> parts = new LinkedHashMap<String, ModelRenderer>();
    /**
     * Holds each part's rest pose, in load order, as rotation point x, y, z and then rotation x,
     * y, z. func_78087_a restores every entry before animating, so all pose edits are relative to
     * these values.
     */
    private final Map<ModelRenderer, float[]> poses = new LinkedHashMap<ModelRenderer, float[]>();
    /**
     * part returns this for any unknown name, so species code can write to parts a model lacks. It
     * is never attached to root, so those writes are never drawn and never reset.
     */
    private final ModelRenderer empty = new ModelRenderer(this);
    private final ModelRenderer root;
    private float partialTicks;
    /**
     * These stay null unless the model name is "rabbit" or "rabbit_adult", and only the rabbit
     * branch calls apply on them.
     */
    private final BabyKeyframeAnimation hopAnimation;
    private final BabyKeyframeAnimation idleAnimation;
    private final boolean adultRabbit;
    /**
     * Holds the baby rabbit timers per entity. Weak keys let a state be dropped once nothing else
     * refers to its rabbit.
     */
    private final Map<EntityRabbit, RabbitAnimationState> rabbitStates =
            new WeakHashMap<EntityRabbit, RabbitAnimationState>();

    public ModelModernBaby(final String name) {
        this.adultRabbit = "rabbit_adult".equals(name);
        this.hopAnimation = this.adultRabbit ? new BabyKeyframeAnimation("rabbit", "hop")
                : "rabbit".equals(name) ? new BabyKeyframeAnimation("rabbit_hop") : null;
        this.idleAnimation = this.adultRabbit ? new BabyKeyframeAnimation("rabbit", "idle_head_tilt")
                : "rabbit".equals(name) ? new BabyKeyframeAnimation("rabbit_idle_head_tilt") : null;
        // "rabbit_adult" loads rabbit/adult.json, and any other name loads baby/<name>.json, so
        // "sheep" gives baby/sheep.json.
        String path = this.adultRabbit ? "rabbit/adult" : "baby/" + name;
        try (final InputStream stream = ModelModernBaby.class
                .getResourceAsStream("/assets/farmers_future_delight/models/entity/" + path + ".json")) {
            // A missing file makes getResourceAsStream return null, which is reported as
            // IllegalArgumentException. Read failures become IllegalStateException instead.
            if (stream == null) {
                throw new IllegalArgumentException("Missing baby model: " + name);
            }

            final JsonObject html =
                    new JsonParser().parse(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            // The top-level JSON object is the root node, and every other part hangs below it as a
            // child.
            this.root = this.load("root", html);
        } catch (final IOException exception) {
            throw new IllegalStateException("Failed to load baby model: " + name, exception);
        }
        // The biped fields point at tree parts with the same names. A model without, say, "hat"
        // gets the shared empty part, so biped code using these fields never meets null.
        this.field_78116_c = this.part("head");
        this.field_178720_f = this.part("hat");
        this.field_78115_e = this.part("body");
        this.field_178723_h = this.part("right_arm");
        this.field_178724_i = this.part("left_arm");
        this.field_178721_j = this.part("right_leg");
        this.field_178722_k = this.part("left_leg");
    }

    /**
     * Builds one node recursively. It registers the node by name, reads the "pose" array (at least
     * six numbers), adds one BakedBox per "cubes" entry, and attaches one child per "children" key
     * in JSON order. A missing key or a short array throws from Gson, which aborts the
     * constructor.
     */
    private ModelRenderer load(final String name, final JsonObject html) {
        final ModelRenderer part = new ModelRenderer(this);
        this.parts.put(name, part);

        final float[] pose = new float[6];

        for (int i = 0; i < pose.length; i++) {
            pose[i] = html.getAsJsonArray("pose").get(i).getAsFloat();
        }

        this.poses.put(part, pose);

        for (final JsonElement element : html.getAsJsonArray("cubes")) {
            part.field_78804_l.add(new BakedBox(part, element.getAsJsonArray()));
        }

        for (final Map.Entry<String, JsonElement> entry : html.getAsJsonObject("children").entrySet()) {
            part.func_78792_a(this.load(entry.getKey(), entry.getValue().getAsJsonObject()));
        }

        this.reset(part, pose);

        return part;
    }

    public ModelRenderer part(final String name) {
        final ModelRenderer part = this.parts.get(name);

        return part == null ? this.empty : part;
    }

    /**
     * Writes the stored rest values back and makes the part visible again, undoing the previous
     * frame's animation and hiding.
     */
    private void reset(final ModelRenderer part,
            final float[] pose) {
        part.func_78793_a(pose[0], pose[1], pose[2]);
        part.field_78795_f = pose[3];
        part.field_78796_g = pose[4];
        part.field_78808_h = pose[5];
        part.field_78806_j = true;
    }

    /**
     * Only records the frame fraction. func_78087_a reads it later when it samples the entity's
     * interpolated values.
     */
    @Override
    public void func_78086_a(final EntityLivingBase entity,
            final float swing,
            final float amount,
            final float partialTicks) {
        this.partialTicks = partialTicks;
    }

    /**
     * Poses the model, then draws it. Rendering root walks its children, so every loaded part, the
     * biped parts included, is drawn only through the tree.
     */
    @Override
    public void func_78088_a(final Entity html,
            final float limbSwing,
            final float limbSwingAmount,
            final float ageInTicks,
            final float netHeadYaw,
            final float headPitch,
            final float scale) {
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, html);
        this.renderPrepared(scale);
    }

    protected void renderPrepared(final float scale) {
        this.root.func_78785_a(scale);
    }

    // Applies the source model's offsets from its rest pose onto the parts of the same name here.
    protected void copyPose(final ModelModernBaby source) {
        for (final Map.Entry<String, ModelRenderer> entry : this.parts.entrySet()) {
            final ModelRenderer original = source.parts.get(entry.getKey());

            if (original == null) {
                continue;
            }

            final ModelRenderer destination = entry.getValue();
            // Each part restarts from its own rest pose so the deltas do not pile up across
            // frames. Example: source head rest pitch 0.1, current 0.4, destination rest 0.2 gives
            // 0.5. The source's current values are read as they are, so the source must already be
            // posed for this frame.
            this.reset(destination, this.poses.get(destination));
            final float[] origin = source.poses.get(original);
            destination.field_78800_c += original.field_78800_c - origin[0];
            destination.field_78797_d += original.field_78797_d - origin[1];
            destination.field_78798_e += original.field_78798_e - origin[2];
            destination.field_78795_f += original.field_78795_f - origin[3];
            destination.field_78796_g += original.field_78796_g - origin[4];
            destination.field_78808_h += original.field_78808_h - origin[5];
        }
    }

    @Override
    public void func_78087_a(final float limbSwing,
            final float limbSwingAmount,
            final float ageInTicks,
            final float netHeadYaw,
            final float headPitch,
            final float scale,
            final Entity entity) {
        // Rest is restored first so every "+=" below starts from the JSON pose each frame instead
        // of compounding.
        for (final Map.Entry<ModelRenderer, float[]> entry : this.poses.entrySet()) {
            this.reset(entry.getKey(), entry.getValue());
        }

        // Multiplying by pi/180 converts degrees to radians, so a headPitch of 30 adds about
        // 0.524.
        this.part("head").field_78795_f += headPitch * 0.017453292F;
        this.part("head").field_78796_g += netHeadYaw * 0.017453292F;
        // Left and right phases differ by pi, and the diagonal legs share a phase. Example:
        // limbSwing 0 with amount 1 gives leftSwing 1.4 and rightSwing -1.4.
        final float leftSwing = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        final float rightSwing =
                MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount;

        // Rabbits and horses get their own leg handling, so the generic four-leg swing is skipped
        // for them.
        if (!(entity instanceof EntityRabbit) && !(entity instanceof AbstractHorse)) {
            part("right_hind_leg").field_78795_f += leftSwing;
            this.part("left_hind_leg").field_78795_f += rightSwing;
            this.part("right_front_leg").field_78795_f += rightSwing;
            this.part("left_front_leg").field_78795_f += leftSwing;
        }

        // Llama legs take the swing as absolute angles, dropping the rest rotation that the
        // generic step added to.
        if (entity instanceof EntityLlama) {
            this.part("right_hind_leg").field_78795_f = leftSwing;
            this.part("left_hind_leg").field_78795_f = rightSwing;
            this.part("right_front_leg").field_78795_f = rightSwing;
            this.part("left_front_leg").field_78795_f = leftSwing;
        } else if (entity instanceof AbstractHorse) {
            this.animateHorse((AbstractHorse)entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        }

        // Chickens use right_leg and left_leg instead of the four-leg names. Their wing z rotation
        // is set straight from ageInTicks, with opposite signs.
        if (entity instanceof EntityChicken) {
            this.part("right_leg").field_78795_f = leftSwing;
            this.part("left_leg").field_78795_f = rightSwing;
            this.part("right_wing").field_78808_h = ageInTicks;
            this.part("left_wing").field_78808_h = -ageInTicks;
        }

        if (entity instanceof EntitySheep) {
            final EntitySheep sheep = (EntitySheep)entity;
            // The head drops by the sheep's interpolated value times 4.5. Its pitch is then
            // replaced outright, discarding the headPitch added earlier.
            this.part("head").field_78797_d += sheep.func_70894_j(this.partialTicks) * 4.5F;
            this.part("head").field_78795_f = sheep.func_70890_k(this.partialTicks);
        }

        if (entity instanceof EntityWolf) {
            this.animateWolf((EntityWolf)entity, limbSwing, limbSwingAmount);
        }

        if (entity instanceof EntityOcelot) {
            this.animateOcelot((EntityOcelot)entity, limbSwing, limbSwingAmount);
        }

        if (entity instanceof EntityPolarBear) {
            this.animateBear((EntityPolarBear)entity);
        }

        if (entity instanceof EntityRabbit) {
            this.animateRabbit((EntityRabbit)entity);
        }

        if (entity instanceof EntityZombie) {
            this.animateZombie((EntityZombie)entity, limbSwing, limbSwingAmount, ageInTicks);
        }

        // The chest parts are hidden on every pose, after reset made them visible.
        this.part("left_chest").field_78806_j = false;
        this.part("right_chest").field_78806_j = false;
    }

    /**
     * Tail yaw follows the walk swing unless func_70919_bu is true, and tail pitch comes from the
     * wolf. While func_70906_o holds, body, tail and legs move into a sitting layout: body tilted
     * -pi/4, hind legs at 3pi/2 and front legs near 333 degrees. The roll values set last apply in
     * both poses.
     */
    private void animateWolf(final EntityWolf wolf,
            final float limbSwing,
            final float limbSwingAmount) {
        this.part("tail").field_78796_g =
                wolf.func_70919_bu() ? 0.0F : MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        this.part("tail").field_78795_f = wolf.func_70920_v();

        if (wolf.func_70906_o()) {
            this.part("body").field_78797_d += 2.0F;
            this.part("body").field_78798_e -= 1.0F;
            this.part("body").field_78795_f = -0.7853982F;
            this.part("tail").field_78797_d += 4.5F;
            this.part("tail").field_78798_e -= 1.0F;

            for (final String part : new String[] { "right_hind_leg", "left_hind_leg" }) {
                this.part(part).field_78797_d += 3.35F;
                this.part(part).field_78798_e -= 2.5F;
                this.part(part).field_78795_f = 4.712389F;
            }

            for (final String part : new String[] { "right_front_leg", "left_front_leg" }) {
                this.part(part).field_78795_f = 5.811947F;
                this.part(part).field_78797_d += 0.5F;
            }

            // Spreads the two front legs 0.005 apart on x.
            this.part("right_front_leg").field_78800_c += 0.005F;
            this.part("left_front_leg").field_78800_c -= 0.005F;
        }

        this.part("body").field_78808_h = wolf.func_70923_f(this.partialTicks, -0.16F);
        this.part("head").field_78808_h =
                wolf.func_70917_k(this.partialTicks) + wolf.func_70923_f(this.partialTicks, 0.0F);
        this.part("tail").field_78808_h = wolf.func_70923_f(this.partialTicks, -0.2F);
    }

    /**
     * func_70093_af lowers the body and head and folds both tail segments to pi/2. Otherwise
     * func_70051_ag stacks tail2 level with tail1. Under func_70906_o the body tilts back 25
     * degrees and the tail drops. Otherwise the legs swing, with a 0.3 phase offset instead of pi
     * when func_70051_ag holds.
     */
    private void animateOcelot(final EntityOcelot cat,
            final float limbSwing,
            final float limbSwingAmount) {
        if (cat.func_70093_af()) {
            this.part("body").field_78797_d += 0.5F;
            this.part("head").field_78797_d += 1.0F;
            this.part("tail1").field_78797_d += 0.5F;
            this.part("tail2").field_78797_d -= 2.0F;
            this.part("tail2").field_78798_e += 1.0F;
            this.part("tail1").field_78795_f = 1.5707964F;
            this.part("tail2").field_78795_f = 1.5707964F;
        } else if (cat.func_70051_ag()) {
            this.part("tail2").field_78797_d = this.part("tail1").field_78797_d;
            this.part("tail2").field_78798_e += 1.0F;
            this.part("tail1").field_78795_f = 1.5707964F;
            this.part("tail2").field_78795_f = 1.5707964F;
        }

        if (cat.func_70906_o()) {
            this.part("body").field_78795_f -= 0.43633232F;
            this.part("body").field_78797_d += 1.25F;
            this.part("head").field_78798_e += 0.75F;
            this.part("tail1").field_78795_f += 0.5454154F;
            this.part("tail1").field_78797_d += 4.0F;
            this.part("tail1").field_78798_e -= 0.9F;
            this.part("left_hind_leg").field_78798_e -= 0.9F;
            this.part("right_hind_leg").field_78798_e -= 0.9F;
        } else {
            final float offset = cat.func_70051_ag() ? 0.3F : (float)Math.PI;
            this.part("left_hind_leg").field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.part("right_hind_leg").field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 0.6662F + offset) * limbSwingAmount;
            this.part("left_front_leg").field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI + (cat.func_70051_ag() ? 0.3F : 0.0F))
                            * limbSwingAmount;
            this.part("right_front_leg").field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 0.6662F + (cat.func_70051_ag() ? (float)Math.PI : 0.0F))
                            * limbSwingAmount;
            // tail2 rests at about 99 degrees and swings by 0.314, 0.471 or 0.785, times
            // cos(limbSwing) times amount.
            this.part("tail2").field_78795_f = 1.7278761F + (cat.func_70051_ag() ? 0.31415927F : cat.func_70093_af() ? 0.47123894F : 0.7853982F)
                    * MathHelper.func_76134_b(limbSwing) * limbSwingAmount;
        }
    }

    /**
     * Squaring the standing fraction eases the motion in: at 0.5 the weight is 0.25, which moves
     * the head 6 up and 3.25 forward. At full weight the body tilts back 0.35 pi and the front
     * legs rise 10.
     */
    private void animateBear(final EntityPolarBear bear) {
        float standing = bear.func_189795_r(this.partialTicks);
        standing *= standing;
        this.part("body").field_78795_f -= standing * (float)Math.PI * 0.35F;
        this.part("body").field_78797_d += standing;

        for (final String part : new String[] { "right_front_leg", "left_front_leg" }) {
            this.part(part).field_78797_d -= standing * 10.0F;
            this.part(part).field_78798_e += standing * 2.0F;
            this.part(part).field_78795_f -= standing * (float)Math.PI * 0.45F;
        }

        this.part("head").field_78797_d -= standing * 24.0F;
        this.part("head").field_78798_e += standing * 13.0F;
        this.part("head").field_78795_f += standing * (float)Math.PI * 0.15F;
    }

    private void animateRabbit(final EntityRabbit rabbit) {
        if (this.adultRabbit) {
            // Subtracting the rest angles leaves only the look rotation added from headPitch and
            // netHeadYaw.
            this.part("head").field_78795_f -= this.poses.get(this.part("head"))[3];
            this.part("head").field_78796_g -= this.poses.get(this.part("head"))[4];
            final ModernRabbitAnimationState state = ModernRabbitAnimationState.get(rabbit);

            // During idle, the head goes back to its rest angles, dropping the look, and the tilt
            // animation runs from the ticks since idleStart plus the frame fraction.
            if (state.idleStart >= 0) {
                this.part("head").field_78795_f = this.poses.get(this.part("head"))[3];
                this.part("head").field_78796_g = this.poses.get(this.part("head"))[4];
                this.idleAnimation.apply(this, rabbit.field_70173_aa + this.partialTicks - state.idleStart);
            }

            if (state.hopping) {
                // Hop time is the jump completion clamped below 1 and scaled by 15, giving 0 to
                // just under 15; 0.5 gives 7.5.
                this.hopAnimation.apply(this,
                        MathHelper.func_76131_a(rabbit.func_175521_o(this.partialTicks), 0.0F, 0.99999F) * 15.0F);
            }

            return;
        }

        final RabbitAnimationState state =
                this.rabbitStates.computeIfAbsent(rabbit, ignored -> new RabbitAnimationState());
        // Jump completion is read without interpolation so that every frame within one tick makes
        // the same decision.
        final float jump = rabbit.func_175521_o(0.0F);

        // Advance the per-rabbit timers once per entity tick.
        if (state.lastTick != rabbit.field_70173_aa) {
            // The first update counts as one tick, and later ones count the ticks since the last
            // update (at least 1), so the countdown does not lose time when frames are skipped.
            final int elapsed =
                    state.lastTick < 0 ? 1 : Math.max(1, rabbit.field_70173_aa - state.lastTick);

            // While a timeout remains, or func_110167_bD or func_175446_cd holds, the rabbit is
            // active. A positive jump completion then starts a hop and cancels idle, and zero
            // counts the timeout down and clears the hop.
            if (state.idleTimeout > 0 || rabbit.func_110167_bD() || rabbit.func_175446_cd()) {
                if (jump > 0.0F) {
                    // A fall in jump completion means a new jump has begun, so the hop clock
                    // restarts.
                    if (state.hopStart < 0 || jump < state.previousJump) {
                        state.hopStart = rabbit.field_70173_aa;
                    }

                    state.idleStart = -1;
                } else {
                    state.idleTimeout -= elapsed;
                    state.hopStart = -1;
                }
            } else {
                // The timeout has run out and neither flag holds, so a new one of 180 to 219 ticks
                // is armed (nextInt(40) gives 0 to 39) and the idle tilt starts now.
                state.idleTimeout = rabbit.func_70681_au().nextInt(40) + 180;
                state.idleStart = rabbit.field_70173_aa;
            }

            state.lastTick = rabbit.field_70173_aa;
            state.previousJump = jump;
        }

        // func_110167_bD cancels idle on every frame, not only on tick updates.
        if (rabbit.func_110167_bD()) {
            state.idleStart = -1;
        }

        if (state.idleStart >= 0) {
            this.part("head").field_78795_f = this.poses.get(this.part("head"))[3];
            this.part("head").field_78796_g = this.poses.get(this.part("head"))[4];
            this.idleAnimation.apply(this, rabbit.field_70173_aa + this.partialTicks - state.idleStart);
        }

        if (state.hopStart >= 0) {
            this.hopAnimation.apply(this, rabbit.field_70173_aa + this.partialTicks - state.hopStart);
        }
    }

    /**
     * Per-rabbit timers, where -1 in lastTick, idleStart or hopStart means unset.
     */
    private static final class RabbitAnimationState {
        private int lastTick = -1;

        /**
         * Starts at 0, so unless a flag holds, the first update starts an idle at once.
         */
        private int idleTimeout;

        private int idleStart = -1;

        private int hopStart = -1;

        /**
         * Jump completion at the last update, kept so a restarted jump can be detected.
         */
        private float previousJump;
    }

    private void animateHorse(final AbstractHorse horse,
            final float limbSwing,
            final float limbSwingAmount,
            final float ageInTicks,
            final float netHeadYaw,
            final float headPitch) {
        // Donkeys and mules use a fixed -30 degree head pitch and their own offsets below.
        final boolean donkey = horse instanceof EntityDonkey || horse instanceof EntityMule;
        final float eating = horse.func_110258_o(this.partialTicks);
        final float standing = horse.func_110223_p(this.partialTicks);
        final float feeding = horse.func_110201_q(this.partialTicks);
        final float inverse = 1.0F - standing;
        float pitchRadians = donkey ? -0.5235988F : headPitch * 0.017453292F;

        // Non-donkey heads bob with the gait, but only when the swing amount is above 0.2.
        if (!donkey && limbSwingAmount > 0.2F) {
            pitchRadians += MathHelper.func_76134_b(limbSwing * 0.8F) * 0.15F * limbSwingAmount;
        }

        final ModelRenderer neck = this.part("head_parts");
        // The head returns to its rest angles so the look rotation goes onto head_parts instead.
        this.part("head").field_78795_f = this.poses.get(this.part("head"))[3];
        this.part("head").field_78796_g = this.poses.get(this.part("head"))[4];
        // Blends three neck poses by weight: standing, eating (125 degrees, or 90 for donkeys,
        // plus a small sine sway), and the remaining 1 - max(standing, eating) at 30 degrees plus
        // the pitch. With both weights 0 this is 0.5236 + pitchRadians.
        neck.field_78795_f =
                standing * (0.2617994F + pitchRadians) + eating * ((donkey ? 1.5707964F : 2.1816616F) + MathHelper.func_76126_a(ageInTicks) * 0.05F)
                        + (1.0F - Math.max(standing, eating))
                                * (0.5235988F + pitchRadians + feeding * MathHelper.func_76126_a(ageInTicks) * 0.05F);
        // Yaw is clamped to ±20 degrees, fades out while eating and is kept while standing.
        neck.field_78796_g = (standing + 1.0F - Math.max(standing, eating))
                * MathHelper.func_76131_a(netHeadYaw, -20.0F, 20.0F) * 0.017453292F;

        if (donkey) {
            // Moves y toward -1.2 by the eating weight. Example: y 5 with eating 0.5 gives 5 + 0.5
            // × (-6.2) = 1.9.
            neck.field_78797_d += eating * (-1.2F - neck.field_78797_d);
            neck.field_78798_e += standing * (-3.6F - neck.field_78798_e);
        } else {
            neck.field_78797_d += -2.0F * standing * (1.0F - eating) + 2.0F * eating;
            neck.field_78798_e += standing * (-4.0F - neck.field_78798_e);
        }

        // Body pitch blends from rest to -45 degrees as standing goes from 0 to 1.
        this.part("body").field_78795_f =
                -0.7853982F * standing + this.part("body").field_78795_f * inverse;
        this.part("left_front_leg").field_78797_d -= (donkey ? 1.0F : 4.0F) * standing;
        this.part("left_front_leg").field_78798_e += (donkey ? 0.5F : 0.0F) * standing;
        this.part("right_front_leg").field_78797_d = this.part("left_front_leg").field_78797_d;
        this.part("right_front_leg").field_78798_e = this.part("left_front_leg").field_78798_e;
        // func_70090_H slows the gait to a fifth.
        final float swing = MathHelper.func_76134_b((horse.func_70090_H() ? 0.2F : 1.0F) * limbSwing * 0.6662F + (float)Math.PI);
        final float vertical = MathHelper.func_76134_b(ageInTicks * 0.6F + (float)Math.PI);
        final float frontOffset = donkey ? 0.0F : -1.0471976F;
        final float hindOffset = donkey ? 1.0471976F : 0.2617994F;
        final float hindStand = hindOffset * standing;

        // Hind legs take the standing lift plus opposite walk swings. The swings are scaled by
        // inverse, so walking fades out while standing.
        this.part("left_hind_leg").field_78795_f =
                hindStand - swing * 0.5F * limbSwingAmount * inverse;
        this.part("right_hind_leg").field_78795_f =
                hindStand + swing * 0.5F * limbSwingAmount * inverse;
        this.part("left_front_leg").field_78795_f =
                (frontOffset + vertical) * standing + swing * 0.8F * limbSwingAmount * inverse;
        this.part("right_front_leg").field_78795_f =
                (frontOffset - vertical) * standing - swing * 0.8F * limbSwingAmount * inverse;

        if (donkey) {
            this.part("left_hind_leg").field_78797_d += standing * (-0.3F - this.part("left_hind_leg").field_78797_d);
            this.part("right_hind_leg").field_78797_d = this.part("left_hind_leg").field_78797_d
                    + standing * (-0.3F - this.part("left_hind_leg").field_78797_d);
        }

        this.part("tail").field_78795_f = (donkey ? -0.7853982F : -1.5707964F) + 0.5235988F
                + limbSwingAmount * 0.75F;
        this.part("tail").field_78797_d += limbSwingAmount * 0.5F;
        this.part("tail").field_78798_e += limbSwingAmount;
        // The tail swishes sideways only while field_110278_bp is positive.
        this.part("tail").field_78796_g =
                horse.field_110278_bp > 0 ? MathHelper.func_76134_b(ageInTicks * 0.7F) : 0.0F;
    }

    private void animateZombie(final EntityZombie zombie,
            final float limbSwing,
            final float limbSwingAmount,
            final float ageInTicks) {
        // Both legs swing as in the generic biped walk, half a cycle apart.
        this.field_178721_j.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        this.field_178722_k.field_78795_f =
                MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount;

        // An empty main hand selects the raised-arm pose and flips the sign of the attack swing
        // taken from field_78095_p.
        final boolean raisedArms = zombie.func_184614_ca().func_190926_b();
        final float attack = (raisedArms ? 1.0F : -1.0F) * MathHelper.func_76126_a(this.field_78095_p * (float)Math.PI);
        final float recovery = MathHelper.func_76126_a((1.0F - (1.0F - this.field_78095_p) * (1.0F - this.field_78095_p)) * (float)Math.PI);
        this.field_178723_h.field_78808_h = 0.0F;
        this.field_178724_i.field_78808_h = 0.0F;
        this.field_178723_h.field_78796_g = (raisedArms ? -1.0F : 1.0F) * (0.1F - attack * 0.6F);
        this.field_178724_i.field_78796_g = -this.field_178723_h.field_78796_g;
        // Raised arms sit at -120 degrees when func_184734_db holds and at -80 degrees otherwise.
        // A held item gives 0.
        final float raised = raisedArms ? -(float)Math.PI / (zombie.func_184734_db() ? 1.5F : 2.25F) : 0.0F;
        this.field_178723_h.field_78795_f = raised + attack * 1.2F - recovery * 0.4F;
        this.field_178724_i.field_78795_f = raised + attack * 1.2F - recovery * 0.4F;
        // Small idle sway from ageInTicks, in opposite directions on the two arms.
        this.field_178723_h.field_78808_h += MathHelper.func_76134_b(ageInTicks * 0.09F) * 0.05F + 0.05F;
        this.field_178724_i.field_78808_h -= MathHelper.func_76134_b(ageInTicks * 0.09F) * 0.05F + 0.05F;
        this.field_178723_h.field_78795_f += MathHelper.func_76126_a(ageInTicks * 0.067F) * 0.05F;
        this.field_178724_i.field_78795_f -= MathHelper.func_76126_a(ageInTicks * 0.067F) * 0.05F;

        if (zombie instanceof EntityPigZombie) {
            // The ears flap faster as ageInTicks and limbSwing grow, with a 0.08 base amplitude
            // plus 0.4 times the swing amount. The left ear runs at 1.2 times the frequency.
            final float frequency = ageInTicks * 0.1F + limbSwing * 0.5F;
            final float amplitude = 0.08F + limbSwingAmount * 0.4F;
            this.part("left_ear").field_78808_h = -0.08726646F - MathHelper.func_76134_b(frequency * 1.2F) * amplitude;
            this.part("right_ear").field_78808_h = 0.08726646F + MathHelper.func_76134_b(frequency) * amplitude;
        }
    }

    // A box whose faces are read directly from the model file instead of being generated.
    static final class BakedBox extends ModelBox {
        private final TexturedQuad[] faces;

        /**
         * The super call gets a zero-size box. Each entry in html is a face object whose
         * "vertices" array holds at least four [x, y, z, u, v] arrays, and only the first four are
         * read.
         */
        BakedBox(final ModelRenderer renderer, final JsonArray html) {
            super(renderer, 0, 0, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0.0F);
            this.faces = new TexturedQuad[html.size()];

            for (int faceIndex = 0; faceIndex < html.size(); faceIndex++) {
                final JsonArray vertices =
                        html.get(faceIndex).getAsJsonObject().getAsJsonArray("vertices");
                final PositionTextureVertex[] quad = new PositionTextureVertex[4];

                for (int vertexIndex = 0; vertexIndex < 4; vertexIndex++) {
                    final JsonArray vertex = vertices.get(vertexIndex).getAsJsonArray();
                    quad[vertexIndex] = new PositionTextureVertex(vertex.get(0).getAsFloat(), vertex.get(1).getAsFloat(), vertex.get(2).getAsFloat(), vertex.get(3).getAsFloat(), vertex.get(4).getAsFloat());
                }

                this.faces[faceIndex] = new TexturedQuad(quad);
            }
        }

        /**
         * Only the stored quads are drawn, in JSON order. The zero-size box from the super call is
         * not.
         */
        @Override
        public void func_178780_a(final BufferBuilder renderer,
                final float scale) {
            for (final TexturedQuad face : this.faces) {
                face.func_178765_a(renderer, scale);
            }
        }
    }
}
