/*
 * Checks the mod's blocks, items, sounds and several block behaviours after registration. One host
 * is started and stopped once for the whole class, and the tests that only read registries use
 * what it registered. Tests that need a live world start their own host in a separate subfolder of
 * the shared class folder. Those tests place blocks, build players and post events or call block
 * methods directly. The registry tests depend on entries staying registered after that first host
 * has stopped.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldEventListener;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDBlockLootTables;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.FFDLodestoneCompass;
import xy177.farmersfuturedelight.common.block.BlockFutureFlower;
import xy177.farmersfuturedelight.common.entity.FFDAgeLock;

public class FFDRegistriesTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // The host is stopped straight away. The registry-only tests read entries registered
        // during this start.
        StandInHost.start(folder.newFolder("game")).stop();
    }

    @Test
    public void blocksItemsAndSoundsAreRegisteredUnderTheirIds() {
        Block barrel = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "barrel"));
        assertSame(FFDBlocks.BARREL, barrel);
        // For a registered block, effectiveBlock returns that same block, and its local item maps
        // back to it.
        assertSame(barrel, FFDItems.effectiveBlock(FFDBlocks.BARREL));
        Item item = FFDItems.localBlockItem(new ResourceLocation("farmers_future_delight", "barrel"));
        assertSame(barrel, Block.func_149634_a(item));
        // Index 2 of both arrays has to be the birch entry, matching the ids looked up.
        assertSame(FFDBlocks.OVERWORLD_TRAPDOORS_WATERLOGGED[2],
                ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "birch_trapdoor_waterlogged")));
        assertSame(FFDBlocks.STRIPPED_LOGS[2], ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "stripped_birch_log")));
        assertTrue(FFDItems.isStrippedWoodEnabled());
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsValue(FFDSounds.BUNDLE_INSERT));
        // The registered banner pattern item must return FFDBannerPatterns.GLOBE.
        assertSame(FFDBannerPatterns.GLOBE, ((xy177.farmersfuturedelight.common.item.ItemBannerPattern) ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("farmers_future_delight", "globe_banner_pattern"))).getPattern());
        // This sound of the DEEPSLATE sound type must be the same instance registered under
        // block.deepslate.step.
        assertSame(FFDSounds.DEEPSLATE.func_185844_d(), ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("farmers_future_delight", "block.deepslate.step")));
    }

    @Test
    public void anUnregisteredFeatureResolvesToNothing() {
        // The block is never registered, so effectiveBlock and effectiveBlockState return null for
        // it. effectiveStack returns an empty stack for an unregistered item.
        Block unregistered = new Block(net.minecraft.block.material.Material.field_151576_e);
        assertNull(FFDItems.effectiveBlock(unregistered));
        assertNull(FFDItems.effectiveBlockState(unregistered));
        assertTrue(FFDItems.effectiveStack(new Item()).func_190926_b());
        // For a registered item, effectiveStack keeps the requested count of 3.
        assertEquals(3, FFDItems.effectiveStack(FFDItems.DRIED_KELP, 3).func_190916_E());
    }

    @Test
    public void aPlainItemIsNamedAfterItsId() {
        Item shard = ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "amethyst_shard"));
        // The expected name is the translation key built from the registry id. Because the key
        // itself comes back, no translation replaced it.
        assertEquals("item.farmers_future_delight.amethyst_shard.name", new ItemStack(shard).func_82833_r());
    }

    @Test
    public void driedKelpIsListedInTheModsCreativeTab() {
        NonNullList<ItemStack> items = NonNullList.func_191196_a();
        // Listing DRIED_KELP in the mod's tab must add exactly one stack of itself.
        FFDItems.DRIED_KELP.func_150895_a(FFDCreativeTab.INSTANCE, items);
        assertEquals(1, items.size());
        assertSame(FFDItems.DRIED_KELP, items.get(0).func_77973_b());
    }

    @Test
    public void theGoatHornPlaysItsInstrumentsSound() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("horn"));
        WorldServer world = host.server().field_71305_c[0];
        List<SoundEvent> sounds = new ArrayList<>();
        // The listener records each sound event the world reports, so the test can compare the
        // whole list.
        world.func_72954_a(new IWorldEventListener() {
            @Override
            public void func_184375_a(EntityPlayer player, SoundEvent sound, SoundCategory category, double x, double y, double z, float volume, float pitch) {
                sounds.add(sound);
            }
        });
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        Item horn = ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "goat_horn"));
        // Metadata 2 chooses the instrument, and the sound expected is the one whose id ends in
        // ".2".
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(horn, 1, 2));
        horn.func_77659_a(world, player, EnumHand.MAIN_HAND);
        // Exactly one sound must play, and it must be that one.
        assertEquals(List.of(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("farmers_future_delight", "item.goat_horn.sound.2"))), sounds);
        host.stop();
    }

    @Test
    public void theGoldenDandelionIsRegisteredAndLocksABabysAge() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("dandelion"));
        assertSame(FFDBlocks.POTTED_GOLDEN_DANDELION, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "potted_golden_dandelion")));
        assertSame(FFDItems.GOLDEN_DANDELION, FFDItems.localBlockItem(new ResourceLocation("farmers_future_delight", "golden_dandelion")));
        WorldServer world = host.server().field_71305_c[0];
        EntityCow calf = new EntityCow(world);
        // The calf's age is set to -24000 before the interaction, as the test's name needs a baby.
        calf.func_70873_a(-24000);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(FFDItems.GOLDEN_DANDELION, 2));
        // post must return true for this interaction. The age lock and the count checks below show
        // the dandelion was used.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, EnumHand.MAIN_HAND, calf)));
        assertTrue(FFDAgeLock.isLocked(calf));
        // One of the two dandelions is used up.
        assertEquals(1, player.func_184614_ca().func_190916_E());
        host.stop();
    }

    @Test
    public void aCompassUsedOnTheLodestoneIsBoundToIt() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("lodestone"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(4, 70, 4);
        world.func_180501_a(pos, FFDBlocks.LODESTONE.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // The player holds two compasses, so the bound compass cannot replace the held one.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(net.minecraft.init.Items.field_151111_aL, 2));
        // Activating the block must return true for the compass click.
        assertTrue(FFDBlocks.LODESTONE.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND,
                net.minecraft.util.EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        assertEquals(1, player.func_184614_ca().func_190916_E());
        // The compass left in hand has no target, while the bound copy in inventory slot 1 points
        // at pos.
        assertNull(FFDLodestoneCompass.target(player.func_184614_ca(), world));
        assertEquals(pos, FFDLodestoneCompass.target(player.field_71071_by.func_70301_a(1), world));
        host.stop();
    }

    @Test
    public void nyliumSpreadsByBoneMealDropsByItsTableAndHoldsAFungus() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("nylium"));
        assertSame(FFDBlocks.CRIMSON_NYLIUM, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "crimson_nylium")));
        assertSame(FFDItems.WARPED_FUNGUS, FFDItems.localBlockItem(new ResourceLocation("farmers_future_delight", "warped_fungus")));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(6, 70, 6);
        // The block at pos is the one that bone meal should turn into nylium. The nylium placed
        // next to it is what spreads.
        world.func_180501_a(pos, net.minecraft.init.Blocks.field_150424_aL.func_176223_P(), 3);
        world.func_180501_a(pos.func_177974_f(), FFDBlocks.CRIMSON_NYLIUM.func_176223_P(), 3);
        // The event carries no player and an empty stack. The position and state are all the
        // handler reads here.
        BonemealEvent event = new BonemealEvent(null, world, pos, world.func_180495_p(pos), EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        MinecraftForge.EVENT_BUS.post(event);
        // The handler must allow the event, and the block at pos must now be crimson nylium.
        assertEquals(Event.Result.ALLOW, event.getResult());
        assertSame(FFDBlocks.CRIMSON_NYLIUM, world.func_180495_p(pos).func_177230_c());
        // Nylium drops netherrack, or itself to silk touch, by its block loot table.
        ItemStack silkTouch = new ItemStack(net.minecraft.init.Items.field_151046_w);
        silkTouch.func_77966_a(net.minecraft.init.Enchantments.field_185306_r, 1);
        // The silk-touch pick must drop the nylium item, and a plain pick must drop the item of
        // the block that was first placed at pos.
        assertSame(Item.func_150898_a(FFDBlocks.CRIMSON_NYLIUM), FFDBlockLootTables.generateLoot(world, world.func_180495_p(pos), silkTouch, null).get(0).func_77973_b());
        assertSame(Item.func_150898_a(net.minecraft.init.Blocks.field_150424_aL), FFDBlockLootTables.generateLoot(world, world.func_180495_p(pos),
                new ItemStack(net.minecraft.init.Items.field_151046_w), null).get(0).func_77973_b());
        // Glow lichen drops only to shears.
        IBlockState lichen = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "glow_lichen")).func_176223_P();
        // Glow lichen must drop nothing to the plain pick and exactly one stack to
        // Items.field_151097_aZ.
        assertTrue(FFDBlockLootTables.generateLoot(world, lichen, new ItemStack(net.minecraft.init.Items.field_151046_w), null).isEmpty());
        assertEquals(1, FFDBlockLootTables.generateLoot(world, lichen, new ItemStack(net.minecraft.init.Items.field_151097_aZ), null).size());
        // A fungus stands on nylium, but not on stone.
        BlockFutureFlower fungus = (BlockFutureFlower) FFDBlocks.CRIMSON_FUNGUS;
        // The fungus is checked for the position above pos. It must stand there on nylium, and
        // must not once the block below is replaced with stone.
        assertTrue(fungus.func_176196_c(world, pos.func_177984_a()));
        world.func_180501_a(pos, net.minecraft.init.Blocks.field_150348_b.func_176223_P(), 3);
        assertFalse(fungus.func_176196_c(world, pos.func_177984_a()));
        host.stop();
    }
}
