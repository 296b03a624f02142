/*
 * Checks that SculkSpread.growth picks the block registered as wildupdatebackport:sculk_shrieker
 * when one exists. The test registers its own BackportShrieker under that name, with a boolean
 * can_summon property. It then gives growth a Random whose nextInt always returns a fixed value,
 * which forces each branch.
 */
package xy177.farmersfuturedelight.common.vibration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class SculkSpreadBackportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Stands for WildUpdateBackport's shrieker: a block with a can_summon flag. */
    static final class BackportShrieker extends Block {
        static final PropertyBool CAN_SUMMON = PropertyBool.func_177716_a("can_summon");

        BackportShrieker() {
            super(Material.field_151576_e);
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, CAN_SUMMON);
        }
    }

    /** A random whose every roll is the given value. */
    private static Random rolling(int value) {
        // Only nextInt(int) is overridden, and it ignores the bound; every other Random method
        // keeps its usual behaviour.
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return value;
            }
        };
    }

    @Test
    public void aGrowthShriekerIsTheBackportsOneWhenThatModIsPresent() throws Exception {
        StandInHost.start(folder.newFolder());
        BackportShrieker shrieker = new BackportShrieker();
        // The block is registered under that mod id before growth is called, and the assertions
        // expect growth to find it by that name.
        ForgeRegistries.BLOCKS.register(shrieker.setRegistryName("wildupdatebackport", "sculk_shrieker"));

        // A roll of 0 picks the shrieker. With true as the second argument can_summon is true, and
        // with false it is false.
        IBlockState natural = SculkSpread.growth(rolling(0), true, false);
        assertSame(shrieker, natural.func_177230_c());
        assertTrue(natural.func_177229_b(BackportShrieker.CAN_SUMMON));
        assertFalse(SculkSpread.growth(rolling(0), false, false).func_177229_b(BackportShrieker.CAN_SUMMON));
        // The other ten rolls in eleven leave the mod's own choice: a sensor.
        assertSame(FFDBlocks.SCULK_SENSOR, SculkSpread.growth(rolling(5), true, false).func_177230_c());
    }
}
