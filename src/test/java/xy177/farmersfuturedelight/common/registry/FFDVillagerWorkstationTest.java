/*
 * Spawns unassigned villagers near placed workstation blocks and checks what a single workstation
 * search does. The tests cover which profession, career and level-one trades the villager takes,
 * and when a distant site is only pending. They also cover what losing the workstation does to an
 * untraded villager, how a player's hit raises prices through reputation, and which claimed beds
 * and workstations a raid counts. Each test places its blocks first and then calls searchTick,
 * which posts one update on the search tick.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.block.BlockBed;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.raid.RaidVillages;

public class FFDVillagerWorkstationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInHost host;
    private WorldServer world;

    @Before
    public void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
        world = host.server().field_71305_c[0];
        // Chunk x and z from -4 to 4 cover blocks -64 to 79 on each axis, which takes in the far
        // composter at x 12.
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++)
                world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(x, z), new Chunk(world, x, z));
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private EntityVillager unassignedVillagerAt(double x, double y, double z) {
        EntityVillager villager = new EntityVillager(world);
        villager.func_70107_b(x, y, z);
        world.func_72838_d(villager);
        // Marking is done after spawning, so the next search treats the villager as having no
        // profession.
        FFDProfessionWorkstations.markProfessionUnassigned(villager);
        return villager;
    }

    /** One villager update on the tick its workstation search runs. */
    private void searchTick(EntityVillager villager) {
        // Same arithmetic as elsewhere: the counter plus the value from func_145782_y is a
        // multiple of 20, for example 13 + 7 = 20.
        villager.field_70173_aa = Math.floorMod(-villager.func_145782_y(), 20);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(villager));
    }

    @Test
    public void aVillagerBesideAComposterBecomesAFarmerWithTradesFromTheDefaults() {
        BlockPos composter = new BlockPos(2, 64, 2);
        world.func_180501_a(composter, FFDBlocks.COMPOSTER.func_176223_P(), 3);
        // Centred one block along x from the composter, close enough to take it at once.
        EntityVillager villager = unassignedVillagerAt(3.5D, 64.0D, 2.5D);

        searchTick(villager);

        assertFalse(FFDProfessionWorkstations.isProfessionUnassigned(villager));
        assertEquals("minecraft:farmer", villager.getProfessionForge().getRegistryName().toString());
        assertEquals("farmer", FFDProfessionWorkstations.getCareerName(villager));
        // The composter's position is recorded as the villager's workstation.
        assertEquals(composter, FFDWorkstationLifecycle.getWorkstation(villager));
        // farmer/level_1 offers two of its three trades, each built from villager_defaults.json.
        MerchantRecipeList offers = villager.func_70934_b(null);
        assertEquals(2, offers.size());
        for (MerchantRecipe offer : offers) {
            assertTrue(offer instanceof FFDModernMerchantRecipe);
            assertTrue(offer.func_77397_d().func_77973_b() == Items.field_151166_bC || offer.func_77397_d().func_77973_b() == Items.field_151025_P);
        }
    }

    @Test
    public void aFarWorkstationIsOnlyPendingAndAnUntradedVillagerLosesItsProfessionWithIt() {
        // About 11.5 blocks along x from the villager, beyond the distance at which the profession
        // is taken.
        BlockPos composter = new BlockPos(12, 64, 2);
        world.func_180501_a(composter, FFDBlocks.COMPOSTER.func_176223_P(), 3);
        EntityVillager villager = unassignedVillagerAt(0.5D, 64.0D, 0.5D);

        searchTick(villager);
        // Too far to take the profession: the site is only pending.
        assertTrue(FFDProfessionWorkstations.isProfessionUnassigned(villager));
        assertEquals(composter, FFDWorkstationLifecycle.getPotentialWorkstation(villager));
        assertNull(FFDWorkstationLifecycle.getWorkstation(villager));

        // Moved beside the composter, one block along z, so the next search takes the profession.
        villager.func_70107_b(12.5D, 64.0D, 3.5D);
        searchTick(villager);
        assertEquals("farmer", FFDProfessionWorkstations.getCareerName(villager));

        // Without its workstation a villager that never traded is unassigned again.
        world.func_175698_g(composter);
        searchTick(villager);
        assertTrue(FFDProfessionWorkstations.isProfessionUnassigned(villager));
        assertNull(FFDWorkstationLifecycle.getWorkstation(villager));
    }

    @Test
    public void aPlayerWhoHurtsAFarmerPaysMoreForItsTrades() {
        world.func_180501_a(new BlockPos(2, 64, 2), FFDBlocks.COMPOSTER.func_176223_P(), 3);
        EntityVillager villager = unassignedVillagerAt(3.5D, 64.0D, 2.5D);
        searchTick(villager);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        villager.func_70932_a_(player);
        // Costs are recorded in list order before the hit; the comparison afterwards pairs them by
        // index and relies on that order staying the same.
        List<Integer> costs = new ArrayList<>();
        for (MerchantRecipe offer : villager.func_70934_b(player)) costs.add(offer.func_77394_a().func_190916_E());

        // A hurt event whose source is the player, with 1.0 damage.
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(villager, new EntityDamageSource("player", player), 1.0F));

        // One hit: 25 minor negative gossip, -25 reputation; at the defaults' 0.05 a trade costs 2 more.
        assertEquals(-25, FFDVillagerReputation.getReputation(villager, player.func_110124_au()));
        MerchantRecipeList offers = villager.func_70934_b(player);
        for (int i = 0; i < offers.size(); i++) assertEquals(costs.get(i) + 2, offers.get(i).func_77394_a().func_190916_E());
    }

    @Test
    public void aRaidCountsTheVillagesClaimedBedsAndWorkstations() {
        BlockPos composter = new BlockPos(2, 64, 2);
        world.func_180501_a(composter, FFDBlocks.COMPOSTER.func_176223_P(), 3);
        EntityVillager villager = unassignedVillagerAt(3.5D, 64.0D, 2.5D);
        searchTick(villager);
        BlockPos bed = new BlockPos(0, 64, 5);
        // Only the head part of the bed is placed, and that is the position the villager binds to.
        world.func_180501_a(bed, Blocks.field_150324_C.func_176223_P().func_177226_a(BlockBed.field_176472_a, BlockBed.EnumPartType.HEAD), 3);
        // bind returns true once the villager has claimed the bed.
        assertTrue(FFDVillagerHomes.bind(villager, bed));

        // Both the bed claimed by binding and the composter taken as a workstation are counted
        // around the origin.
        List<BlockPos> occupied = RaidVillages.occupied(world, new BlockPos(0, 64, 0), 1);
        assertTrue(occupied.contains(bed));
        assertTrue(occupied.contains(composter));
        // A claimed bed that is gone from a loaded chunk no longer counts.
        world.func_175698_g(bed);
        assertFalse(RaidVillages.occupied(world, new BlockPos(0, 64, 0), 1).contains(bed));
    }

    @Test
    public void aVillagerBesideAStonecutterBecomesTheModsMason() {
        world.func_180501_a(new BlockPos(2, 64, 2), FFDBlocks.STONECUTTER.func_176223_P(), 3);
        EntityVillager villager = unassignedVillagerAt(3.5D, 64.0D, 2.5D);
        searchTick(villager);

        // The stonecutter gives the mod's own mason registry name rather than a vanilla
        // profession.
        assertEquals(FFDVillagerTypes.MASON, villager.getProfessionForge().getRegistryName());
        assertEquals("mason", FFDProfessionWorkstations.getCareerName(villager));
        // mason/level_1: clay for an emerald, an emerald for bricks.
        MerchantRecipeList offers = villager.func_70934_b(null);
        assertEquals(2, offers.size());
        for (MerchantRecipe offer : offers)
            assertTrue(offer.func_77394_a().func_77973_b() == Items.field_151119_aD || offer.func_77397_d().func_77973_b() == Items.field_151118_aC);
    }
}
