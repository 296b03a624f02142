package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** The game methods that call the villager system's hooks once the main transformer patched them. */
public class FFDVillagerPatchesTest {
    private static final String REGISTRY = "xy177/farmersfuturedelight/common/registry/";
    private static final String NBT = "(Lnet/minecraft/nbt/NBTTagCompound;)V";
    private static final String POINT = "Lnet/minecraft/pathfinding/PathPoint;";

    private record Method(String name, String desc, Consumer<MethodVisitor> body) {
    }

    private static final Consumer<MethodVisitor> RETURN = code -> code.visitInsn(Opcodes.RETURN);

    /** A class of the given methods, as the game's class of that name has them. */
    private static byte[] classWith(String name, Method... methods) {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        for (Method method : methods) {
            MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC, method.name(), method.desc(), null, null);
            code.visitCode();
            method.body().accept(code);
            code.visitMaxs(0, 0);
            code.visitEnd();
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static Map<String, List<String>> calls(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        Map<String, List<String>> calls = new LinkedHashMap<>();
        for (MethodNode method : node.methods) {
            List<String> called = new ArrayList<>();
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof MethodInsnNode call) called.add(call.owner + "." + call.name);
            }
            calls.put(method.name, called);
        }
        return calls;
    }

    /** Defining and initialising the patched class (the others come from the test's loader) runs the verifier. */
    private static void verify(String name, byte[] bytes) throws Exception {
        ClassLoader loader = new ClassLoader(FFDVillagerPatchesTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                if (!wanted.equals(name)) return super.loadClass(wanted, resolve);
                synchronized (getClassLoadingLock(wanted)) {
                    Class<?> loaded = findLoadedClass(wanted);
                    return loaded != null ? loaded : defineClass(wanted, bytes, 0, bytes.length);
                }
            }
        };
        Class.forName(name, true, loader);
    }

    private static byte[] transform(String name, byte[] bytes) {
        return new FFDHeightTransformer().transform(name, name, bytes);
    }

    @Test
    public void theVillagersTradesSavesProfessionNameAndRemovalCallTheirHooks() throws Exception {
        String villager = "net/minecraft/entity/passive/EntityVillager";
        String interact = "(Lnet/minecraft/entity/player/EntityPlayer;Lnet/minecraft/util/EnumHand;)Z";
        byte[] patched = transform("net.minecraft.entity.passive.EntityVillager", classWith(villager,
                new Method("func_70933_a", "(Lnet/minecraft/village/MerchantRecipe;)V", RETURN),
                new Method("func_175554_cu", "()V", RETURN),
                new Method("func_70037_a", NBT, RETURN),
                new Method("func_70014_b", NBT, RETURN),
                new Method("setProfession", "(Lnet/minecraftforge/fml/common/registry/VillagerRegistry$VillagerProfession;)V", RETURN),
                new Method("func_145748_c_", "()Lnet/minecraft/util/text/ITextComponent;", code -> {
                    code.visitInsn(Opcodes.ACONST_NULL);
                    code.visitInsn(Opcodes.ARETURN);
                }),
                new Method("func_184645_a", interact, code -> {
                    code.visitVarInsn(Opcodes.ALOAD, 0);
                    code.visitVarInsn(Opcodes.ALOAD, 1);
                    code.visitVarInsn(Opcodes.ALOAD, 2);
                    code.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "func_184645_a", interact, false);
                    code.visitInsn(Opcodes.IRETURN);
                })));

        Map<String, List<String>> calls = calls(patched);
        assertEquals(List.of(REGISTRY + "FFDVillagerRestocking.useRecipe"), calls.get("func_70933_a"));
        assertEquals(List.of(REGISTRY + "FFDModernVillagerTrades.populate"), calls.get("func_175554_cu"));
        assertEquals(Arrays.asList(REGISTRY + "FFDVillagerRestocking.prepareRead", REGISTRY + "FFDVillagerRestocking.readVillager",
                REGISTRY + "FFDModernVillagerTrades.refreshUntradedProfile"), calls.get("func_70037_a"));
        assertEquals(List.of(REGISTRY + "FFDVillagerRestocking.writeVillager"), calls.get("func_70014_b"));
        assertEquals(List.of(REGISTRY + "FFDVillagerProfessionRetention.onExplicitProfession"), calls.get("setProfession"));
        assertEquals(List.of(REGISTRY + "FFDVillagerTypes.displayName"), calls.get("func_145748_c_"));
        assertEquals(Arrays.asList("java/lang/Object.func_184645_a", REGISTRY + "FFDVillagerTypes.refuseTrade"), calls.get("func_184645_a"));
        // setDead is added, calling the game's own first.
        assertEquals(Arrays.asList("java/lang/Object.func_70106_y", REGISTRY + "FFDVillagerRoutines.onRemoved"), calls.get("func_70106_y"));
        verify("net.minecraft.entity.passive.EntityVillager", patched);
    }

    @Test
    public void thePathSearchRangeOfTheStandInNavigatorPassesThroughTheRoutines() throws Exception {
        byte[] bytes;
        try (InputStream in = FFDVillagerPatchesTest.class.getResourceAsStream("/net/minecraft/pathfinding/PathNavigate.class")) {
            bytes = in.readAllBytes();
        }
        byte[] patched = transform("net.minecraft.pathfinding.PathNavigate", bytes);

        assertEquals(List.of(REGISTRY + "FFDVillagerRoutines.navigationRange"), calls(patched).get("func_111269_d"));
        verify("net.minecraft.pathfinding.PathNavigate", patched);
    }

    @Test
    public void aPathSearchTakesItsBudgetAndStepCostFromTheRoutines() throws Exception {
        byte[] patched = transform("net.minecraft.pathfinding.PathFinder", classWith("net/minecraft/pathfinding/PathFinder",
                new Method("<init>", "()V", code -> {
                    code.visitVarInsn(Opcodes.ALOAD, 0);
                    code.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
                    code.visitInsn(Opcodes.RETURN);
                }),
                new Method("func_186334_a", "(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/entity/EntityLiving;DDDF)Lnet/minecraft/pathfinding/Path;",
                        code -> {
                            code.visitInsn(Opcodes.ACONST_NULL);
                            code.visitInsn(Opcodes.ARETURN);
                        }),
                new Method("func_186335_a", "(" + POINT + POINT + "F)Lnet/minecraft/pathfinding/Path;", code -> {
                    // "if (++i >= 200) break;" then "float f = from.distanceManhattan(option);"
                    code.visitIntInsn(Opcodes.SIPUSH, 200);
                    code.visitInsn(Opcodes.POP);
                    code.visitVarInsn(Opcodes.ALOAD, 1);
                    code.visitVarInsn(Opcodes.ALOAD, 2);
                    code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/pathfinding/PathPoint", "func_186281_c", "(" + POINT + ")F", false);
                    code.visitVarInsn(Opcodes.FSTORE, 4);
                    code.visitInsn(Opcodes.ACONST_NULL);
                    code.visitInsn(Opcodes.ARETURN);
                })));

        Map<String, List<String>> calls = calls(patched);
        assertEquals(List.of(REGISTRY + "FFDVillagerRoutines.navigationBudget"), calls.get("func_186334_a"));
        assertEquals(List.of(REGISTRY + "FFDVillagerRoutines.navigationStep"), calls.get("func_186335_a"));
        ClassNode node = new ClassNode();
        new ClassReader(patched).accept(node, 0);
        for (AbstractInsnNode instruction : node.methods.get(2).instructions.toArray()) {
            assertFalse(instruction instanceof IntInsnNode constant && constant.operand == 200);
        }
        verify("net.minecraft.pathfinding.PathFinder", patched);
    }

    @Test
    public void theVillagesGolemRollPassesThroughTheGolemSummoning() throws Exception {
        byte[] patched = transform("net.minecraft.village.Village", classWith("net/minecraft/village/Village",
                new Method("func_75560_a", "(I)V", code -> {
                    // "this.world.rand.nextInt(7000) == 0"
                    code.visitTypeInsn(Opcodes.NEW, "java/util/Random");
                    code.visitInsn(Opcodes.DUP);
                    code.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/util/Random", "<init>", "()V", false);
                    code.visitIntInsn(Opcodes.SIPUSH, 7000);
                    code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/util/Random", "nextInt", "(I)I", false);
                    code.visitInsn(Opcodes.POP);
                    code.visitInsn(Opcodes.RETURN);
                })));

        assertEquals(Arrays.asList("java/util/Random.<init>", "java/util/Random.nextInt", REGISTRY + "FFDVillagerGolems.legacySpawnRoll"),
                calls(patched).get("func_75560_a"));
        verify("net.minecraft.village.Village", patched);
    }
}
