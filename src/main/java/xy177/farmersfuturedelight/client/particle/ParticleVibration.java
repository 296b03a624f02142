/*
 * A particle that travels in a straight line from a start point to a target over a given number of
 * ticks. It is drawn as two opposite-facing quads oriented along the path, with a slight wobble,
 * cycling through seven frames. The frames are slices of one vertical strip image, and each slice
 * is loaded by a VibrationFrame sprite. The frame sprites exist on the atlas only once
 * stitchSprites has registered them, and the constructor and every tick look them up by name.
 */
package xy177.farmersfuturedelight.client.particle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collections;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ParticleVibration extends Particle {
    /**
     * The strip holds FRAMES slices of SIZE×SIZE pixels stacked top to bottom, so the loader
     * expects an 18×126 image.
     */
    private static final int FRAMES = 7;
    private static final int SIZE = 18;
    private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "textures/particle/vibration.png");

    /**
     * target is the fixed end point; yaw and pitch are computed once, so the orientation never
     * changes during flight.
     */
    private final Vec3d target;
    private final float yaw;
    private final float pitch;

    public ParticleVibration(World world, Vec3d start, Vec3d end, int lifetime) {
        super(world, start.field_72450_a, start.field_72448_b, start.field_72449_c);
        this.target = end;
        this.field_70547_e = lifetime;

        // Both angles come from start minus end, which points from the target back to the start; a
        // quarter turn (π/2) is added to pitch.
        Vec3d delta = start.func_178788_d(end);
        this.yaw = (float) MathHelper.func_181159_b(delta.field_72450_a, delta.field_72449_c);
        this.pitch = (float) MathHelper.func_181159_b(delta.field_72448_b, Math.sqrt(delta.field_72450_a * delta.field_72450_a + delta.field_72449_c * delta.field_72449_c)) + ((float) Math.PI / 2F);
        // Frame 0 shows until the first tick picks the next frame.
        this.func_187117_a(sprite(0));
    }

    /**
     * Adds one custom sprite per frame to the given map, named the same way sprite() later looks
     * them up.
     */
    public static void stitchSprites(TextureMap map) {
        for (int frame = 0; frame < FRAMES; frame++) {
            map.setTextureEntry(new VibrationFrame(frame, map.getMipmapLevels()));
        }
    }

    private static ResourceLocation frameName(int frame) {
        return new ResourceLocation("farmers_future_delight", "particle/vibration_frame_" + frame);
    }

    private static TextureAtlasSprite sprite(int frame) {
        return Minecraft.func_71410_x().func_147117_R().func_110572_b(frameName(frame).toString());
    }

    @Override
    public void func_189213_a() {
        this.field_187123_c = this.field_187126_f;
        this.field_187124_d = this.field_187127_g;
        this.field_187125_e = this.field_187128_h;
        // The old age is compared. With lifetime 3, moves happen at ages 1, 2 and 3 and removal on
        // the fourth tick; lifetime 0 removes the particle on the first tick without moving.
        if (this.field_70546_d++ >= this.field_70547_e) {
            this.func_187112_i();
            return;
        }

        // Cover an equal share of the remaining distance each tick so the target is reached on the last one.
        double mixAmount = 1D / (this.field_70547_e - this.field_70546_d + 1);
        // With lifetime 3, the moves use 1/3, 1/2 and then all of what remains, splitting the
        // distance into three equal steps and landing exactly on target.
        this.func_187109_b(this.field_187126_f + (this.target.field_72450_a - this.field_187126_f) * mixAmount,
                this.field_187127_g + (this.target.field_72448_b - this.field_187127_g) * mixAmount,
                this.field_187128_h + (this.target.field_72449_c - this.field_187128_h) * mixAmount);
        // Age modulo FRAMES loops the animation: age 7 shows frame 0 again.
        this.func_187117_a(sprite(this.field_70546_d % FRAMES));
    }

    @Override
    public int func_70537_b() {
        return 1;
    }

    @Override
    public void func_180434_a(BufferBuilder buffer, Entity entity, float partialTicks, float rotationX, float rotationZ, float rotationYZ, float rotationXY, float rotationXZ) {
        // The position is blended between last and current tick by partialTicks, then made
        // relative by subtracting field_70556_an, field_70554_ao and field_70555_ap.
        double x = this.field_187123_c + (this.field_187126_f - this.field_187123_c) * partialTicks - field_70556_an;
        double y = this.field_187124_d + (this.field_187127_g - this.field_187124_d) * partialTicks - field_70554_ao;
        double z = this.field_187125_e + (this.field_187128_h - this.field_187125_e) * partialTicks - field_70555_ap;
        float wiggle = MathHelper.func_76126_a(((float) this.field_70546_d + partialTicks - ((float) Math.PI * 2F)) * 0.05F) * 2F;
        // The two quads use opposite wiggle signs and yaws half a turn apart, so they face
        // opposite ways and tilt away from each other.
        quad(buffer, x, y, z, this.yaw, -wiggle, partialTicks);
        quad(buffer, x, y, z, this.yaw - (float) Math.PI, wiggle, partialTicks);
    }

    private void quad(BufferBuilder buffer, double x, double y, double z, float yaw, float wiggle, float partialTicks) {
        float minU = this.field_187119_C.func_94209_e();
        float minV = this.field_187119_C.func_94206_g();
        // Only the top-left SIZE×SIZE pixels are sampled, because the loader pads each frame; with
        // a padded width of 32, SIZE × 16 / 32 = 9 of 16 units, i.e. 18 of 32 pixels.
        float maxU = this.field_187119_C.func_94214_a(SIZE * 16D / this.field_187119_C.func_94211_a());
        float maxV = this.field_187119_C.func_94207_b(SIZE * 16D / this.field_187119_C.func_94216_b());
        // The upper half of the packed light value is the first lightmap coordinate; vertex always
        // passes 240 as the second.
        int brightness = this.func_189214_a(partialTicks) >> 16 & 0xffff;

        // Corners sit ±0.3 around the center in the quad's own plane; U is mirrored, with maxU on
        // the negative horizontal side.
        vertex(buffer, x, y, z, -0.3D, -0.3D, yaw, wiggle, maxU, maxV, brightness);
        vertex(buffer, x, y, z, -0.3D, 0.3D, yaw, wiggle, maxU, minV, brightness);
        vertex(buffer, x, y, z, 0.3D, 0.3D, yaw, wiggle, minU, minV, brightness);
        vertex(buffer, x, y, z, 0.3D, -0.3D, yaw, wiggle, minU, maxV, brightness);
    }

    private void vertex(BufferBuilder buffer, double x, double y, double z, double offsetH, double offsetV, float yaw, float wiggle, float u, float v, int brightness) {
        // The corner offset is turned by wiggle, then by −pitch, then by yaw; changing the order
        // changes the result, since rotations don't commute.
        Vec3d offset = new Vec3d(offsetH, offsetV, 0).func_178785_b(wiggle).func_178789_a(-this.pitch).func_178785_b(yaw);
        buffer.func_181662_b(x + offset.field_72450_a, y + offset.field_72448_b, z + offset.field_72449_c).func_187315_a(u, v)
            .func_181666_a(1F, 1F, 1F, 1F).func_187314_a(brightness, 240).func_181675_d();
    }

    /**
     * One atlas entry per frame, named by frameName so sprite() finds it.
     */
    private static final class VibrationFrame extends TextureAtlasSprite {
        private final int frame;
        private final int mipmapLevels;

        private VibrationFrame(int frame, int mipmapLevels) {
            super(ParticleVibration.frameName(frame).toString());
            this.frame = frame;
            this.mipmapLevels = mipmapLevels;
        }

        @Override
        public boolean hasCustomLoader(IResourceManager manager, ResourceLocation location) {
            // Returning true makes the atlas use load below for this sprite.
            return true;
        }

        @Override
        public boolean load(IResourceManager manager, ResourceLocation location, Function<ResourceLocation, TextureAtlasSprite> renderer) {
            try (IResource resource = manager.func_110536_a(TEXTURE)) {
                BufferedImage image = TextureUtil.func_177053_a(resource.func_110527_b());
                // An image of any other size yields true, as the IOException path does, and no
                // frame data is set.
                if (image.getWidth() != SIZE || image.getHeight() != SIZE * FRAMES) {
                    return true;
                }

                // Each side is rounded up to a multiple of 2^mipmapLevels: with 4 levels the
                // padding is 16, so (18 + 15) / 16 × 16 = 32.
                int padding = 1 << this.mipmapLevels;
                int paddedSize = (SIZE + padding - 1) / padding * padding;
                int[][] mipmaps = new int[this.mipmapLevels + 1][];
                mipmaps[0] = new int[paddedSize * paddedSize];
                for (int y = 0; y < paddedSize; y++) {
                    for (int x = 0; x < paddedSize; x++) {
                        // Coordinates past the 18-pixel edge are clamped, so the padding repeats
                        // the last column and row. Frame n's rows start at n × 18 in the strip.
                        mipmaps[0][y * paddedSize + x] = image.getRGB(
                            Math.min(x, SIZE - 1), this.frame * SIZE + Math.min(y, SIZE - 1));
                    }
                }
                this.func_110966_b(paddedSize);
                this.func_110969_c(paddedSize);
                // One animation frame per sprite; the particle animates by swapping sprites
                // instead.
                this.func_110968_a(Collections.singletonList(mipmaps));
                return false;
            } catch (IOException ignored) {
                return true;
            }
        }
    }
}
