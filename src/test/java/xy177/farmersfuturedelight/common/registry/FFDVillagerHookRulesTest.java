/*
 * Calls the mod's villager rule classes directly against a world running in a StandInHost and
 * checks their results. The rules cover restocking and trade experience, new trades after a career
 * change, cartographer structure searches on levelling, profession protection while a save is
 * read, navigation range, budget and step cost, and the legacy golem spawn roll. Setup loads empty
 * chunks around the origin so that placed blocks and spawned villagers land in loaded chunks. The
 * workerAt helper leaves a villager holding a workstation's profession and first trades, and the
 * trading tests build on that.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.Village;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.structure.MapGenStructureData;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.host.StandInHost;

/** The rules behind the villager hooks the coremod patches into the game. */
public class FFDVillagerHookRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInHost host;
    private WorldServer world;

    @Before
    public void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
        world = host.server().field_71305_c[0];
        // Chunk x and z from -2 to 2 cover blocks -32 to 47 on each axis, which holds every
        // position these tests use.
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 2; z++)
                world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(x, z), new Chunk(world, x, z));
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private EntityVillager villagerAt(double x, double y, double z) {
        EntityVillager villager = new EntityVillager(world);
        villager.func_70107_b(x, y, z);
        world.func_72838_d(villager);
        return villager;
    }

    /** A farmer that took its profession and first trades at the composter. */
    private EntityVillager farmerAt(BlockPos composter) {
        return workerAt(composter, FFDBlocks.COMPOSTER);
    }

    /** A villager that took the workstation's profession and its first trades there. */
    private EntityVillager workerAt(BlockPos pos, Block workstation) {
        world.func_180501_a(pos, workstation.func_176223_P(), 3);
        // The villager stands centred on the block one step along z from the workstation, close
        // enough for the search to take it.
        EntityVillager villager = villagerAt(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 1.5D);
        // Marking the profession unassigned lets the update below run the workstation search and
        // hand out the profession.
        FFDProfessionWorkstations.markProfessionUnassigned(villager);
        // Sets the tick counter so that adding the value from func_145782_y gives a multiple of
        // 20. For example, 7 gives floorMod(-7, 20) = 13, and 13 + 7 = 20.
        villager.field_70173_aa = Math.floorMod(-villager.func_145782_y(), 20);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(villager));
        return villager;
    }

    @Test
    public void aTradedOfferIsRestockedWhenTheVillagerWorksAtItsWorkstation() {
        BlockPos composter = new BlockPos(2, 64, 2);
        EntityVillager villager = farmerAt(composter);
        // The farmer's first offer; its use count is what the work checks must bring back to zero.
        MerchantRecipe offer = villager.func_70934_b(null).get(0);

        assertTrue(FFDVillagerRestocking.useRecipe(villager, offer));
        // One trade counts one use on the offer and gives the villager experience.
        assertEquals(1, offer.func_180321_e());
        assertTrue(FFDVillagerRestocking.getExperience(villager) > 0);

        // Work hours start at 2000; a work check comes at most every 300 ticks, half of them skipped.
        for (int tick = 0; tick < 2000; tick++) world.func_72835_b();
        // The bound of 20 checks, 6000 ticks in all, makes a villager that never restocks fail the
        // assertion instead of looping forever.
        for (int check = 0; check < 20 && offer.func_180321_e() > 0; check++) {
            for (int tick = 0; tick < 300; tick++) world.func_72835_b();
            // tickWork is given the composter's position, the workstation the villager took in
            // farmerAt.
            FFDVillagerRestocking.tickWork(villager, composter);
        }
        assertEquals(0, offer.func_180321_e());
    }

    @Test
    public void anUntradedVillagerWhoseCareerChangedIsGivenTheNewCareersTrades() {
        EntityVillager villager = farmerAt(new BlockPos(2, 64, 2));
        // Career numbers are one-based into careerNames: if "fisherman" is at index 1, the value
        // stored is 2.
        int fisherman = FFDProfessionWorkstations.careerNames(villager.getProfessionForge()).indexOf("fisherman") + 1;
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, fisherman, "field_175563_bv");

        // The farmer has never traded, so it may swap its first trades for those of the new
        // career.
        FFDModernVillagerTrades.refreshUntradedProfile(villager);
        // Each new offer either asks for the first checked item or gives the second.
        assertEquals(2, villager.func_70934_b(null).size());
        for (MerchantRecipe offer : villager.func_70934_b(null)) {
            assertTrue(offer.func_77394_a().func_77973_b() == Items.field_151007_F || offer.func_77397_d().func_77973_b() == Items.field_179566_aV);
        }
    }

    @Test
    public void aCartographerSearchesForTheExplorerMapsDestinationsOnReachingApprenticeAndJourneyman() {
        EntityVillager villager = workerAt(new BlockPos(2, 64, 2), FFDBlocks.CARTOGRAPHY_TABLE);
        MapStorage storage = world.getPerWorldStorage();
        // The cartographer starts with two level-one offers.
        assertEquals(2, villager.func_70934_b(null).size());
        // No Monument structure data exists yet, so its presence later proves that the levelling
        // search ran.
        assertNull(storage.func_75742_a(MapGenStructureData.class, "Monument"));

        // Five sales of paper at 2 experience reach apprentice; the stand-in world places no ocean
        // monument, so the search for the map's destination finds none and the map offer is left out.
        for (int sale = 0; sale < 5; sale++) FFDVillagerRestocking.useRecipe(villager, offer(villager, Items.field_151121_aF));
        // Five sales at 2 experience give 10, enough for apprentice, and the search has created
        // the Monument data.
        assertNotNull(storage.func_75742_a(MapGenStructureData.class, "Monument"));
        // The new level adds one offer even though the map offer is left out.
        assertEquals(3, villager.func_70934_b(null).size());
        assertNull(storage.func_75742_a(MapGenStructureData.class, "Mansion"));
        // Six sales of glass panes at 10 experience reach journeyman and the woodland mansion search.
        for (int sale = 0; sale < 6; sale++) FFDVillagerRestocking.useRecipe(villager, offer(villager, Item.func_150898_a(Blocks.field_150410_aZ)));
        assertNotNull(storage.func_75742_a(MapGenStructureData.class, "Mansion"));
        assertEquals(4, villager.func_70934_b(null).size());
    }

    private static MerchantRecipe offer(EntityVillager villager, Item wanted) {
        // Looks up the offer again on every sale because levelling changes the list. If no offer
        // buys the wanted item, the AssertionError names that item.
        for (MerchantRecipe offer : villager.func_70934_b(null)) if (offer.func_77394_a().func_77973_b() == wanted) return offer;
        throw new AssertionError(wanted);
    }

    @Test
    public void theSavedRetentionStateOutlastsTheProfessionSetWhileReading() {
        EntityVillager villager = villagerAt(0.5D, 64.0D, 0.5D);
        // As the game reads a save, the villager's Forge data is the saved compound's own.
        NBTTagCompound saved = new NBTTagCompound();
        saved.func_74782_a("ForgeData", villager.getEntityData());
        // Clears any protection first, so the check after onExplicitProfession shows only what
        // prepareRead allowed.
        FFDVillagerProfessionRetention.release(villager);

        // prepareRead comes before the profession is set, the order the game follows while reading
        // a save.
        FFDVillagerRestocking.prepareRead(saved);
        FFDVillagerProfessionRetention.onExplicitProfession(villager);
        assertTrue(FFDVillagerProfessionRetention.isProtected(villager));
        // readVillager finishing the read with the same compound ends the protection.
        FFDVillagerRestocking.readVillager(villager, saved);
        assertFalse(FFDVillagerProfessionRetention.isProtected(villager));
    }

    @Test
    public void aVillagerSearchesFartherWithABiggerBudgetMeasuringStepsInStraightLines() {
        EntityVillager villager = villagerAt(0.5D, 64.0D, 0.5D);
        EntityZombie zombie = new EntityZombie(world);

        // A villager's range is tripled, 16 to 48, while a zombie keeps 16.
        assertEquals(48.0F, FFDVillagerRoutines.navigationRange(villager, 16.0F), 0.0F);
        assertEquals(16.0F, FFDVillagerRoutines.navigationRange(zombie, 16.0F), 0.0F);
        // At range 48 a villager gets 768, which is 16 per block of range; a zombie stays at 200.
        assertEquals(768, FFDVillagerRoutines.navigationBudget(villager, 48.0F));
        assertEquals(200, FFDVillagerRoutines.navigationBudget(zombie, 48.0F));
        PathPoint from = new PathPoint(0, 0, 0);
        PathPoint to = new PathPoint(3, 4, 0);
        // From (0,0,0) to (3,4,0) the budget-200 step costs 3 + 4 = 7, while the budget-768 step
        // costs the straight line sqrt(9 + 16) = 5.
        assertEquals(7.0F, FFDVillagerRoutines.navigationStep(from, to, 200), 0.0F);
        assertEquals(5.0F, FFDVillagerRoutines.navigationStep(from, to, 768), 1.0E-6F);
    }

    @Test
    public void aVillageOfPlainVillagersLeavesItsGolemsToTheModernSummoning() {
        // The village is built empty; the villager below is only spawned into the world.
        Village village = new Village(world);
        villagerAt(0.5D, 0.0D, 0.5D);

        // A roll of 0 comes back as 1, while a roll of 5 passes through unchanged.
        assertEquals(1, FFDVillagerGolems.legacySpawnRoll(0, village));
        assertEquals(5, FFDVillagerGolems.legacySpawnRoll(5, village));
    }
}
