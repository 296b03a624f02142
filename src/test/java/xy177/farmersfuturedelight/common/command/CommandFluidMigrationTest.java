/*
 * Sends ffd_fluidmigration commands from an operator sender whose chat replies are collected as
 * plain text, and checks FFDStoredFluidStates for the overworld. status has to run first, because
 * its first reply ends with the token that discard and convert require. A wrong token leaves the
 * stored entry in place and the right one empties it. convert keeps the entry and records a
 * decision that survives writing to and reading back from NBT.
 */
package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.fluid.FFDStoredFluidStates;

public class CommandFluidMigrationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedFluidsAreDiscardedOnlyWithTheTokenThatStatusGives() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        List<String> replies = new ArrayList<>();
        // Implements only what the command needs: every permission check passes, and each message
        // is appended to replies, so the replies are indexed in the order the commands answered.
        ICommandSender operator = new ICommandSender() {
            public String func_70005_c_() { return "operator"; }
            public void func_145747_a(ITextComponent component) { replies.add(component.func_150260_c()); }
            public boolean func_70003_b(int level, String command) { return true; }
            public World func_130014_f_() { return host.server().func_130014_f_(); }
            public MinecraftServer func_184102_h() { return host.server(); }
        };
        // The same data object is read again after the commands run, so their changes show up in
        // it directly.
        FFDStoredFluidStates states = FFDStoredFluidStates.get(host.server().field_71305_c[0]);
        // Records one stored fluid id at the origin, which gives status something to ask about.
        states.put(BlockPos.field_177992_a, "somemod:oil");
        host.server().func_71187_D().func_71556_a(operator, "ffd_fluidmigration status");
        // Takes the text after the last space of the first reply as the token, which relies on
        // status ending that reply with the token.
        String token = replies.get(0).substring(replies.get(0).lastIndexOf(' ') + 1);
        // A wrong token must discard nothing, as the size check shows. With one reply per command,
        // status is reply 0, this rejection is reply 1 and the successful discard is reply 2.
        host.server().func_71187_D().func_71556_a(operator, "ffd_fluidmigration discard wrong");
        assertEquals(1, states.size());
        host.server().func_71187_D().func_71556_a(operator, "ffd_fluidmigration discard " + token);
        assertEquals(0, states.size());
        assertEquals("The stored fluids were discarded", replies.get(2));
        host.stop();
    }

    @Test
    public void convertKeepsTheFluidsAndTheDecision() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        List<String> replies = new ArrayList<>();
        ICommandSender operator = new ICommandSender() {
            public String func_70005_c_() { return "operator"; }
            public void func_145747_a(ITextComponent component) { replies.add(component.func_150260_c()); }
            public boolean func_70003_b(int level, String command) { return true; }
            public World func_130014_f_() { return host.server().func_130014_f_(); }
            public MinecraftServer func_184102_h() { return host.server(); }
        };
        World world = host.server().field_71305_c[0];
        FFDStoredFluidStates states = FFDStoredFluidStates.get(world);
        states.put(BlockPos.field_177992_a, "somemod:oil");
        host.server().func_71187_D().func_71556_a(operator, "ffd_fluidmigration status");
        String token = replies.get(0).substring(replies.get(0).lastIndexOf(' ') + 1);
        // Convert with the right token must keep the fluid at the origin, which the check below
        // confirms.
        host.server().func_71187_D().func_71556_a(operator, "ffd_fluidmigration convert " + token);
        assertTrue(FFDStoredFluidStates.has(world, BlockPos.field_177992_a));
        // Once decided, status no longer asks for a token, also after the data is saved and read back.
        host.server().func_71187_D().func_71556_a(operator, "ffd_fluidmigration status");
        // Reply 2 comes from the second status call, after status at 0 and convert at 1, and it
        // reports the kept decision instead of asking for a token.
        assertEquals("The stored fluids are kept", replies.get(2));
        // Builds a second instance with the same name and loads it from the NBT the first instance
        // writes. Both the decided flag and the entry therefore have to be part of what is saved.
        FFDStoredFluidStates saved = new FFDStoredFluidStates(FFDStoredFluidStates.NAME);
        saved.func_76184_a(states.func_189551_b(new NBTTagCompound()));
        assertTrue(saved.isDecided());
        assertEquals(1, saved.size());
        host.stop();
    }
}
