/*
 * Starts a host in a temporary folder and checks two kinds of death drops. The first test damages
 * a magma cube with a source built from a frog and reads the items that land in the world's entity
 * list. The second test collects a hoglin's drops from a LivingDropsEvent listener that is on the
 * bus only around the fatal hit.
 */
package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.entity.EntityFrog;
import xy177.farmersfuturedelight.common.entity.EntityHoglin;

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
        // A single 100-point hit is expected to kill the cube. The source built from the frog is
        // what ties the drop to a frog kill.
        cube.func_70097_a(DamageSource.func_76358_a(frog), 100.0F);
        List<EntityItem> drops = new ArrayList<>();
        // Drops are found by scanning every entity in the world for EntityItem. The size check of
        // one therefore also rules out any extra item dropped by the cube.
        for (Entity entity : world.field_72996_f) if (entity instanceof EntityItem) drops.add((EntityItem) entity);
        assertEquals(1, drops.size());
        // A frog of the default, temperate, variant gives the ochre one.
        assertEquals(new ResourceLocation("farmers_future_delight", "ochre_froglight"), drops.get(0).func_92059_d().func_77973_b().getRegistryName());
        host.stop();
    }

    @Test
    public void aHoglinKilledInTheWorldDropsFromItsLootTable() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityHoglin hoglin = new EntityHoglin(world);
        world.func_72838_d(hoglin);
        List<EntityItem> drops = new ArrayList<>();
        // The anonymous listener appends every drop the event carries to the local list, in the
        // event's order. That order is what lets the test read index 0 as the table's first entry.
        Object listener = new Object() {
            @SubscribeEvent
            public void onDrops(LivingDropsEvent event) {
                drops.addAll(event.getDrops());
            }
        };
        MinecraftForge.EVENT_BUS.register(listener);
        // Unregistering in finally keeps this listener off the shared EVENT_BUS even if the hit
        // throws. Without it, later posts on the same bus would keep filling this list.
        try {
            hoglin.func_70097_a(DamageSource.field_76377_j, 100.0F);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        // The hoglin's table gives two to four porkchops first.
        int porkchops = drops.get(0).func_92059_d().func_190916_E();
        assertEquals(new ResourceLocation("minecraft", "porkchop"), drops.get(0).func_92059_d().func_77973_b().getRegistryName());
        // The count is checked as a range because the table picks it. For example, 3 passes, while
        // 1 or 5 would fail.
        assertTrue(porkchops >= 2 && porkchops <= 4);
        host.stop();
    }
}
