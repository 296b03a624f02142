/*
 * Darkens the view while the camera entity has FFDPotions.DARKNESS. The client tick handler ramps
 * a strength value between 0 and 1 and keeps the previous value. darkness() interpolates the two
 * with partial ticks and adds a slow pulse. Fog colour, fog distance and the lightmap colours
 * passed to dimLightmap are then scaled by that result. The camera field ties the strength to one
 * entity, and any change of view entity resets it.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDPotions;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class DarknessClientEffects {
    /**
     * At 0.05 per tick the effect takes 20 ticks to fade fully in or out.
     */
    private static final float FADE_PER_TICK = 0.05F;

    /**
     * The entity whose strength is tracked; darkness() gives zero for any other entity.
     */
    private static Entity camera;
    private static float previousStrength;
    private static float strength;

    private DarknessClientEffects() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Strength changes only in the END phase, so it moves exactly once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        Entity view = minecraft.field_71441_e == null ? null : minecraft.func_175606_aa();
        // A new view entity, or none when no world is loaded, starts again from zero so strength
        // never carries over to another entity.
        if (view != camera) {
            camera = view;
            previousStrength = 0F;
            strength = 0F;
        }
        // While paused both values stay frozen, so the interpolated darkness holds steady.
        if (view == null || minecraft.func_147113_T()) return;
        boolean active = view instanceof EntityLivingBase && ((EntityLivingBase) view).func_70644_a(FFDPotions.DARKNESS);
        // The old value is kept so darkness() can blend between the last two ticks.
        previousStrength = strength;
        strength = MathHelper.func_76131_a(strength + (active ? FADE_PER_TICK : -FADE_PER_TICK), 0F, 1F);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fogColor(EntityViewRenderEvent.FogColors event) {
        float darkness = darkness(event.getEntity(), (float) event.getRenderPartialTicks());
        if (darkness <= 0F) return;
        // At full darkness the fog colour keeps 10% of its value; at darkness 0.5 it keeps 55%.
        float light = 1F - darkness * 0.90F;
        event.setRed(event.getRed() * light);
        event.setGreen(event.getGreen() * light);
        event.setBlue(event.getBlue() * light);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fogDistance(EntityViewRenderEvent.RenderFogEvent event) {
        float darkness = darkness(event.getEntity(), (float) event.getRenderPartialTicks());
        // A result above zero means the event entity is the living camera, so the cast of camera
        // holds; the handler leaves fog alone when the camera has the checked vanilla effect.
        if (darkness <= 0F || ((EntityLivingBase) camera).func_70644_a(MobEffects.field_76440_q)) return;
        Material material = event.getState().func_185904_a();
        // Fog is left unchanged when the state's material is either listed material or the block
        // is POWDER_SNOW.
        if (material == Material.field_151586_h || material == Material.field_151587_i || event.getState().func_177230_c() == FFDBlocks.POWDER_SNOW) {
            return;
        }
        float far = event.getFarPlaneDistance();
        // The far end moves toward min(far, 16): with far 128 and darkness 0.5 it is 128 + (16 -
        // 128) * 0.5 = 72.
        float end = far + (Math.min(far, 16F) - far) * darkness;
        // A negative fog mode starts fog at 0; otherwise at darkness 0.5 it starts at 72 * 0.5 =
        // 36.
        float start = event.getFogMode() < 0 ? 0F : end * (0.75F - 0.5F * darkness);
        GlStateManager.func_187430_a(GlStateManager.FogMode.LINEAR);
        GlStateManager.func_179102_b(start);
        GlStateManager.func_179153_c(end);
    }

    public static void dimLightmap(int[] colors, float partialTicks) {
        float darkness = darkness(Minecraft.func_71410_x().func_175606_aa(), partialTicks);
        if (darkness <= 0F) return;
        // At full darkness each channel keeps 35%, so a red of 200 becomes 70; the alpha byte is
        // carried over untouched.
        float light = 1F - darkness * 0.65F;
        for (int index = 0; index < colors.length; index++) {
            int color = colors[index];
            int red = (int) (((color >>> 16) & 255) * light);
            int green = (int) (((color >>> 8) & 255) * light);
            int blue = (int) ((color & 255) * light);
            colors[index] = (color & 0xFF000000) | (red << 16) | (green << 8) | blue;
        }
    }

    private static float darkness(Entity view, float partialTicks) {
        // Entities other than the tracked living camera always get zero.
        if (!(view instanceof EntityLivingBase) || view != camera) return 0F;
        float fade = previousStrength + (strength - previousStrength) * MathHelper.func_76131_a(partialTicks, 0F, 1F);
        if (fade <= 0F) return 0F;
        // Pulses between 60% and 100% over a 120-tick cycle
        float phase = ((float) (view.field_70173_aa % 120) + partialTicks) * ((float) Math.PI * 2F / 120F);
        return fade * (0.8F + 0.2F * MathHelper.func_76134_b(phase));
    }
}
