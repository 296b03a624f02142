package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

public class FFDRegistriesTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        StandInHost.start(folder.newFolder("game")).stop();
    }

    @Test
    public void blocksItemsAndSoundsAreRegisteredUnderTheirIds() {
        Block barrel = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "barrel"));
        assertSame(FFDBlocks.BARREL, barrel);
        assertSame(barrel, FFDItems.effectiveBlock(FFDBlocks.BARREL));
        Item item = FFDItems.localBlockItem(new ResourceLocation("farmers_future_delight", "barrel"));
        assertSame(barrel, Block.func_149634_a(item));
        assertSame(FFDBlocks.OVERWORLD_TRAPDOORS_WATERLOGGED[2],
                ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "birch_trapdoor_waterlogged")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsValue(FFDSounds.BUNDLE_INSERT));
        assertSame(FFDSounds.DEEPSLATE.func_185844_d(), ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("farmers_future_delight", "block.deepslate.step")));
    }

    @Test
    public void anUnregisteredFeatureResolvesToNothing() {
        Block unregistered = new Block(net.minecraft.block.material.Material.field_151576_e);
        assertNull(FFDItems.effectiveBlock(unregistered));
        assertNull(FFDItems.effectiveBlockState(unregistered));
        assertTrue(FFDItems.effectiveStack(new Item()).func_190926_b());
        assertEquals(3, FFDItems.effectiveStack(FFDItems.DRIED_KELP, 3).func_190916_E());
    }
}
