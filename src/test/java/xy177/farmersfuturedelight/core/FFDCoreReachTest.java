/*
 * Checks that the mod's class transformers reach their targets. Each transformer runs over a
 * made-up class holding only the methods it looks for, and the test reads back which of the mod's
 * methods the patched code calls. make writes such a class from Method records, and hooks lists,
 * in order, the calls into the mod's package from every method with a given name. height and run
 * feed bytes to a transformer under both the slash and dot forms of the class name. Four of the
 * five tests go through the height transformer, which hands each class to its own helper. The
 * fifth runs the separately listed transformers.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.launchwrapper.IClassTransformer;

/** The waiting hooks, the plugin's listed transformers and the main transformer's helpers, each run over a class holding its target. */
public class FFDCoreReachTest {
    /**
     * Descriptor pieces shared by the made-up methods. NBT is a whole descriptor, for a method
     * that takes a tag compound and returns nothing.
     */
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;";
    private static final String NBT = "(Lnet/minecraft/nbt/NBTTagCompound;)V";

    /**
     * name and desc become the written method's name and descriptor. body writes any instructions
     * that must come before the default return. Since this record is named Method, the reflection
     * Method type has to be written out in full in this class.
     */
    private record Method(String name, String desc, Consumer<MethodVisitor> body) {
        Method(String name, String desc) {
            // The two-argument form gives an empty body, so the method does nothing but return its
            // default.
            this(name, desc, code -> { });
        }
    }

    /** A made-up game class whose methods run their body, then return the default value. */
    private static byte[] make(String name, Method... methods) {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        for (Method method : methods) {
            // A <clinit> must be static to act as the class initializer. Every other method is
            // written as a public instance method.
            MethodVisitor code = writer.visitMethod(method.name.equals("<clinit>") ? Opcodes.ACC_STATIC : Opcodes.ACC_PUBLIC,
                    method.name, method.desc, null, null);
            code.visitCode();
            method.body.accept(code);
            // The return is chosen from the descriptor: RETURN for void, null then ARETURN for
            // objects and arrays, and 0 then IRETURN for every other sort. That last case fits the
            // int and boolean returns used here.
            switch (Type.getReturnType(method.desc).getSort()) {
                case Type.VOID -> code.visitInsn(Opcodes.RETURN);
                case Type.OBJECT, Type.ARRAY -> {
                    code.visitInsn(Opcodes.ACONST_NULL);
                    code.visitInsn(Opcodes.ARETURN);
                }
                default -> {
                    code.visitInsn(Opcodes.ICONST_0);
                    code.visitInsn(Opcodes.IRETURN);
                }
            }
            // With COMPUTE_MAXS the writer computes the real stack and local sizes, so zeros are
            // passed.
            code.visitMaxs(0, 0);
            code.visitEnd();
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    /** The hooks of the mod (and the transformers themselves) that the method calls, in order. */
    private static List<String> hooks(byte[] bytes, String method) {
        List<String> calls = new ArrayList<>();
        for (MethodNode candidate : read(bytes).methods) {
            // Every method with that name is scanned, so calls from all overloads of the name end
            // up in one list.
            if (!candidate.name.equals(method)) continue;
            for (AbstractInsnNode instruction : candidate.instructions.toArray()) {
                // Only calls into the mod's package are kept, reduced to simple class name plus
                // method name. Game calls written into the bodies therefore never appear.
                if (instruction instanceof MethodInsnNode call && call.owner.startsWith("xy177/")) {
                    calls.add(call.owner.substring(call.owner.lastIndexOf('/') + 1) + "." + call.name);
                }
            }
        }
        return calls;
    }

    private static byte[] height(String name, byte[] bytes) {
        // The transformer gets the slash form as its first name and the dot form as its second.
        return new FFDHeightTransformer().transform(name, name.replace('/', '.'), bytes);
    }

    /**
     * Same as height, but for any transformer passed in.
     */
    private static byte[] run(IClassTransformer transformer, String name, byte[] bytes) {
        return transformer.transform(name, name.replace('/', '.'), bytes);
    }

    @Test
    public void arrowsAndRocketsCarryTheirHookDataAndTickThroughTheirHooks() {
        // Each projectile class gets the initializer, entity-init, write, read and tick methods
        // that its hook set is expected to patch.
        String arrow = "net/minecraft/entity/projectile/EntityArrow";
        byte[] patched = height(arrow, make(arrow, new Method("<clinit>", "()V"), new Method("func_70088_a", "()V"),
                new Method("func_70014_b", NBT), new Method("func_70037_a", NBT), new Method("func_70071_h_", "()V")));
        assertEquals(List.of("FFDCrossbowArrowHooks.initialize"), hooks(patched, "<clinit>"));
        assertEquals(List.of("FFDCrossbowArrowHooks.register"), hooks(patched, "func_70088_a"));
        assertEquals(List.of("FFDCrossbowArrowHooks.write"), hooks(patched, "func_70014_b"));
        assertEquals(List.of("FFDCrossbowArrowHooks.read"), hooks(patched, "func_70037_a"));
        // The bravery rules wrap the tick of every projectile.
        assertEquals(List.of("FFDCrossbowArrowHooks.tick", "FFDBraveryRules.beforeProjectileTick", "FFDBraveryRules.afterProjectileTick"),
                hooks(patched, "func_70071_h_"));

        String rocket = "net/minecraft/entity/item/EntityFireworkRocket";
        patched = height(rocket, make(rocket, new Method("<clinit>", "()V"), new Method("func_70088_a", "()V"),
                new Method("func_70014_b", NBT), new Method("func_70037_a", NBT), new Method("func_70071_h_", "()V")));
        assertEquals(List.of("FFDFireworkHooks.initialize"), hooks(patched, "<clinit>"));
        assertEquals(List.of("FFDFireworkHooks.register"), hooks(patched, "func_70088_a"));
        assertEquals(List.of("FFDFireworkHooks.write"), hooks(patched, "func_70014_b"));
        assertEquals(List.of("FFDFireworkHooks.read"), hooks(patched, "func_70037_a"));
        // The rocket's tick must call its three flight hooks in exactly this order.
        assertEquals(List.of("FFDFireworkHooks.onFlightMove", "FFDFireworkHooks.onAttachedFlight", "FFDFireworkHooks.finishFlightMove"),
                hooks(patched, "func_70071_h_"));
    }

    @Test
    public void bedsNoteBlocksAndSquidsAskTheirHooks() {
        String result = "Lnet/minecraft/entity/player/EntityPlayer$SleepResult;";
        String player = "net/minecraft/entity/player/EntityPlayer";
        // The bed method's body calls Forge's sleep event and drops the result, giving the patch
        // the call it searches for.
        byte[] patched = height(player, make(player, new Method("func_180469_a", "(" + POS + ")" + result, code -> {
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitVarInsn(Opcodes.ALOAD, 1);
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "net/minecraftforge/event/ForgeEventFactory", "onPlayerSleepInBed",
                    "(L" + player + ";" + POS + ")" + result, false);
            code.visitInsn(Opcodes.POP);
        })));
        assertEquals(List.of("FFDBedHooks.prepareSleep"), hooks(patched, "func_180469_a"));

        String state = "Lnet/minecraft/block/state/IBlockState;";
        String note = "net/minecraft/block/BlockNote";
        // The note block gets two methods whose descriptors carry the world, position and state
        // arguments that the placing and playing hooks are expected to use.
        patched = height(note, make(note, new Method("func_180639_a", "(" + WORLD + POS + state + "L" + player
                + ";Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;FFF)Z"), new Method("func_189539_a", "(" + state + WORLD + POS + "II)Z")));
        assertEquals(List.of("FFDNoteBlockHooks.placeHead"), hooks(patched, "func_180639_a"));
        assertEquals(List.of("FFDNoteBlockHooks.playHead"), hooks(patched, "func_189539_a"));

        String squid = "net/minecraft/entity/passive/EntitySquid";
        patched = height(squid, make(squid, new Method("func_70636_d", "()V")));
        assertEquals(List.of("FFDSquidAgeHooks.tick"), hooks(patched, "func_70636_d"));
        // func_70631_g_ is not written into the made class, so a hook found there shows that the
        // transformer adds that method itself.
        assertEquals(List.of("FFDSquidAgeHooks.isChild"), hooks(patched, "func_70631_g_"));
    }

    @Test
    public void theClassesTheModCastsGetTheirAccessInterfaces() {
        String state = "Lnet/minecraft/block/state/IBlockState;";
        // Each row holds the class to patch, the simple name of the interface it should gain, and
        // the methods its helper needs to find.
        Object[][] cases = {
                {"net/minecraft/world/chunk/Chunk", "FFDChunkLightingAccess", new Method[] {new Method("func_150809_p", "()V")}},
                {"net/minecraft/client/renderer/ViewFrustum", "FFDViewFrustumAccess", new Method[0]},
                {"net/minecraft/world/storage/MapData", "FFDMapDecorationData", new Method[0]},
                {"net/minecraft/block/BlockRedstoneWire", "FFDRedstoneAccess", new Method[] {new Method("func_176221_a",
                        "(" + state + "Lnet/minecraft/world/IBlockAccess;" + POS + ")" + state)}},
        };
        for (Object[] access : cases) {
            ClassNode node = read(height((String) access[0], make((String) access[0], (Method[]) access[2])));
            // The interface is matched by the simple name at the end of its internal name.
            // orElseThrow fails the test if the interface was not added.
            String type = node.interfaces.stream().filter(name -> name.endsWith("/" + access[1])).findFirst().orElseThrow();
            // Every method the interface declares must appear in the patched class with the same
            // name and descriptor.
            for (java.lang.reflect.Method member : forName(type).getDeclaredMethods()) {
                assertTrue(member.getName(), node.methods.stream().anyMatch(method -> method.name.equals(member.getName())
                        && method.desc.equals(Type.getMethodDescriptor(member))));
            }
        }
    }

    /**
     * Turns an internal name into a loaded class. A missing class fails the test as an
     * AssertionError instead of a checked exception.
     */
    private static Class<?> forName(String internal) {
        try {
            return Class.forName(internal.replace('/', '.'));
        } catch (ClassNotFoundException exception) {
            throw new AssertionError(exception);
        }
    }

    @Test
    public void theListedTransformersAddTheirHooks() {
        String rabbit = "net/minecraft/entity/passive/EntityRabbit";
        // The rabbit body stores 10 into field_175535_bn; the test expects the patch to add a call
        // to jumpDuration there.
        byte[] patched = run(new FFDRabbitJumpTransformer(), rabbit, make(rabbit, new Method("func_184770_cZ", "()V", code -> {
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitIntInsn(Opcodes.BIPUSH, 10);
            code.visitFieldInsn(Opcodes.PUTFIELD, rabbit, "field_175535_bn", "I");
        })));
        assertEquals(List.of("FFDRabbitJumpTransformer.jumpDuration"), hooks(patched, "func_184770_cZ"));

        String functions = "net/minecraft/advancements/FunctionManager$1";
        // The scheduled-function method has no body, yet the patched method must call the config's
        // command check.
        patched = run(new FFDFunctionPermissionTransformer(), functions, make(functions, new Method("func_70003_b", "(ILjava/lang/String;)Z")));
        assertEquals(List.of("FFDConfig.canScheduledFunctionUseCommand"), hooks(patched, "func_70003_b"));

        String mansion = "net/minecraft/world/gen/structure/WoodlandMansionPieces$MansionTemplate";
        patched = run(new FFDMansionAllayTransformer(), mansion, make(mansion, new Method("func_186175_a", "(Ljava/lang/String;" + POS + WORLD
                + "Ljava/util/Random;Lnet/minecraft/world/gen/structure/StructureBoundingBox;)V")));
        assertEquals(List.of("FFDMansionAllayHooks.onDataMarker"), hooks(patched, "func_186175_a"));

        String toro = "net/torocraft/toroquest/EventHandlers";
        patched = run(new FFDToroQuestSpawnTransformer(), toro, make(toro, new Method("onEntitySpawn",
                "(Lnet/minecraftforge/event/entity/EntityJoinWorldEvent;)V", code -> {
            // The body reads the ToroQuest config field and pops it, giving the transformer the
            // read it looks for.
            code.visitFieldInsn(Opcodes.GETSTATIC, "net/torocraft/toroquest/config/ToroQuestConfiguration", "disableMobSpawningNearVillage", "I");
            code.visitInsn(Opcodes.POP);
        })));
        assertEquals(List.of("FFDRaidCaptains.isToroQuestRaidOrPatrol"), hooks(patched, "onEntitySpawn"));
    }

    @Test
    public void theMainTransformerHandsEachClassToItsHelper() {
        String ageable = "net/minecraft/entity/EntityAgeable";
        // Each of these made classes holds the one method its helper patches. The expected list
        // names that method's hooks, in order.
        assertEquals(List.of("FFDAgeLock.isLocked"), hooks(height(ageable, make(ageable, new Method("func_175501_a", "(IZ)V"))), "func_175501_a"));
        String ocelot = "net/minecraft/entity/passive/EntityOcelot";
        assertEquals(List.of("FFDOcelotSounds.interval"), hooks(height(ocelot, make(ocelot, new Method("func_70627_aG", "()I"))), "func_70627_aG"));
        String hook = "net/minecraft/entity/projectile/EntityFishHook";
        // The fish hook's tick gets the same bravery wrapping as the arrow's tick above, after its
        // own update hook.
        assertEquals(List.of("FFDFishing.update", "FFDBraveryRules.beforeProjectileTick", "FFDBraveryRules.afterProjectileTick"), hooks(height(hook, make(hook, new Method("func_70071_h_", "()V"))), "func_70071_h_"));
        String generator = "net/minecraft/world/gen/feature/WorldGenerator";
        assertEquals(List.of("BeeNestTreeGeneration.recordPlacement"), hooks(height(generator, make(generator,
                new Method("func_175903_a", "(" + WORLD + POS + "Lnet/minecraft/block/state/IBlockState;)V"))), "func_175903_a"));

        // These three transformers are only checked for claiming their target class by dotted
        // name; they are not run here.
        assertTrue(FFDEnderPearlTransformer.handles("net.minecraft.entity.item.EntityEnderPearl"));
        assertTrue(FFDArchaeologyTransformer.handles("net.minecraft.world.biome.BiomeDesert"));
        assertTrue(FFDTrailsRulesTransformer.handles("net.minecraft.entity.item.EntityMinecart"));
    }
}
