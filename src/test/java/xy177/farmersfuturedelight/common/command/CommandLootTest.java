/*
 * Tests three forms of the loot command, each on its own host: spawning a named table's items at a
 * position, rolling a living entity's own table through kill, and writing a table's item into a
 * slot of a mob or a player. Drops are found by scanning the world's loaded entities for item
 * entities, which works because each fresh world starts with none.
 */
package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.host.StandInHost;
import xy177.farmersfuturedelight.common.entity.EntityPhantom;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class CommandLootTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lootSpawnDropsATablesItemsAtThePosition() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        // The farmer gift table is expected to give a single item, dropped at x 1, y 70, z 2.
        assertEquals(1, host.run("loot spawn 1 70 2 loot farmers_future_delight:gameplay/hero_of_the_village/farmer_gift"));
        List<EntityItem> drops = new ArrayList<>();
        for (Entity entity : world.field_72996_f) if (entity instanceof EntityItem) drops.add((EntityItem) entity);
        assertEquals(1, drops.size());
        assertSame(Items.field_151025_P, drops.get(0).func_92059_d().func_77973_b());
        // The drop must sit at exactly x 1.0, the command's x coordinate, with no offset added.
        assertEquals(1.0D, drops.get(0).field_70165_t, 0.0D);
        // A table id that names no table is an error.
        assertEquals(0, host.run("loot spawn 1 70 2 loot farmers_future_delight:nothing"));
        // The count is still one, which shows that the failed command spawned nothing.
        assertEquals(1, world.field_72996_f.size());
        host.stop();
    }

    @Test
    public void lootKillRollsTheEntitysOwnTable() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPhantom phantom = new EntityPhantom(world);
        // Adds the phantom to the world so that its id string can name it as the kill target.
        world.func_72838_d(phantom);
        // A recent player hit gives the kill player credit, which the phantom's membrane pool asks for.
        ObfuscationReflectionHelper.setPrivateValue(net.minecraft.entity.EntityLivingBase.class, phantom, 100, "field_70718_bc");
        List<EntityItem> drops = new ArrayList<>();
        // The pool drops zero or one membrane a roll.
        for (int roll = 0; roll < 40 && drops.isEmpty(); roll++) {
            assertEquals(1, host.run("loot spawn 1 70 2 kill " + phantom.func_189512_bd()));
            // Earlier rolls left no items, so a successful roll adds only its own new entities to
            // drops.
            for (Entity entity : world.field_72996_f) if (entity instanceof EntityItem) drops.add((EntityItem) entity);
        }
        // Exactly one drop after the loop means a roll succeeded within 40 tries and gave one
        // item.
        assertEquals(1, drops.size());
        assertSame(FFDItems.PHANTOM_MEMBRANE, drops.get(0).func_92059_d().func_77973_b());
        host.stop();
    }

    @Test
    public void lootReplaceEntityFillsAMobsAndAPlayersSlots() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityZombie zombie = new EntityZombie(world);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        world.func_72838_d(zombie);
        world.func_72838_d(player);
        // The leading space lets the table clause be appended straight after the slot name.
        String table = " loot farmers_future_delight:gameplay/hero_of_the_village/farmer_gift";
        // armor.head targets the zombie's head equipment slot.
        assertEquals(1, host.run("loot replace entity " + zombie.func_189512_bd() + " armor.head" + table));
        assertSame(Items.field_151025_P, zombie.func_184582_a(EntityEquipmentSlot.HEAD).func_77973_b());
        // container.4 maps to index 4 of the player's main inventory.
        assertEquals(1, host.run("loot replace entity " + player.func_189512_bd() + " container.4" + table));
        assertSame(Items.field_151025_P, player.field_71071_by.func_70301_a(4).func_77973_b());
        // weapon.offhand fills the player's off-hand stack.
        assertEquals(1, host.run("loot replace entity " + player.func_189512_bd() + " weapon.offhand" + table));
        assertSame(Items.field_151025_P, player.func_184592_cb().func_77973_b());
        host.stop();
    }
}
