package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

public class CommandLootTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lootSpawnDropsATablesItemsAtThePosition() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        assertEquals(1, host.run("loot spawn 1 70 2 loot farmers_future_delight:gameplay/hero_of_the_village/farmer_gift"));
        List<EntityItem> drops = new ArrayList<>();
        for (Entity entity : world.field_72996_f) if (entity instanceof EntityItem) drops.add((EntityItem) entity);
        assertEquals(1, drops.size());
        assertSame(Items.field_151025_P, drops.get(0).func_92059_d().func_77973_b());
        assertEquals(1.0D, drops.get(0).field_70165_t, 0.0D);
        // A table id that names no table is an error.
        assertEquals(0, host.run("loot spawn 1 70 2 loot farmers_future_delight:nothing"));
        assertEquals(1, world.field_72996_f.size());
        host.stop();
    }
}
