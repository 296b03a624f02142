/*
 * Tells whether a chunk section might hold a state matching a predicate by scanning its palette
 * instead of its 4096 blocks. The answer is conservative: false only for a null section, or when a
 * readable linear or hash-map palette ends before any match. Anything it cannot inspect counts as
 * a possible match.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import net.minecraft.block.state.IBlockState;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.BlockStatePaletteHashMap;
import net.minecraft.world.chunk.BlockStatePaletteLinear;
import net.minecraft.world.chunk.IBlockStatePalette;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Checks compact chunk-section palettes for matching states without reading every block.
 */
public final class ModernSectionContents {
    private static final Field PALETTE = paletteField();

    private ModernSectionContents() {}

    public static boolean mayContain(ExtendedBlockStorage section, Predicate<IBlockState> predicate) {
        if (section == null) {
            return false;
        }
        // Exact class checks keep subclasses and other containers or palettes on the conservative
        // true path.
        if (PALETTE == null || section.getClass() != ExtendedBlockStorage.class
                || section.func_186049_g().getClass() != BlockStateContainer.class) {
            return true;
        }
        try {
            IBlockStatePalette palette = (IBlockStatePalette) PALETTE.get(section.func_186049_g());
            if (palette.getClass() != BlockStatePaletteLinear.class
                    && palette.getClass() != BlockStatePaletteHashMap.class) {
                return true;
            }
            // A null entry marks the end of the palette. If 256 entries pass with neither a match
            // nor an end, the result is still true.
            for (int index = 0; index < 256; index++) {
                IBlockState state = palette.func_186039_a(index);
                if (state == null) {
                    return false;
                }
                if (predicate.test(state)) {
                    return true;
                }
            }
            return true;
        } catch (IllegalAccessException failure) {
            return true;
        }
    }

    /**
     * Returns null when neither field name is found, which makes every mayContain call on a
     * non-null section return true.
     */
    private static Field paletteField() {
        try {
            return ReflectionHelper.findField(BlockStateContainer.class, "palette", "field_186022_c");
        } catch (RuntimeException failure) {
            return null;
        }
    }
}
