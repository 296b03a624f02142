/*
 * Bridges this mod's riptide, swimming, trident, crossbow and spyglass poses into Mo' Bends player
 * animation data, reaching Mo' Bends only through reflection and class names so nothing fails to
 * load without it. At render time a caller checks hasCustomPose and then calls applyPose, which
 * uses one lazily built PoseBridge. PoseBridge poses a scratch vanilla ModelBiped and copies its
 * radian angles, as degrees, into the Mo' Bends part orientations. finishReplacedRender separately
 * builds a RenderBridge that hands a post-render event to a Mo' Bends render handler. Both bridges
 * are static singletons behind flags, so one reflection failure turns that path off for as long as
 * the class stays loaded.
 */
package xy177.farmersfuturedelight.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.Loader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.FFDRiptide;
import xy177.farmersfuturedelight.common.item.ItemCrossbow;
import xy177.farmersfuturedelight.common.item.ItemSpyglass;
import xy177.farmersfuturedelight.common.item.ItemTrident;
import xy177.farmersfuturedelight.core.FFDGameplayHooks;

public final class FFDMoBendsCompat {
    private static final Logger LOGGER = LogManager.getLogger("FFD Mo' Bends Compat");
    /**
     * Built once from the class of the first data object seen. applyPose relies on it being
     * non-null, because hasCustomPose passes only when getBridge returned it.
     */
    private static PoseBridge bridge;
    /**
     * Set by any pose setup or apply failure; once true, getBridge returns null, so hasCustomPose
     * is false on every later call.
     */
    private static boolean failed;
    private static RenderBridge renderBridge;
    /**
     * Marks that construction was tried, so a failed RenderBridge is never retried and a null
     * renderBridge afterwards always means keep the original renderer.
     */
    private static boolean renderBridgeInitialized;

    private FFDMoBendsCompat() {}

    /**
     * Runs Mo' Bends' post-render handling for a render that was replaced.
     * Returns false when the original renderer should be kept instead.
     */
    public static boolean finishReplacedRender(RenderLivingEvent.Pre<?> event) {
        // Without Mo' Bends there is no post-render work to run, so the replacement render stands
        // as is.
        if (!Loader.isModLoaded("mobends")) {
            return true;
        }
        if (!renderBridgeInitialized) {
            renderBridgeInitialized = true;
            try {
                renderBridge = new RenderBridge();
            } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                LOGGER.warn("Unable to initialize Mo' Bends render completion; retaining original renderer", exception);
            }
        }
        if (renderBridge == null) {
            return false;
        }
        try {
            renderBridge.finish(event);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            // Clearing the bridge makes every later call return false, so the original renderer is
            // used from then on.
            renderBridge = null;
            LOGGER.warn("Unable to complete Mo' Bends render; retaining original renderer", exception);
            return false;
        }
    }

    /**
     * Because of the && order, getBridge and its reflective setup run only once a player actually
     * needs a pose.
     */
    public static boolean hasCustomPose(Object data, EntityLivingBase entity) {
        if (!(entity instanceof EntityPlayer)) {
            return false;
        }
        EntityPlayer player = (EntityPlayer) entity;
        return (hasBodyPose(player) || hasItemPose(player)) && getBridge(data) != null;
    }

    /**
     * Riptide always counts; the swimming pose counts only while func_70090_H is false.
     */
    public static boolean hasBodyPose(EntityPlayer player) {
        return FFDRiptide.isActive(player)
            || FFDGameplayHooks.hasSwimmingPose(player) && !player.func_70090_H();
    }

    /**
     * While any item is in use, only those three item types count, and a food or bow in use gives
     * false. A charged crossbow in either hand matters only when nothing is in use.
     */
    private static boolean hasItemPose(EntityPlayer player) {
        if (player.func_184587_cr() && player.func_184605_cv() > 0) {
            Item active = player.func_184607_cu().func_77973_b();
            return active instanceof ItemTrident
                || active instanceof ItemCrossbow
                || active instanceof ItemSpyglass;
        }
        return isChargedCrossbow(player.func_184614_ca())
            || isChargedCrossbow(player.func_184592_cb());
    }

    /**
     * The three pose-driving items report NONE, so their arm pose comes only from applyPose; every
     * other stack keeps its own use action.
     */
    public static EnumAction getItemUseAction(ItemStack stack) {
        Item item = stack.func_77973_b();
        return item instanceof ItemTrident
            || item instanceof ItemCrossbow
            || item instanceof ItemSpyglass
            ? EnumAction.NONE
            : stack.func_77975_n();
    }

    /**
     * hasCustomPose has already ensured a player entity and a non-null bridge, so the cast and the
     * bridge call are safe to reach. An error sets failed, which disables the pose for all later
     * frames.
     */
    public static void applyPose(Object data, EntityLivingBase entity, float partialTicks) {
        if (!hasCustomPose(data, entity)) {
            return;
        }
        EntityPlayer player = (EntityPlayer) entity;
        try {
            bridge.apply(data, player, partialTicks);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            failed = true;
            LOGGER.warn("Unable to apply Mo' Bends player pose compatibility", exception);
        }
    }

    /**
     * The bridge is bound to the first data class only. Data of another class later makes
     * Field.get throw, and applyPose then sets failed.
     */
    private static PoseBridge getBridge(Object data) {
        if (failed) {
            return null;
        }
        if (bridge == null) {
            try {
                bridge = new PoseBridge(data.getClass());
            } catch (ReflectiveOperationException | RuntimeException exception) {
                failed = true;
                LOGGER.warn("Unable to initialize Mo' Bends player pose compatibility", exception);
            }
        }
        return bridge;
    }

    // Side of the body holding the item that drives the pose.
    private static EnumHandSide poseHand(EntityPlayer player) {
        if (player.func_184587_cr() && player.func_184605_cv() > 0) {
            return player.func_184600_cs() == EnumHand.MAIN_HAND
                ? player.func_184591_cq()
                : player.func_184591_cq().func_188468_a();
        }
        return isChargedCrossbow(player.func_184614_ca())
            ? player.func_184591_cq()
            : player.func_184591_cq().func_188468_a();
    }

    /**
     * Returns the real tick count only when the shared hook allows the elytra pose, and zero
     * otherwise, whatever func_184599_cB holds.
     */
    public static int getElytraFlyingTicks(EntityLivingBase entity) {
        return FFDGameplayHooks.shouldUseElytraPose(entity) ? entity.func_184599_cB() : 0;
    }

    // Mo' Bends replaces the model's parts with its own ModelPart subclasses.
    public static boolean hasMutatedModel(ModelBiped model) {
        // Walks the class chain of field_78115_e up to ModelRenderer, matching by name so no Mo'
        // Bends class has to load. A plain ModelRenderer ends the loop at once and gives false.
        for (Class<?> type = model.field_78115_e.getClass();
             type != null && type != ModelRenderer.class;
             type = type.getSuperclass()) {
            if ("goblinbob.mobends.core.client.model.ModelPart".equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasMutatedPlayerModel(AbstractClientPlayer player) {
        // Looks up the renderer the render manager holds for this player. A renderer that is not a
        // RenderLivingBase, or a model that is not a ModelBiped, counts as unmutated.
        Render<?> renderer = Minecraft.func_71410_x().func_175598_ae().func_78713_a(player);
        if (!(renderer instanceof RenderLivingBase)) {
            return false;
        }
        Object model = ((RenderLivingBase<?>) renderer).func_177087_b();
        return model instanceof ModelBiped && hasMutatedModel((ModelBiped) model);
    }

    private static boolean isChargedCrossbow(ItemStack stack) {
        // The empty check runs first, so the item type and charge tests never see an empty stack.
        return !stack.func_190926_b()
            && stack.func_77973_b() instanceof ItemCrossbow
            && ItemCrossbow.isCharged(stack);
    }

    /**
     * Holds a fresh handler made with the public no-arg constructor, plus the afterLivingRender
     * method, both looked up once.
     */
    private static final class RenderBridge {
        private final Object handler;
        private final Method afterRender;

        private RenderBridge() throws ReflectiveOperationException {
            Class<?> type = Class.forName("goblinbob.mobends.core.client.event.EntityRenderHandler");
            handler = type.getConstructor().newInstance();
            afterRender = type.getMethod("afterLivingRender", RenderLivingEvent.Post.class);
        }

        private void finish(RenderLivingEvent.Pre<?> event) throws ReflectiveOperationException {
            // Builds a Post event from the Pre event's entity, renderer, partial tick and
            // position, so the handler gets the values of this very render.
            afterRender.invoke(handler, new RenderLivingEvent.Post(
                event.getEntity(),
                event.getRenderer(),
                event.getPartialRenderTick(),
                event.getX(),
                event.getY(),
                event.getZ()
            ));
        }
    }

    private static final class PoseBridge {
        /**
         * Scratch model reused on every frame; only its part angles are read after posing.
         */
        private final ModelBiped pose = new ModelBiped(0.0F);
        private final Field[] parts;
        private final Field rotation;
        private final Field rightItem;
        private final Field leftItem;
        private final Field[] offsets;
        private final Field[] orientations;
        private final Method identity;
        private final Method orientX;
        private final Method rotateY;
        private final Method rotateZ;
        private final Method setSmoothness;
        private final Method smoothOrientX;
        private final Method smoothRotateY;
        private final Method smoothRotateZ;
        private final Method orientZero;
        private final Method zeroOffset;

        private PoseBridge(Class<?> dataType) throws ReflectiveOperationException {
            String[] names = {
                "head", "body", "rightArm", "leftArm", "rightLeg", "leftLeg",
                "rightForeArm", "leftForeArm", "rightForeLeg", "leftForeLeg"
            };
            // The order matters: indices 0 to 5 match the six vanilla source parts in apply, 6 and
            // 7 are the fore arms reset with each arm, and 8 and 9 are the fore legs.
            parts = new Field[names.length];
            for (int index = 0; index < names.length; index++) {
                parts[index] = dataType.getField(names[index]);
            }
            // The orientation type comes from the head's rotation field and is used for every
            // part, both item rotations and both data orientations.
            rotation = parts[0].getType().getField("rotation");
            Class<?> orientationType = rotation.getType();
            identity = orientationType.getMethod("identity");
            orientX = orientationType.getMethod("orientInstantX", float.class);
            rotateY = orientationType.getMethod("rotateInstantY", float.class);
            rotateZ = orientationType.getMethod("rotateInstantZ", float.class);
            setSmoothness = orientationType.getMethod("setSmoothness", float.class);
            smoothOrientX = orientationType.getMethod("orientX", float.class);
            smoothRotateY = orientationType.getMethod("rotateY", float.class);
            smoothRotateZ = orientationType.getMethod("rotateZ", float.class);
            orientZero = orientationType.getMethod("orientZero");
            rightItem = dataType.getField("renderRightItemRotation");
            leftItem = dataType.getField("renderLeftItemRotation");
            offsets = new Field[] {
                dataType.getField("globalOffset"),
                dataType.getField("localOffset")
            };
            orientations = new Field[] {
                dataType.getField("renderRotation"),
                dataType.getField("centerRotation")
            };
            // The set method found on globalOffset's type is also invoked on localOffset.
            zeroOffset = offsets[0].getType().getMethod("set", float.class, float.class, float.class);
        }

        private void apply(Object data, EntityPlayer player, float partialTicks)
                throws ReflectiveOperationException {
            // Compute a vanilla biped pose and copy its angles into the Mo' Bends data.
            pose.field_78093_q = player.func_184218_aH()
                && player.func_184187_bx().shouldRiderSit();
            pose.field_78117_n = FFDGameplayHooks.shouldUseCrouchingModelPose(player.func_70093_af(), player);
            pose.field_78095_p = player.func_70678_g(partialTicks);
            // amount interpolates from field_184618_aE to field_70721_aZ; values 0.2 and 0.6 at
            // partialTicks 0.5 give 0.4.
            float amount = player.field_184618_aE + (player.field_70721_aZ - player.field_184618_aE) * partialTicks;
            // swing takes back the unrendered share of the current step; values 10 and 0.6 at
            // partialTicks 0.25 give 10 - 0.45 = 9.55.
            float swing = player.field_184619_aG - player.field_70721_aZ * (1.0F - partialTicks);
            float pitch = player.field_70127_C
                + (player.field_70125_A - player.field_70127_C) * partialTicks;
            float yaw = MathHelper.func_76142_g(player.field_70759_as - player.field_70761_aq);
            // Poses the scratch model at scale 0.0625, with an age that includes the partial tick,
            // before any angles are copied.
            pose.func_78087_a(swing, amount, player.field_70173_aa + partialTicks, yaw, pitch, 0.0625F, player);
            // Whole-body poses overwrite the six main parts, clear the fore limbs, offsets, both
            // orientations and item rotations, then return so no arm pose is layered on top.
            if (FFDMoBendsCompat.hasBodyPose(player)) {
                ModelRenderer[] sources = {
                    pose.field_78116_c, pose.field_78115_e,
                    pose.field_178723_h, pose.field_178724_i,
                    pose.field_178721_j, pose.field_178722_k
                };
                // These indices 0 to 5 must match the first six names in the constructor.
                for (int index = 0; index < sources.length; index++) {
                    copy(data, index, sources[index]);
                }
                for (int index = sources.length; index < parts.length; index++) {
                    identity.invoke(rotation.get(parts[index].get(data)));
                }
                for (Field offset : offsets) {
                    zeroOffset.invoke(offset.get(data), 0.0F, 0.0F, 0.0F);
                }
                for (Field orientation : orientations) {
                    identity.invoke(orientation.get(data));
                }
                identity.invoke(rightItem.get(data));
                identity.invoke(leftItem.get(data));
                return;
            }
            // Only whether an item is in use is checked here; apply runs only after hasItemPose
            // found a positive use count or a charged crossbow.
            Item active = player.func_184587_cr()
                ? player.func_184607_cu().func_77973_b()
                : null;
            boolean trident = active instanceof ItemTrident;
            // A crossbow in use, or, with nothing in use, a charged crossbow in either hand, poses
            // both arms.
            boolean crossbow = active != null
                ? active instanceof ItemCrossbow
                : FFDMoBendsCompat.isChargedCrossbow(player.func_184614_ca())
                    || FFDMoBendsCompat.isChargedCrossbow(player.func_184592_cb());
            EnumHandSide side = FFDMoBendsCompat.poseHand(player);
            // Trident poses ease in with smoothness 0.4, while crossbow and spyglass poses snap.
            // Each posed arm also clears its fore arm and that side's item rotation.
            if (crossbow || side == EnumHandSide.RIGHT) {
                copy(data, 2, pose.field_178723_h, trident);
                reset(rotation.get(parts[6].get(data)), trident);
                reset(rightItem.get(data), trident);
            }
            if (crossbow || side == EnumHandSide.LEFT) {
                copy(data, 3, pose.field_178724_i, trident);
                reset(rotation.get(parts[7].get(data)), trident);
                reset(leftItem.get(data), trident);
            }
        }

        private void copy(Object data, int index, ModelRenderer source) throws ReflectiveOperationException {
            copy(data, index, source, false);
        }

        private void copy(Object data, int index, ModelRenderer source, boolean smooth)
                throws ReflectiveOperationException {
            Object target = rotation.get(parts[index].get(data));
            // Smoothness is set before the three smooth calls, so all axes share it.
            if (smooth) {
                setSmoothness.invoke(target, 0.4F);
            }
            // Vanilla angles are radians, Mo' Bends expects degrees.
            float degrees = (float) (180.0D / Math.PI);
            (smooth ? smoothOrientX : orientX).invoke(target, source.field_78795_f * degrees);
            (smooth ? smoothRotateY : rotateY).invoke(target, source.field_78796_g * degrees);
            (smooth ? smoothRotateZ : rotateZ).invoke(target, source.field_78808_h * degrees);
        }

        private void reset(Object target, boolean smooth) throws ReflectiveOperationException {
            // The smooth path sets smoothness and calls orientZero; the instant path calls
            // identity.
            if (smooth) {
                setSmoothness.invoke(target, 0.4F);
                orientZero.invoke(target);
            } else {
                identity.invoke(target);
            }
        }
    }
}
