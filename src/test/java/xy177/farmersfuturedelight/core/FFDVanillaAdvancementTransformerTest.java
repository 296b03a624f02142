/*
 * Checks FFDVanillaAdvancementTransformer on small made-up classes. make and lookingUp write one
 * static method with a chosen body, transform patches it, calls lists the invocations in the
 * result, and load defines it in a child loader so the verifier runs. The first test also calls
 * the patched loader method to see which file content it actually reads. The second test checks
 * the rewrites of recipe lookups and unlocks. It also checks that an already patched class, and
 * one with two lookups, come back as the very same array.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class FFDVanillaAdvancementTransformerTest {
    private static final String MAP = "Ljava/util/Map;";
    private static final String LIST = "net/minecraft/advancements/AdvancementList";
    private static final String LOOKUP = "(Lnet/minecraft/util/ResourceLocation;)Lnet/minecraft/item/crafting/IRecipe;";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A made-up game class with one public static method of the given body. */
    private static byte[] make(String name, String method, String desc, Consumer<MethodVisitor> body) {
        // Only sizes are computed. The bodies have no branches, so no stack map frames are needed.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, method, desc, null, null);
        code.visitCode();
        body.accept(code);
        code.visitMaxs(0, 0);
        code.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }

    /** A made-up game class whose method looks up a recipe {@code lookups} times, then returns null. */
    private static byte[] lookingUp(String name, String method, String desc, int lookups) {
        // Each lookup pushes a null location, calls func_193373_a and pops the result. For
        // example, lookups = 2 gives two call sites, which is the ambiguous case the last test
        // relies on.
        return make(name, method, desc, code -> {
            for (int i = 0; i < lookups; i++) {
                code.visitInsn(Opcodes.ACONST_NULL);
                code.visitMethodInsn(Opcodes.INVOKESTATIC, "net/minecraft/item/crafting/CraftingManager", "func_193373_a", LOOKUP, false);
                code.visitInsn(Opcodes.POP);
            }
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitInsn(Opcodes.ARETURN);
        });
    }

    private static byte[] transform(String name, byte[] bytes) {
        // The internal name is passed as both transformer arguments, the second in dotted form.
        return new FFDVanillaAdvancementTransformer().transform(name, name.replace('/', '.'), bytes);
    }

    /** The calls the class's one method makes, as owner.name desc. */
    private static List<String> calls(byte[] bytes) {
        // Every method of the class is scanned. make writes only one method, so the list is that
        // method's calls in order.
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        List<String> calls = new ArrayList<>();
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof MethodInsnNode call) calls.add(call.owner + "." + call.name + call.desc);
            }
        }
        return calls;
    }

    /** Defines the patched class ahead of the stand-in's one; initialising it runs the verifier. */
    private static Class<?> load(String name, byte[] bytes) throws Exception {
        String binary = name.replace('/', '.');
        // This loader overrides loadClass rather than findClass, so the patched name is defined
        // here ahead of the parent's copy. Every other name, the hook classes included, comes from
        // the parent. Each call builds a new loader, so the class is defined only once per loader.
        ClassLoader loader = new ClassLoader(FFDVanillaAdvancementTransformerTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                return wanted.equals(binary) ? defineClass(wanted, bytes, 0, bytes.length) : super.loadClass(wanted, resolve);
            }
        };
        return Class.forName(binary, true, loader);
    }

    @Test
    public void theManagerReadsListedVanillaAdvancementsFromTheOverridesAndLoadsThroughTheCookingHook() throws Exception {
        String manager = "net/minecraft/advancements/AdvancementManager";
        // Like the game's loadBuiltInAdvancements: read a file of the built-in advancements, then load the list.
        byte[] patched = transform(manager, make(manager, "loadBuiltInAdvancements", "(" + MAP + ")V", code -> {
            // The Map argument works as a holder. The path is read from it under path,
            // Files.newBufferedReader opens that path, and the reader is stored back under reader.
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitLdcInsn("reader");
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitLdcInsn("path");
            code.visitMethodInsn(Opcodes.INVOKEINTERFACE, "java/util/Map", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", true);
            code.visitTypeInsn(Opcodes.CHECKCAST, "java/nio/file/Path");
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "java/nio/file/Files", "newBufferedReader", "(Ljava/nio/file/Path;)Ljava/io/BufferedReader;", false);
            code.visitMethodInsn(Opcodes.INVOKEINTERFACE, "java/util/Map", "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", true);
            code.visitInsn(Opcodes.POP);
            // A new AdvancementList is then loaded from an empty HashMap through func_192083_a.
            code.visitTypeInsn(Opcodes.NEW, LIST);
            code.visitInsn(Opcodes.DUP);
            code.visitMethodInsn(Opcodes.INVOKESPECIAL, LIST, "<init>", "()V", false);
            code.visitTypeInsn(Opcodes.NEW, "java/util/HashMap");
            code.visitInsn(Opcodes.DUP);
            code.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/util/HashMap", "<init>", "()V", false);
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, LIST, "func_192083_a", "(" + MAP + ")V", false);
            code.visitInsn(Opcodes.RETURN);
        }));
        // The patched method must call the mod's reader method, which has the same descriptor as
        // Files.newBufferedReader. It must also call the cooking hook, which takes the list as its
        // first argument.
        assertTrue(calls(patched).contains("xy177/farmersfuturedelight/common/advancement/FFDVanillaAdvancements.newBufferedReader(Ljava/nio/file/Path;)Ljava/io/BufferedReader;"));
        assertTrue(calls(patched).contains("xy177/farmersfuturedelight/common/advancement/FFDCookingRecipeAdvancements.loadAdvancements(L" + LIST + ";" + MAP + ")V"));

        // The game's own file of a listed advancement is not read: the mod's override is served.
        File file = new File(folder.newFolder("assets", "minecraft", "advancements", "story"), "mine_stone.json");
        Map<String, Object> files = new HashMap<>();
        files.put("path", file.toPath());
        load(manager, patched).getMethod("loadBuiltInAdvancements", Map.class).invoke(null, files);
        try (BufferedReader reader = (BufferedReader) files.get("reader")) {
            assertTrue(reader.lines().collect(Collectors.joining()).contains("farmers_future_delight:cobbled_deepslate"));
        }

        byte[] list = make(LIST, "func_192083_a", "(" + MAP + ")V", code -> code.visitInsn(Opcodes.RETURN));
        // An untargeted class must come back as the same input array, not a copy.
        assertSame(list, transform(LIST, list));
    }

    @Test
    public void recipeLookupsAndUnlocksGoThroughTheCookingHooksOnlyAtASingleSite() throws Exception {
        String trigger = "net/minecraft/advancements/critereon/RecipeUnlockedTrigger";
        String triggerDesc = "(Lcom/google/gson/JsonObject;Lcom/google/gson/JsonDeserializationContext;)L" + trigger + "$Instance;";
        String deserializer = "net/minecraft/advancements/AdvancementRewards$Deserializer";
        String deserializerDesc = "(Lcom/google/gson/JsonElement;Ljava/lang/reflect/Type;Lcom/google/gson/JsonDeserializationContext;)Lnet/minecraft/advancements/AdvancementRewards;";
        String hooks = "xy177/farmersfuturedelight/common/advancement/FFDCookingRecipeAdvancements";
        // After the rewrite the only call left is resolveRecipe, with the same descriptor as the
        // lookup it replaces.
        byte[] patched = transform(trigger, lookingUp(trigger, "func_192166_a", triggerDesc, 1));
        assertEquals(List.of(hooks + ".resolveRecipe" + LOOKUP), calls(patched));
        load(trigger, patched);
        // Already patched: nothing to do.
        assertSame(patched, transform(trigger, patched));
        patched = transform(deserializer, lookingUp(deserializer, "deserialize", deserializerDesc, 1));
        assertEquals(List.of(hooks + ".resolveRecipe" + LOOKUP), calls(patched));
        load(deserializer, patched);

        String rewards = "net/minecraft/advancements/AdvancementRewards";
        String player = "net/minecraft/entity/player/EntityPlayerMP";
        // The unlock call made on the player is rewritten into a static hook that takes the player
        // first and the array second.
        patched = transform(rewards, make(rewards, "func_192113_a", "(L" + player + ";)V", code -> {
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, player, "func_193102_a", "([Lnet/minecraft/util/ResourceLocation;)V", false);
            code.visitInsn(Opcodes.RETURN);
        }));
        assertEquals(List.of(hooks + ".unlockRecipes(L" + player + ";[Lnet/minecraft/util/ResourceLocation;)V"), calls(patched));
        load(rewards, patched);

        // Two lookups are ambiguous: the class is left as it is.
        byte[] twice = lookingUp(trigger, "func_192166_a", triggerDesc, 2);
        // assertSame again: nothing is partly rewritten, and the input array itself is returned.
        assertSame(twice, transform(trigger, twice));
    }
}
