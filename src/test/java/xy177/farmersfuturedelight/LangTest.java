package xy177.farmersfuturedelight;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class LangTest {
    /** The mod's own key spaces. */
    private static final String[] PREFIXES = {"ffd.", "gui.farmers_future_delight.", "container.farmers_future_delight.",
        "tile.farmers_future_delight.", "item.farmers_future_delight.", "block.farmers_future_delight.",
        "jei.farmers_future_delight.", "debug.farmers_future_delight.", "effect.farmers_future_delight.",
        "commands.farmers_future_delight."};
    /** Names in those spaces that are never shown as text: launch and system switches, and an item name the game finishes. */
    private static final List<String> NOT_TEXT = Arrays.asList("ffd.cleanMixActive", "ffd.mixinHeightExtension",
        "ffd.worldgen.profile", "item.farmers_future_delight.lodestone_compass");
    /** A probe line names its keys between {* and *}. */
    private static final Pattern PROBE_KEY = Pattern.compile("\\{\\*([^*]+)\\*\\}");

    @Test
    public void everyKeyTheModWritesOutIsInTheLanguageFile() throws Exception {
        Properties lang = new Properties();
        try (InputStream in = LangTest.class.getResourceAsStream("/assets/farmers_future_delight/lang/en_us.lang")) {
            lang.load(in);
        }
        Set<String> missing = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get(FarmerFutureDelight.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("xy177"))) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                        return new MethodVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitLdcInsn(Object value) {
                                if (value instanceof String) check((String) value, false);
                            }

                            // A string joined from parts keeps its fixed parts in the recipe, split where the values go;
                            // a part that a value follows is a prefix that the code finishes.
                            @Override
                            public void visitInvokeDynamicInsn(String name, String descriptor, Handle bootstrap, Object... arguments) {
                                for (Object argument : arguments) {
                                    if (!(argument instanceof String)) continue;
                                    String[] parts = ((String) argument).split("[\\u0001\\u0002]", -1);
                                    for (int part = 0; part < parts.length; part++) check(parts[part], part < parts.length - 1);
                                }
                            }

                            private void check(String text, boolean prefix) {
                                Matcher probe = PROBE_KEY.matcher(text);
                                while (probe.find()) check(probe.group(1), false);
                                if (!prefix && !text.endsWith(".") && Arrays.stream(PREFIXES).anyMatch(text::startsWith)
                                        && !NOT_TEXT.contains(text) && !lang.containsKey(text)) missing.add(text);
                            }
                        };
                    }
                }, 0);
            }
        }
        assertEquals(new TreeSet<String>(), missing);
    }
}
