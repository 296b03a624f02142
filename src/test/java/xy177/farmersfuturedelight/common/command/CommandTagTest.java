/*
 * Adds two bare entities to a fresh world, then adds, removes and lists tags on them through @e
 * selectors, tag filters, negation, limit and an entity's id string. The assertions check both the
 * command results and the tags each entity carries.
 */
package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.Entity;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

public class CommandTagTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tagsAreAddedListedAndRemovedThroughSelectors() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        Entity first = new Entity(world);
        Entity second = new Entity(world);
        world.func_72838_d(first);
        world.func_72838_d(second);

        // @e matches both entities, so one command tags both of them.
        assertEquals(1, host.run("tag @e add marked"));
        assertTrue(first.func_184216_O().contains("marked") && second.func_184216_O().contains("marked"));
        // Adding a tag every target already has changes nothing and fails.
        assertEquals(0, host.run("tag @e add marked"));
        // Targets only the first entity, using the id string it reports.
        assertEquals(1, host.run("tag " + first.func_189512_bd() + " remove marked"));
        // Only the second entity still carries marked, so the list finds a target and returns 1.
        assertEquals(1, host.run("tag @e[tag=marked] list"));
        // With tag=!marked only the first entity matches, and limit=1 keeps at most one target.
        assertEquals(1, host.run("tag @e[tag=!marked,limit=1] add other"));
        assertTrue(first.func_184216_O().contains("other"));
        // No entity carries the tag nobody, so the selector matches nothing and the command
        // returns 0.
        assertEquals(0, host.run("tag @e[tag=nobody] list"));
        host.stop();
    }
}
