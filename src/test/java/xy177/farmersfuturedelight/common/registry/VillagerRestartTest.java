/*
 * Checks that the mod's villager data survives a save and a reload into a second world. Each test
 * writes a villager to an NBT compound, stops the host, starts a new one in a different folder and
 * rebuilds the entity from that compound in the new world. The first test stores a variant string
 * in the entity's data and expects ensureType to return it instead of choosing again. The second
 * binds a villager to a lectern through one update event and expects its profession, career name
 * and offers to come back unchanged.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.host.StandInHost;

public class VillagerRestartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aVillagerSurvivesARestartWithItsVariant() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityVillager villager = new EntityVillager(world);
        villager.func_70107_b(2.5D, 64.0D, 2.5D);
        world.func_72838_d(villager);
        // A variant other than the one its biome gives, as a child may inherit from a parent.
        String variant = "desert".equals(FFDVillagerTypes.ensureType(villager)) ? "snow" : "desert";
        villager.getEntityData().func_74778_a("farmers_future_delight:villager_variant", variant);
        // Saved as the game saves its chunks' entities, then loaded into a new world.
        NBTTagCompound saved = new NBTTagCompound();
        villager.func_70039_c(saved);
        // The first host is stopped before the second starts, so only the saved compound can carry
        // the variant across.
        host.stop();
        host = StandInHost.start(folder.newFolder("again"));
        world = host.server().field_71305_c[0];
        Entity loaded = EntityList.func_75615_a(saved, world);
        assertTrue(loaded instanceof EntityVillager);
        world.func_72838_d(loaded);
        // The loaded villager must report the stored string, which shows that ensureType keeps a
        // saved variant instead of assigning a fresh one.
        assertEquals(variant, FFDVillagerTypes.ensureType((EntityVillager) loaded));
        host.stop();
    }

    @Test
    public void aLibrarianBoundToALecternComesBackALibrarianWithItsOffers() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        // A new chunk is put into the provider's map under chunk 0,0, so that the lectern at (2,
        // 64, 2) has a chunk to be set in.
        world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(0, 0), new Chunk(world, 0, 0));
        world.func_180501_a(new BlockPos(2, 64, 2), FFDBlocks.LECTERN.func_176223_P(), 3);
        EntityVillager villager = new EntityVillager(world);
        villager.func_70107_b(3.5D, 64.0D, 2.5D);
        world.func_72838_d(villager);
        // The villager starts with no profession assigned, so the update below has to choose one
        // from the nearby workstation.
        FFDProfessionWorkstations.markProfessionUnassigned(villager);
        // One update on the tick its workstation search runs binds it to the lectern.
        villager.field_70173_aa = Math.floorMod(-villager.func_145782_y(), 20);
        // The counter set just above makes the counter plus the entity id a multiple of 20. For id
        // 7 it is floorMod(-7, 20) = 13, and 13 + 7 = 20. The villager gets no update other than
        // this one posted event.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(villager));
        MerchantRecipeList offers = villager.func_70934_b(null);
        // The binding must have produced exactly two offers before the save.
        assertEquals(2, offers.size());
        NBTTagCompound saved = new NBTTagCompound();
        villager.func_70039_c(saved);
        host.stop();
        // This world gets no lectern, so the profession and offers can only come from the saved
        // compound.
        host = StandInHost.start(folder.newFolder("again"));
        world = host.server().field_71305_c[0];
        EntityVillager loaded = (EntityVillager) EntityList.func_75615_a(saved, world);
        world.func_72838_d(loaded);
        assertEquals("minecraft:librarian", loaded.getProfessionForge().getRegistryName().toString());
        assertEquals("librarian", FFDProfessionWorkstations.getCareerName(loaded));
        MerchantRecipeList again = loaded.func_70934_b(null);
        assertEquals(offers.size(), again.size());
        // Offers are compared pairwise, in order, by the value func_77395_g returns.
        for (int i = 0; i < offers.size(); i++) assertEquals(offers.get(i).func_77395_g(), again.get(i).func_77395_g());
        host.stop();
    }
}
