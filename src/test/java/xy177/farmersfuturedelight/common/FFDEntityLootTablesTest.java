package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityMagmaCube;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.entity.EntityFrog;

public class FFDEntityLootTablesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSmallMagmaCubeKilledByAFrogDropsAFroglight() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityMagmaCube cube = new EntityMagmaCube(world);
        EntityFrog frog = new EntityFrog(world);
        world.func_72838_d(cube);
        cube.func_70097_a(DamageSource.func_76358_a(frog), 100.0F);
        List<EntityItem> drops = new ArrayList<>();
        for (Entity entity : world.field_72996_f) if (entity instanceof EntityItem) drops.add((EntityItem) entity);
        assertEquals(1, drops.size());
        // A frog of the default, temperate, variant gives the ochre one.
        assertEquals(new ResourceLocation("farmers_future_delight", "ochre_froglight"), drops.get(0).func_92059_d().func_77973_b().getRegistryName());
        host.stop();
    }
}
