/*
 * Lets generation code read and write one chunk's ExtendedBlockStorage sections as block states,
 * and exposes them through IBlockAccess for code that expects a world. setState and stateAt use a
 * section index counted from y = -64. func_180495_p sends positions in the input's chunk to
 * stateAt and all other positions to the StateReader given to setNeighborReader, falling back to
 * the default state of Blocks.field_150350_a when none is set. Biome queries go to the
 * ModernGenerationInput, while tile entities, power and world type get fixed answers.
 */
package xy177.farmersfuturedelight.common.world.modern;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/**
 * Block access view over one chunk's section array. Positions outside the
 * chunk are read through the optional neighbor reader.
 */
public final class ModernTerrainBuffer implements IBlockAccess {
    private final ExtendedBlockStorage[] sections;
    private final ModernGenerationInput input;
    private final boolean skylight;
    /**
     * Null until setNeighborReader is called. While null, reads outside the chunk return the
     * default state of Blocks.field_150350_a.
     */
    private StateReader neighbors;

    public ModernTerrainBuffer(ExtendedBlockStorage[] sections,
                               ModernGenerationInput input, boolean skylight) {
        this.sections = sections;
        this.input = input;
        this.skylight = skylight;
    }

    public ExtendedBlockStorage[] getBlockStorageArray() {
        return sections;
    }

    public boolean hasSkylight() {
        return skylight;
    }

    public void setNeighborReader(StateReader neighbors) {
        this.neighbors = neighbors;
    }

    /**
     * y = -64 maps to index 0, and y = 5 maps to (5 + 64) >> 4 = 4. Heights outside the array are
     * silently ignored.
     */
    public void setState(int localX, int y, int localZ, IBlockState state) {
        // section 0 starts at y = -64
        int sectionIndex = (y - -64) >> 4;
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return;
        }
        ExtendedBlockStorage section = sections[sectionIndex];
        // A missing section is created only for states whose material is not field_151579_a.
        // Writing such a state into an empty section leaves it null. The new section's base is y
        // rounded down to a multiple of 16, so -50 gives -64.
        if (section == null) {
            if (state.func_185904_a() == Material.field_151579_a) {
                return;
            }
            section = new ExtendedBlockStorage(y >> 4 << 4, skylight);
            sections[sectionIndex] = section;
        }
        // Masking with 15 means both local and absolute x and z coordinates are accepted.
        section.func_177484_a(localX & 15, y & 15, localZ & 15, state);
    }

    /**
     * Missing or out-of-range sections read as the default state of Blocks.field_150350_a.
     */
    public IBlockState stateAt(int localX, int y, int localZ) {
        int sectionIndex = (y - -64) >> 4;
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return Blocks.field_150350_a.func_176223_P();
        }
        ExtendedBlockStorage section = sections[sectionIndex];
        return section == null ? Blocks.field_150350_a.func_176223_P()
                : section.func_177485_a(localX & 15, y & 15, localZ & 15);
    }

    @Override
    @Nullable
    public TileEntity func_175625_s(BlockPos pos) {
        return null;
    }

    @Override
    public int func_175626_b(BlockPos pos, int lightValue) {
        // Every position reports the passed light value shifted left by 4, whatever the blocks
        // are.
        return lightValue << 4;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        // Membership compares block coordinates shifted right by 4 with the input's chunk. The
        // absolute x and z passed on to stateAt are then masked there.
        if ((pos.func_177958_n() >> 4) == input.chunkX
                && (pos.func_177952_p() >> 4) == input.chunkZ) {
            return stateAt(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }
        return neighbors == null ? Blocks.field_150350_a.func_176223_P()
                : neighbors.get(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    @Override
    public boolean func_175623_d(BlockPos pos) {
        return func_180495_p(pos).func_185904_a() == Material.field_151579_a;
    }

    @Override
    public Biome func_180494_b(BlockPos pos) {
        return input.biomeAt(pos.func_177958_n(), pos.func_177952_p());
    }

    @Override
    public int func_175627_a(BlockPos pos, EnumFacing direction) {
        return 0;
    }

    @Override
    public WorldType func_175624_G() {
        return WorldType.field_77137_b;
    }

    @Override
    public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean defaultValue) {
        // defaultValue is not used. Solidity is asked of the state itself, with this view as its
        // block access.
        return func_180495_p(pos).isSideSolid(this, pos, side);
    }

    @FunctionalInterface
    public interface StateReader {
        IBlockState get(int x, int y, int z);
    }
}
