/*
 * Checks that a ct syntax command, seen as a CommandEvent, makes the mod scan scripts/raids.zs in
 * the game folder and report each isInRaidWave call naming a raid event and wave that are not
 * registered. Reports go to the command sender, captured here by a console that collects the text
 * of every message it is sent.
 */
package xy177.farmersfuturedelight.common.raid;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.fml.host.StandInHost;

public class RaidScriptValidationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ctSyntaxReportsWavesOfUnknownRaidEvents() throws Exception {
        File game = folder.newFolder("game");
        File script = new File(game, "scripts/raids.zs");
        script.getParentFile().mkdirs();
        // The first script line holds its call inside a comment and must not be reported; the
        // second names a raid event that does not exist.
        Files.write(script.toPath(), ("// isInRaidWave(\"raid_test:commented\", 1) is not checked\n"
                + "if (player.isInRaidWave(\"raid_test:nothing\", 2)) {}\n").getBytes(StandardCharsets.UTF_8));
        StandInHost host = StandInHost.start(game);
        List<String> reports = new ArrayList<>();
        ICommandSender console = new ICommandSender() {
            public String func_70005_c_() { return "console"; }
            public void func_145747_a(ITextComponent component) { reports.add(component.func_150260_c()); }
            public boolean func_70003_b(int level, String command) { return true; }
            public World func_130014_f_() { return host.server().func_130014_f_(); }
            public MinecraftServer func_184102_h() { return host.server(); }
        };
        // Its execute does nothing; only the command's name, carried by the posted event, matters
        // to the listener.
        CommandBase ct = new CommandBase() {
            public String func_71517_b() { return "ct"; }
            public String func_71518_a(ICommandSender sender) { return "/ct"; }
            public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {}
        };
        // Posting the event directly, with syntax as the only argument, reaches the listener
        // without running any command.
        MinecraftForge.EVENT_BUS.post(new CommandEvent(ct, console, new String[] {"syntax"}));
        host.stop();
        assertEquals(1, reports.size());
        assertEquals("[FFD] raids.zs:2: Undefined raid wave raid_test:nothing / 2", reports.get(0));
    }
}
