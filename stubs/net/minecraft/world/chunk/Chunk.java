// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.Chunk: a chunk's sections, biome bytes, height map and tile
// entities. Its section count is the world's, as the mod's height transformer makes it (FFDHeightHooks.sectionCount).
package net.minecraft.world.chunk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import xy177.farmersfuturedelight.core.FFDHeightHooks;

public class Chunk {
    public static final ExtendedBlockStorage field_186036_a = null;
    public boolean field_189550_d;
    public final int field_76635_g;
    public final int field_76647_h;
    private final World world;
    private final ExtendedBlockStorage[] storageArrays;
    private final byte[] blockBiomeArray = new byte[256];
    private final int[] heightMap = new int[256];
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
    private boolean terrainPopulated;
    private boolean lightPopulated;
    private boolean loaded;
    private boolean ticked;
    private boolean dirty;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.field_76635_g = x;
        this.field_76647_h = z;
        this.storageArrays = new ExtendedBlockStorage[FFDHeightHooks.sectionCount(world)];
        Arrays.fill(blockBiomeArray, (byte) -1);
    }

    public Chunk(World world, ChunkPrimer primer, int x, int z) {
        this(world, x, z);
        boolean skylight = world.field_73011_w.func_191066_m();
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                for (int y = 0; y < 256; y++) {
                    IBlockState state = primer.func_177856_a(localX, y, localZ);
                    if (state.func_185904_a() != Material.field_151579_a) {
                        int index = y >> 4;
                        if (storageArrays[index] == field_186036_a) {
                            storageArrays[index] = new ExtendedBlockStorage(index << 4, skylight);
                        }
                        storageArrays[index].func_177484_a(localX, y & 15, localZ, state);
                    }
                }
            }
        }
    }

    public World func_177412_p() {
        return world;
    }

    public ExtendedBlockStorage[] func_76587_i() {
        return storageArrays;
    }

    public IBlockState func_177435_g(BlockPos pos) {
        int index = FFDHeightHooks.storageIndexForChunk(pos.func_177956_o(), this);
        ExtendedBlockStorage section = index >= 0 && index < storageArrays.length ? storageArrays[index] : null;
        return section == null ? Blocks.field_150350_a.func_176223_P()
                : section.func_177485_a(pos.func_177958_n() & 15, pos.func_177956_o() & 15, pos.func_177952_p() & 15);
    }

    public byte[] func_76605_m() {
        return blockBiomeArray;
    }

    /** Heights are one above the highest non-air block; sky light is full from there up. */
    public void func_76603_b() {
        // Minecraft sets height by light opacity and dims sky light through see-through blocks,
        // but this stub counts any non-air block and sets light to 15 or 0.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int height = Integer.MIN_VALUE;
                for (ExtendedBlockStorage section : storageArrays) {
                    if (section == null) continue;
                    for (int y = 15; y >= 0; y--) {
                        if (section.func_177485_a(x, y, z).func_185904_a() != Material.field_151579_a) {
                            height = Math.max(height, section.func_76662_d() + y + 1);
                            break;
                        }
                    }
                }
                heightMap[z << 4 | x] = height == Integer.MIN_VALUE ? FFDHeightHooks.minY(world) : height;
                for (ExtendedBlockStorage section : storageArrays) {
                    if (section == null || section.func_76671_l() == null) continue;
                    for (int y = 0; y < 16; y++) {
                        section.func_76657_c(x, y, z, section.func_76662_d() + y >= heightMap[z << 4 | x] ? 15 : 0);
                    }
                }
            }
        }
        dirty = true;
    }

    public int func_76611_b(int x, int z) {
        return heightMap[z << 4 | x];
    }

    public boolean func_177444_d(BlockPos pos) {
        return pos.func_177956_o() >= heightMap[(pos.func_177952_p() & 15) << 4 | pos.func_177958_n() & 15];
    }

    /** checkLight: lit once every column passes its check. */
    public void func_150809_p() {
        lightPopulated = true;
        for (int x = 0; x < 16 && lightPopulated; x++) {
            for (int z = 0; z < 16 && lightPopulated; z++) lightPopulated = func_150811_f(x, z);
        }
    }

    /** The check of one column; the stand-in keeps no light, so nothing needs relighting. */
    private boolean func_150811_f(int x, int z) {
        return true;
    }

    /** onTick: the chunk is marked ticked; a populated chunk not lit yet gets its first light check. */
    public void func_150804_b(boolean skipRecheckGaps) {
        // This stub ignores skipRecheckGaps, which Minecraft's onTick uses to decide on gap
        // relighting, and it creates no queued tile entities.
        ticked = true;
        if (!lightPopulated && terrainPopulated) func_150809_p();
    }

    public boolean func_177410_o() {
        return loaded;
    }

    public void func_76631_c() {
        // Here onLoad only sets the flag, whereas Minecraft's also adds the chunk's tile entities
        // and entities to the world.
        loaded = true;
    }

    public boolean func_177419_t() {
        return terrainPopulated;
    }

    public void func_177446_d(boolean populated) {
        terrainPopulated = populated;
    }

    public boolean func_177423_u() {
        return lightPopulated;
    }

    public boolean func_186035_j() {
        return ticked;
    }

    public Map<BlockPos, TileEntity> func_177434_r() {
        return tileEntities;
    }

    public boolean func_76621_g() {
        return false;
    }

    public void func_76630_e() {
        dirty = true;
    }
}
