/*
 * Tests EntityPiglin bartering and pickup in a fresh server world, creating each piglin through
 * its registered id. Gold handed over by a player is taken at once, no item appears for 119 ticks,
 * and every item that then appears must be from the barter table. Gold dropped one block away with
 * a 40-tick pickup delay is gone after 41 ticks, and the piglin is admiring it and holds it.
 */
package xy177.farmersfuturedelight.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDEntities;

public class EntityPiglinTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPiglinGivenGoldBartersFromItsTable() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        // Creating it by FFDEntities.PIGLIN_ID also checks that the id is registered to
        // EntityPiglin.
        EntityPiglin piglin = (EntityPiglin) EntityList.func_188429_b(FFDEntities.PIGLIN_ID, world);
        piglin.func_70107_b(2.5D, 64.0D, 2.5D);
        world.func_72838_d(piglin);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151043_k));

        assertTrue(piglin.func_184230_a(player, EnumHand.MAIN_HAND));
        // An empty hand shows the interaction took the ingot out of the player's stack.
        assertTrue(player.func_184614_ca().func_190926_b());
        // It admires the ingot for 119 ticks, then throws what its bartering table gives.
        for (int tick = 0; tick < 119; tick++) {
            // The check runs before each tick, so it proves no item exists after 118 ticks; the
            // items found below appear on the 119th.
            assertFalse(world.field_72996_f.stream().anyMatch(entity -> entity instanceof EntityItem));
            host.server().func_71217_p();
        }
        // These are registry paths only, compared with the path part of each item's registry name,
        // so the namespace is not checked.
        List<String> table = Arrays.asList("ender_pearl", "string", "netherbrick", "leather", "soul_sand", "gravel", "obsidian", "quartz", "fire_charge");
        int gifts = 0;
        for (Entity entity : world.field_72996_f) {
            if (!(entity instanceof EntityItem)) continue;
            assertTrue(table.contains(((EntityItem) entity).func_92059_d().func_77973_b().getRegistryName().func_110623_a()));
            gifts++;
        }
        // Any count above zero passes; what matters is that every dropped item came from the
        // table.
        assertTrue(gifts > 0);
        host.stop();
    }

    @Test
    public void aPiglinTakesGoldThrownBesideItAndAdmiresIt() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPiglin piglin = (EntityPiglin) EntityList.func_188429_b(FFDEntities.PIGLIN_ID, world);
        piglin.func_70107_b(2.5D, 64.0D, 2.5D);
        world.func_72838_d(piglin);
        // One block east of the piglin, close enough for it to reach.
        EntityItem gold = new EntityItem(world, 3.5D, 64.0D, 2.5D, new ItemStack(Items.field_151043_k));
        // A thrown item can't be picked up for 40 ticks, as a player's throw sets it.
        gold.func_174867_a(40);
        world.func_72838_d(gold);

        // 41 ticks covers the 40-tick pickup delay plus one tick for the piglin to take the item.
        for (int tick = 0; tick < 41; tick++) host.server().func_71217_p();
        assertTrue(gold.field_70128_L);
        assertTrue(piglin.isAdmiring());
        assertEquals(Items.field_151043_k, piglin.func_184592_cb().func_77973_b());
        host.stop();
    }
}
