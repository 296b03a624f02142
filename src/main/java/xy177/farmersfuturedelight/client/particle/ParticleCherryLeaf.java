/*
 * Draws falling cherry leaves and supplies the atlas sprites they use. stitchSprites must register
 * the twelve LeafSprite entries before spawn runs, because the constructor looks up the chosen
 * sprite by name. Each leaf lives 300 ticks, spins at a fixed rate in a random direction, and
 * sways around a circle with a random phase. Its fall speed grows to a cap, and it is removed on
 * touching ground. LeafSprite reads its image itself and enlarges it by whole pixels so that both
 * sides divide by the mipmap alignment.
 */
package xy177.farmersfuturedelight.client.particle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Random;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ParticleCherryLeaf extends Particle {
    private static final int SPRITE_COUNT = 12;

    /**
     * A random starting angle for the sway, so leaves spawned together do not move in step.
     */
    private final double phase;
    private final float spin;

    private ParticleCherryLeaf(World world, double x, double y, double z, Random random) {
        super(world, x, y, z);
        func_187115_a(0.04f, 0.04f);
        field_70544_f = 0.34f + random.nextFloat() * 0.22f;
        field_70547_e = 300;
        field_190014_F = random.nextFloat() * (float) Math.PI * 2.0f;
        // Setting the previous value equal to the starting value means the first frame
        // interpolates between equal angles.
        field_190015_G = field_190014_F;
        phase = random.nextDouble() * Math.PI * 2.0;
        spin = (random.nextBoolean() ? 1 : -1) * 0.028f;

        ResourceLocation texture = spriteId(random.nextInt(SPRITE_COUNT));
        func_187117_a(Minecraft.func_71410_x().func_147117_R().func_110572_b(texture.toString()));
    }

    public static void stitchSprites(TextureMap atlas) {
        // The required size multiple is 2 to the power of the mipmap levels. For example, 4 levels
        // give an alignment of 16.
        int alignment = 1 << atlas.getMipmapLevels();
        for (int i = 0; i < SPRITE_COUNT; i++) {
            atlas.setTextureEntry(new LeafSprite(spriteId(i), alignment));
        }
    }

    private static ResourceLocation spriteId(int i) {
        return new ResourceLocation("farmers_future_delight", "particle/cherry_" + i);
    }

    public static void spawn(World world, double x, double y, double z, Random random) {
        Minecraft.func_71410_x().field_71452_i.func_78873_a(new ParticleCherryLeaf(world, x, y, z, random));
    }

    @Override
    public void func_189213_a() {
        field_187123_c = field_187126_f;
        field_187124_d = field_187127_g;
        field_187125_e = field_187128_h;
        // Unlike the other particles here, this uses a pre-increment. A lifetime of 300 therefore
        // gives 299 moving ticks before removal.
        if (++field_70546_d >= field_70547_e) {
            func_187112_i();
            return;
        }
        field_190015_G = field_190014_F;
        field_190014_F += spin;
        // The sway angle advances 0.035 radians per tick, so one full circle takes about 180
        // ticks.
        double sway = phase + field_70546_d * 0.035;
        // Horizontal speed is a constant 0.025 around the circle. Downward speed grows by 0.001
        // per tick of age until it reaches 0.045 at tick 45.
        func_187110_a(Math.cos(sway) * 0.025, -Math.min(0.045, field_70546_d * 0.001), Math.sin(sway) * 0.025);
        if (field_187132_l)
            func_187112_i();
    }

    @Override
    public int func_70537_b() {
        return 1;
    }

    private static final class LeafSprite extends TextureAtlasSprite {
        private final int alignment;

        private LeafSprite(ResourceLocation name, int alignment) {
            super(name.toString());
            this.alignment = alignment;
        }

        @Override
        public boolean hasCustomLoader(IResourceManager manager, ResourceLocation location) {
            // Returning true hands the reading of this sprite to load below.
            return true;
        }

        @Override
        public boolean load(IResourceManager manager, ResourceLocation location,
                Function<ResourceLocation, TextureAtlasSprite> textureGetter) {
            try (IResource resource = manager.func_110536_a(location)) {
                BufferedImage image = TextureUtil.func_177053_a(resource.func_110527_b());
                int width = image.getWidth();
                int height = image.getHeight();
                // lowestOneBit gives the largest power of two that divides each side. For example,
                // a 12x8 image gives min(4, 8) = 4.
                int divisor = Math.min(Integer.lowestOneBit(width), Integer.lowestOneBit(height));
                // With an alignment of 16 and a divisor of 4 the scale is 4, so the 12x8 image
                // becomes 48x32. The scale is never below 1, so images that already align are not
                // changed.
                int scale = Math.max(1, alignment / divisor);
                int scaledWidth = width * scale;
                int scaledHeight = height * scale;
                int[] pixels = new int[scaledWidth * scaledHeight];
                for (int y = 0; y < scaledHeight; y++) {
                    for (int x = 0; x < scaledWidth; x++) {
                        // Integer division repeats each source pixel into a block of scale by
                        // scale pixels.
                        pixels[y * scaledWidth + x] = image.getRGB(x / scale, y / scale);
                    }
                }

                func_110966_b(scaledWidth);
                func_110969_c(scaledHeight);
                // There is one slot for each mip level from 0 up to log2(alignment), but only the
                // base level is filled here.
                int[][] levels = new int[Integer.numberOfTrailingZeros(alignment) + 1][];
                levels[0] = pixels;
                func_110968_a(Collections.singletonList(levels));
            } catch (IOException error) {
                // Read failures are rethrown as unchecked exceptions.
                throw new UncheckedIOException(error);
            }
            return false;
        }
    }
}
