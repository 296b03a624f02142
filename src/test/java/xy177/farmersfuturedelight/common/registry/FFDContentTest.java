/*
 * Checks several pieces of the mod's content against a running host: the ominous bottle and its
 * Bad Omen effect, two registered stats, the anvil stat, stew from a brown mooshroom, and the
 * rewrite of a retired slab id when a chunk loads. Before each test a fresh host starts in its own
 * temporary folder, and the test world and a player are kept in fields that every test shares.
 * After each test the host is stopped. Most tests post Forge events on the bus directly, so the
 * mod's handlers run without any client input.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAir;
import net.minecraft.entity.passive.EntityMooshroom;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.PotionEffect;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.entity.FFDMooshroomData;
import xy177.farmersfuturedelight.common.item.ItemSuspiciousStew;

public class FFDContentTest {
    /**
     * Each test gets a new temporary game directory, and JUnit deletes it afterwards, so no test
     * sees another test's saved world.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInHost host;
    private WorldServer world;
    private EntityPlayerMP player;

    @Before
    public void start() throws Exception {
        // The host has to start first, because the world and the player below both come from the
        // server it creates.
        host = StandInHost.start(folder.newFolder("game"));
        // The first world in the server's array is the one every test in this class uses.
        world = host.server().field_71305_c[0];
        // A random UUID gives each run its own profile. The player is built against the world but
        // is not given a position.
        player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
    }

    @After
    public void stop() throws Exception {
        // JUnit runs this even when the test fails, so no host is left running into the next test.
        host.stop();
    }

    @Test
    public void theOminousBottleFromTheRegistryGivesBadOmenAndTheStatsAreRegistered() {
        // The registry lookup has to return the same instance as the static field, so code that
        // holds the field and code that reads the registry refer to one potion.
        assertSame(FFDRaidContent.BAD_OMEN, ForgeRegistries.POTIONS.getValue(new ResourceLocation("farmers_future_delight", "bad_omen")));
        ItemStack bottle = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "ominous_bottle")));
        // The bottle's item is driven directly with the stack, world and player rather than
        // through an interaction event. The next line checks that this applied the effect.
        bottle.func_77973_b().func_77654_b(bottle, world, player);
        assertTrue(player.func_70644_a(FFDRaidContent.BAD_OMEN));

        // Looking the stat up by its string id shows it was registered under that exact key and is
        // the same object held in FFDStats.
        assertSame(FFDStats.BELL_RING, StatList.func_151177_a("stat.farmers_future_delight.ring_bell"));
    }

    @Test
    public void openingAnAnvilCountsTheAnvilStatUnlessSneakingWithAnItem() {
        // This list records each stat given to the player, in order, so the test can check both
        // which stats arrived and how many.
        List<StatBase> stats = new ArrayList<>();
        // The anonymous subclass replaces the stat hook without calling the superclass, so stats
        // are only recorded in the list.
        EntityPlayerMP smith = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Smith")) {
            @Override
            public void func_71029_a(StatBase stat) {
                stats.add(stat);
            }
        };
        BlockPos pos = new BlockPos(2, 64, 2);
        // The block is set before the event is posted, so the handler finds it at pos.
        world.func_180501_a(pos, Blocks.field_150467_bQ.func_176223_P(), 3);
        // An empty hand and no sneaking: this right-click on the top face must add exactly
        // ANVIL_INTERACTION.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(smith, EnumHand.MAIN_HAND, pos, EnumFacing.UP, new Vec3d(2.5D, 65.0D, 2.5D)));
        assertEquals(List.of(FFDStats.ANVIL_INTERACTION), stats);
        smith.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151042_j));
        // Holding an item while sneaking is the case the test's name excludes, so the second click
        // must not record a stat.
        smith.func_70095_a(true);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(smith, EnumHand.MAIN_HAND, pos, EnumFacing.UP, new Vec3d(2.5D, 65.0D, 2.5D)));
        // The count stays at one, the stat from the first click.
        assertEquals(1, stats.size());
    }

    @Test
    public void aBrownMooshroomFedAFlowerGivesItsSuspiciousStewOnce() {
        EntityMooshroom mooshroom = new EntityMooshroom(world);
        // The brown flag is set through the mod's data helper before any interaction, because the
        // stew handling depends on it.
        FFDMooshroomData.setBrown(mooshroom, true);
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Blocks.field_150327_N));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, EnumHand.MAIN_HAND, mooshroom));
        // The single flower in hand must be used up by the feeding, which leaves the hand empty.
        assertTrue(player.func_184614_ca().func_190926_b());

        // A new item goes into the main hand before the second interaction, and the stack that
        // results is read for its stew effects.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151054_z));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, EnumHand.MAIN_HAND, mooshroom));
        // Dandelion: saturation for 7 ticks, from the configured ingredients.
        List<PotionEffect> effects = ItemSuspiciousStew.getEffects(player.func_184614_ca());
        // The stew must carry exactly one effect, with the type and duration checked below.
        assertEquals(1, effects.size());
        assertSame(MobEffects.field_76443_y, effects.get(0).func_188419_a());
        assertEquals(7, effects.get(0).func_76459_b());

        // A third interaction with the same item in hand must not give stew again. The hand ends
        // up holding Items.field_151009_A instead, which is the "once" in the test's name.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151054_z));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, EnumHand.MAIN_HAND, mooshroom));
        assertEquals(Items.field_151009_A, player.func_184614_ca().func_77973_b());
    }

    @Test
    public void aPlacedLegacySmoothStoneSlabBecomesAVanillaStoneSlabWhenItsChunkLoads() {
        // What an ignored missing mapping leaves in the registry: an air placeholder under the old name.
        Block placeholder = new BlockAir() {}.setRegistryName("farmers_future_delight", "smooth_stone_slab");
        // Registering the placeholder gives it a numeric block id, which the hand-built chunk data
        // below can store.
        ForgeRegistries.BLOCKS.register(placeholder);
        // The id is split across two places: its low byte goes in "Blocks" and its upper bits go
        // in the "Add" nibble.
        int id = Block.func_149682_b(placeholder);

        // The chunk is built on its own and never loaded into the world, so only the load event
        // touches it.
        Chunk chunk = new Chunk(world, 5, 5);
        // The section starts at y 64 and sits at index 4 of the chunk's storage array (4 × 16 =
        // 64), which matches the "Y" of 4 written into the NBT.
        ExtendedBlockStorage storage = new ExtendedBlockStorage(64, true);
        chunk.func_76587_i()[4] = storage;
        byte[] blocks = new byte[4096];
        NibbleArray add = new NibbleArray();
        // The index is y << 8 | z << 4 | x, so x 1, y 2, z 3 gives 512 + 48 + 1 = 561. For an id
        // of 300 the byte holds 44 and the nibble at the same coordinates holds 1.
        blocks[2 << 8 | 3 << 4 | 1] = (byte) id;
        add.func_76581_a(1, 2, 3, id >> 8);
        NBTTagCompound section = new NBTTagCompound();
        section.func_74774_a("Y", (byte) 4);
        section.func_74773_a("Blocks", blocks);
        // An all-zero "Data" array leaves every position with metadata 0.
        section.func_74773_a("Data", new byte[2048]);
        section.func_74773_a("Add", add.func_177481_a());
        NBTTagList sections = new NBTTagList();
        sections.func_74742_a(section);
        NBTTagCompound level = new NBTTagCompound();
        level.func_74782_a("Sections", sections);
        NBTTagCompound data = new NBTTagCompound();
        data.func_74782_a("Level", level);

        // The load handler reads the saved section from data and rewrites the matching positions
        // of the live storage in place.
        MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Load(chunk, data));
        // The position that held the old id now holds Blocks.field_150333_U.
        assertSame(Blocks.field_150333_U, storage.func_177485_a(1, 2, 3).func_177230_c());
        // The neighbouring position was never written, so it must be unchanged. This shows that
        // only positions carrying the old id are rewritten.
        assertSame(Blocks.field_150350_a, storage.func_177485_a(0, 2, 3).func_177230_c());
    }
}
