/*
 * Defines a harmful status effect that draws its own 18×18 texture in the inventory and on the
 * HUD. applyAround gives that effect to players near a point in a server world and keeps it topped
 * up across repeated calls.
 */
package xy177.farmersfuturedelight.common.potion;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.registry.FFDPotions;

public final class PotionDarkness extends Potion {
    private static final ResourceLocation ICON = new ResourceLocation("farmers_future_delight",
            "textures/mob_effect/darkness.png");

    public PotionDarkness() {
        super(true, 0x292721);
        this.func_76390_b("effect.farmers_future_delight.darkness");
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void renderInventoryEffect(PotionEffect effect, Gui gui, int x, int y, float z) {
        drawIcon(x + 6, y + 7, 1F);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void renderHUDEffect(PotionEffect effect, Gui gui, int x, int y, float z, float alpha) {
        drawIcon(x + 3, y + 3, alpha);
    }

    @SideOnly(Side.CLIENT)
    private static void drawIcon(int x, int y, float alpha) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(ICON);
        GlStateManager.func_179131_c(1F, 1F, 1F, alpha);
        Gui.func_146110_a(x, y, 0, 0, 18, 18, 18, 18);
    }

    public static void applyAround(WorldServer world, Vec3d position, @Nullable Entity source, int radius) {
        for (EntityPlayer player : world.field_73010_i) {
            // A player is skipped if rejected by the first three checks, or if on the source's
            // team when a source is given. A player is also skipped unless their squared distance
            // is below radius squared; for radius 8 that limit is 64.
            if (!player.func_184812_l_() && !player.func_175149_v() && player.func_70089_S()
                    && (source == null || !source.func_184191_r(player))
                    && player.func_70092_e(position.field_72450_a, position.field_72448_b, position.field_72449_c)
                    < radius * radius) {
                PotionEffect current = player.func_70660_b(FFDPotions.DARKNESS);
                // The effect is refreshed only when absent or under 200 ticks, so repeated calls
                // keep it near 260 without replacing it every time. For example, 150 ticks left is
                // replaced with 260, while 230 left is untouched.
                if (current == null || current.func_76459_b() < 200)
                    player.func_70690_d(new PotionEffect(FFDPotions.DARKNESS, 260, 0, false, false));
            }
        }
    }
}
