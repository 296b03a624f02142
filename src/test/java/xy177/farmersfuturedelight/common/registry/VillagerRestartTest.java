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
import net.minecraft.world.WorldServer;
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
        host.stop();
        host = StandInHost.start(folder.newFolder("again"));
        world = host.server().field_71305_c[0];
        Entity loaded = EntityList.func_75615_a(saved, world);
        assertTrue(loaded instanceof EntityVillager);
        world.func_72838_d(loaded);
        assertEquals(villager.func_110124_au(), loaded.func_110124_au());
        assertEquals(variant, FFDVillagerTypes.ensureType((EntityVillager) loaded));
        host.stop();
    }
}
