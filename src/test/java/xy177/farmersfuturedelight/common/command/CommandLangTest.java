package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.stats.StatList;
import net.minecraftforge.fml.host.StandInHost;

public class CommandLangTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyKeyTheCommandsAndStatsSendIsInTheLanguageFile() throws Exception {
        Properties lang = new Properties();
        try (InputStream in = CommandLoot.class.getResourceAsStream("/assets/farmers_future_delight/lang/en_us.lang")) {
            lang.load(in);
        }
        List<String> missing = new ArrayList<>();
        for (File file : new File(CommandLoot.class.getResource("").toURI()).listFiles((dir, name) -> name.endsWith(".class"))) {
            new ClassReader(Files.readAllBytes(file.toPath())).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitLdcInsn(Object value) {
                            // Keys built by concatenation (a prefix ending in a dot) are left out.
                            if (value instanceof String && ((String) value).startsWith("commands.farmers_future_delight.")
                                    && !((String) value).endsWith(".") && !lang.containsKey(value)) missing.add((String) value);
                        }
                    };
                }
            }, 0);
        }
        // The stats the mod registers in pre-init are named by their ids.
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        for (String id : StatList.field_188094_c.keySet()) {
            if (id.startsWith("stat.farmers_future_delight.") && !lang.containsKey(id)) missing.add(id);
        }
        host.stop();
        assertEquals(new ArrayList<String>(), missing);
    }
}
