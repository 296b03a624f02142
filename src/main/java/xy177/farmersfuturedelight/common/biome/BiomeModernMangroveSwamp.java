/*
 * Defines a biome registered as mangrove_swamp with FFDBlocks.MUD in an inherited block field,
 * emptied spawn lists and its own water colours. During chunk decoration it picks one random
 * column. If the block there is mud inside this biome, it reworks a disk of mud and field_150346_d
 * blocks around that column. The inherited decoration then runs in every case.
 */
package xy177.farmersfuturedelight.common.biome;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public final class BiomeModernMangroveSwamp extends Biome implements ModernWaterBiome {
    public BiomeModernMangroveSwamp() {
        super(new BiomeProperties("Mangrove Swamp")
                .func_185410_a(0.8F)
                .func_185395_b(0.9F)
                .func_185402_a(0xFFFFFF)
                .func_185398_c(-0.2F)
                .func_185400_d(0.1F));
        setRegistryName("farmers_future_delight", "mangrove_swamp");
        this.field_76752_A = FFDBlocks.MUD.func_176223_P();
        this.field_76760_I.field_76832_z = 0;
        this.field_76760_I.field_189870_A = 0.0F;
        this.field_76760_I.field_76802_A = 0;
        this.field_76760_I.field_76803_B = 5;
        this.field_76760_I.field_76833_y = 4;
        this.field_76760_I.field_76804_C = 1;
        // Both inherited spawn lists are emptied and nothing is added back.
        this.field_76762_K.clear();
        this.field_76755_L.clear();
    }

    @Override
    public void func_180624_a(World world, Random random, BlockPos chunkOrigin) {
        // Adding 8 to a 0–15 offset places the column 8 to 23 blocks from the chunk origin on each
        // axis, e.g. origin x 32 gives x 40 to 55.
        int x = chunkOrigin.func_177958_n() + random.nextInt(16) + 8;
        int z = chunkOrigin.func_177952_p() + random.nextInt(16) + 8;
        // The position returned by func_175672_r for that column is moved down one block; this is
        // the block that the mud check below inspects.
        BlockPos center = world.func_175672_r(new BlockPos(x, 0, z)).func_177977_b();
        // Requiring both this biome and mud at the centre keeps disks from starting in a
        // neighbouring biome or on other blocks.
        if (world.func_180494_b(center) == this && world.func_180495_p(center).func_177230_c() == FFDBlocks.MUD) {
            generateGrassDisk(world, random, center);
        }
        // Runs after the optional disk, so inherited decoration sees any blocks the disk changed.
        super.func_180624_a(world, random, chunkOrigin);
    }

    private void generateGrassDisk(World world, Random random, BlockPos center) {
        // Radius is 2 to 6, and a column is kept when dx²+dz² ≤ r², e.g. radius 2 covers 13
        // columns.
        int radius = 2 + random.nextInt(5);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz <= radius * radius) {
                    // Scans five layers, from two above the centre to two below. Leaving this
                    // biome ends the column with break, while a non-matching block only skips that
                    // layer.
                    for (int dy = 2; dy >= -2; dy--) {
                        pos.func_181079_c(center.func_177958_n() + dx, center.func_177956_o() + dy, center.func_177952_p() + dz);
                        if (world.func_180494_b(pos) != this) break;
                        Block block = world.func_180495_p(pos).func_177230_c();
                        // Only mud and field_150346_d blocks are rewritten; every other block is
                        // left untouched.
                        if (block != FFDBlocks.MUD && block != Blocks.field_150346_d) continue;
                        IBlockState above = world.func_180495_p(pos.func_177984_a());
                        Material material = above.func_185904_a();
                        // A block covered by a solid material or by water becomes field_150346_d;
                        // an uncovered one becomes field_150349_c.
                        Block replacement = material.func_76220_a() || material == Material.field_151586_h
                                ? Blocks.field_150346_d
                                : Blocks.field_150349_c;
                        world.func_180501_a(pos, replacement.func_176223_P(), 2);
                    }
                }
            }
        }
    }

    @Override
    public int getModernWaterColor() {
        return 0x3A7A6A;
    }

    @Override
    public int getModernWaterFogColor() {
        return 0x4D7A60;
    }

    @Override
    public int func_76731_a(float currentTemperature) {
        return 0x78A7FF;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_180627_b(BlockPos pos) {
        // Delegates to the biome in Biomes.field_76780_h so this value follows that biome per
        // position, while the other client override returns a fixed constant.
        return Biomes.field_76780_h.func_180627_b(pos);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_180625_c(BlockPos pos) {
        return 0x8DB127;
    }
}
