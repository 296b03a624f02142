/*
 * Runs FFDHeightTransformer over generated classes, or a real class from the classpath, that carry
 * the game's class names and method signatures. It then checks which static hooks each patched
 * method calls, and that the JVM still accepts the class. classWith builds the input, transform
 * patches it, calls lists each method's invoked owner.name in order, and verify defines and
 * initialises the bytes in a child loader so the verifier runs. The hero test works differently.
 * It loads the whole classpath again in a URLClassLoader that patches EntityVillager as it is
 * defined. It then runs Inside.customerCosts there against a StandInHost server and compares the
 * summed trade prices.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDModernMerchantRecipe;
import xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations;
import xy177.farmersfuturedelight.common.registry.FFDRaidContent;

/** The game methods that call the villager system's hooks once the main transformer patched them. */
public class FFDVillagerPatchesTest {
    /**
     * Internal-name prefix with slashes and a trailing slash, so a simple class name plus
     * ".method" appended to it matches the owner.name strings that calls() produces.
     */
    private static final String REGISTRY = "xy177/farmersfuturedelight/common/registry/";
    /**
     * Descriptor shared by the villager's two compound-tag methods: one NBTTagCompound parameter
     * and a void return.
     */
    private static final String NBT = "(Lnet/minecraft/nbt/NBTTagCompound;)V";
    /**
     * A field-type descriptor, used twice as the two parameters of func_186335_a and once as the
     * argument of the PathPoint call.
     */
    private static final String POINT = "Lnet/minecraft/pathfinding/PathPoint;";

    /**
     * JUnit gives each test a fresh directory that is deleted afterwards; only the hero test uses
     * it, as the server's game directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A method to generate: its name, its descriptor, and a callback that emits the whole body,
     * including the return, because classWith appends nothing after it.
     */
    private record Method(String name, String desc, Consumer<MethodVisitor> body) {
    }

    /**
     * A void body that holds no calls, so every call listed for such a method after patching is
     * one the transformer put there.
     */
    private static final Consumer<MethodVisitor> RETURN = code -> code.visitInsn(Opcodes.RETURN);

    /** A class of the given methods, as the game's class of that name has them. */
    private static byte[] classWith(String name, Method... methods) {
        // Only max stack and locals are computed, not stack map frames, so visitMaxs(0, 0) passes
        // placeholders; every body built in this file is straight-line and needs no frames.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // The class is public and extends Object with no interfaces; it gets a constructor only if
        // a Method named <init> is passed.
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        for (Method method : methods) {
            // Every method is public and non-static, so local 0 is this and the descriptor's
            // parameters start at local 1, as the interact body relies on.
            MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC, method.name(), method.desc(), null, null);
            code.visitCode();
            method.body().accept(code);
            code.visitMaxs(0, 0);
            code.visitEnd();
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    /**
     * Maps each method name to the owner.name of every method instruction it holds, in order; a
     * LinkedHashMap keeps class order, and a later method with the same name replaces the earlier
     * entry.
     */
    private static Map<String, List<String>> calls(byte[] bytes) {
        ClassNode node = new ClassNode();
        // Flags 0 read everything, code included, which the instruction walk below needs.
        new ClassReader(bytes).accept(node, 0);
        Map<String, List<String>> calls = new LinkedHashMap<>();
        for (MethodNode method : node.methods) {
            List<String> called = new ArrayList<>();
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Only MethodInsnNode counts, so field accesses and invokedynamic are ignored;
                // owners are internal names with slashes, as the expected strings are.
                if (instruction instanceof MethodInsnNode call) called.add(call.owner + "." + call.name);
            }
            calls.put(method.name, called);
        }
        return calls;
    }

    /** Defining and initialising the patched class (the others come from the test's loader) runs the verifier. */
    private static void verify(String name, byte[] bytes) throws Exception {
        // Every name except the patched one is delegated to the test's own loader, so the game
        // classes and hooks that the patched code refers to resolve from the classpath.
        ClassLoader loader = new ClassLoader(FFDVillagerPatchesTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                if (!wanted.equals(name)) return super.loadClass(wanted, resolve);
                // Taking the loading lock and checking findLoadedClass first makes a repeated
                // request return the class already defined, rather than call defineClass again,
                // which would fail with a duplicate definition.
                synchronized (getClassLoadingLock(wanted)) {
                    Class<?> loaded = findLoadedClass(wanted);
                    return loaded != null ? loaded : defineClass(wanted, bytes, 0, bytes.length);
                }
            }
        };
        // initialize=true links the class and runs its static initialiser, so bad patched bytecode
        // fails this call with a VerifyError.
        Class.forName(name, true, loader);
    }

    private static byte[] transform(String name, byte[] bytes) {
        // The same dotted name is passed as both name arguments, so the transformer sees the game
        // name whichever one it matches on.
        return new FFDHeightTransformer().transform(name, name, bytes);
    }

    @Test
    public void theVillagersTradesSavesCustomerProfessionNameAndRemovalCallTheirHooks() throws Exception {
        String villager = "net/minecraft/entity/passive/EntityVillager";
        String interact = "(Lnet/minecraft/entity/player/EntityPlayer;Lnet/minecraft/util/EnumHand;)Z";
        // Each void body is empty and the text method returns null, so each expected list below is
        // exactly what the transformer injected into that method.
        byte[] patched = transform("net.minecraft.entity.passive.EntityVillager", classWith(villager,
                new Method("func_70933_a", "(Lnet/minecraft/village/MerchantRecipe;)V", RETURN),
                new Method("func_175554_cu", "()V", RETURN),
                new Method("func_70037_a", NBT, RETURN),
                new Method("func_70014_b", NBT, RETURN),
                new Method("func_70932_a_", "(Lnet/minecraft/entity/player/EntityPlayer;)V", RETURN),
                new Method("setProfession", "(Lnet/minecraftforge/fml/common/registry/VillagerRegistry$VillagerProfession;)V", RETURN),
                new Method("func_145748_c_", "()Lnet/minecraft/util/text/ITextComponent;", code -> {
                    code.visitInsn(Opcodes.ACONST_NULL);
                    code.visitInsn(Opcodes.ARETURN);
                }),
                new Method("func_184645_a", interact, code -> {
                    // Mimics a super call: this and both arguments are passed by invokespecial to
                    // the superclass Object, so the list shows whether the hook lands before or
                    // after the game's call.
                    code.visitVarInsn(Opcodes.ALOAD, 0);
                    code.visitVarInsn(Opcodes.ALOAD, 1);
                    code.visitVarInsn(Opcodes.ALOAD, 2);
                    code.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "func_184645_a", interact, false);
                    code.visitInsn(Opcodes.IRETURN);
                })));

        Map<String, List<String>> calls = calls(patched);
        assertEquals(List.of(REGISTRY + "FFDVillagerRestocking.useRecipe"), calls.get("func_70933_a"));
        assertEquals(List.of(REGISTRY + "FFDModernVillagerTrades.populate"), calls.get("func_175554_cu"));
        // An exact list, so the three read hooks must come in this order, with
        // refreshUntradedProfile after the villager data has been read.
        assertEquals(Arrays.asList(REGISTRY + "FFDVillagerRestocking.prepareRead", REGISTRY + "FFDVillagerRestocking.readVillager",
                REGISTRY + "FFDModernVillagerTrades.refreshUntradedProfile"), calls.get("func_70037_a"));
        assertEquals(List.of(REGISTRY + "FFDVillagerRestocking.writeVillager"), calls.get("func_70014_b"));
        assertEquals(List.of(REGISTRY + "FFDVillagerRestocking.onCustomerChanged"), calls.get("func_70932_a_"));
        assertEquals(List.of(REGISTRY + "FFDVillagerProfessionRetention.onExplicitProfession"), calls.get("setProfession"));
        assertEquals(List.of(REGISTRY + "FFDVillagerTypes.displayName"), calls.get("func_145748_c_"));
        // refuseTrade follows the inherited call within the same method.
        assertEquals(Arrays.asList("java/lang/Object.func_184645_a", REGISTRY + "FFDVillagerTypes.refuseTrade"), calls.get("func_184645_a"));
        // setDead is added, calling the game's own first.
        assertEquals(Arrays.asList("java/lang/Object.func_70106_y", REGISTRY + "FFDVillagerRoutines.onRemoved"), calls.get("func_70106_y"));
        // Verification comes after the call checks, so a wrong hook list is reported before any
        // verifier error.
        verify("net.minecraft.entity.passive.EntityVillager", patched);
    }

    @Test
    public void aCustomerWithHeroOfTheVillageIsOfferedLowerPricesOnceSet() throws Exception {
        List<URL> path = new ArrayList<>();
        // Each class path entry becomes a URL, so the new loader sees the same jars and
        // directories as the test.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) path.add(new File(entry).toURI().toURL());
        // The stand-in and the mod are loaded again, with the villager class patched as the game loads it.
        try (URLClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                // The parent is the platform loader, which cannot find the game, mod or test
                // classes, so all of them are defined by this loader; only EntityVillager is
                // patched, and the mod's hooks share static state with it here.
                if (!name.equals("net.minecraft.entity.passive.EntityVillager")) return super.findClass(name);
                try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                    // Reads the unpatched class bytes from the class path and patches them before
                    // defineClass, just as the transformer would see them when the game loads.
                    byte[] bytes = transform(name, in.readAllBytes());
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (IOException exception) {
                    // An IOException is rethrown as ClassNotFoundException, so a failed read
                    // surfaces as an ordinary class-loading failure.
                    throw new ClassNotFoundException(name, exception);
                }
            }
        }) {
            // Inside is looked up by name through the loader so that its references bind to the
            // patched villager. It is invoked with a null receiver because the method is static,
            // and int[] is a bootstrap type, so the cast holds across loaders.
            int[] costs = (int[]) Class.forName(Inside.class.getName(), true, loader).getMethod("customerCosts", File.class)
                    .invoke(null, folder.newFolder("game"));
            // The base costs of the farmer's offers, then what the customer pays.
            assertTrue(costs[1] < costs[0]);
        }
    }

    @Test
    public void thePathSearchRangeOfTheStandInNavigatorPassesThroughTheRoutines() throws Exception {
        byte[] bytes;
        try (InputStream in = FFDVillagerPatchesTest.class.getResourceAsStream("/net/minecraft/pathfinding/PathNavigate.class")) {
            bytes = in.readAllBytes();
        }
        byte[] patched = transform("net.minecraft.pathfinding.PathNavigate", bytes);

        // The real PathNavigate on the classpath must end up with navigationRange as the only call
        // in func_111269_d.
        assertEquals(List.of(REGISTRY + "FFDVillagerRoutines.navigationRange"), calls(patched).get("func_111269_d"));
        verify("net.minecraft.pathfinding.PathNavigate", patched);
    }

    @Test
    public void aPathSearchTakesItsBudgetAndStepCostFromTheRoutines() throws Exception {
        byte[] patched = transform("net.minecraft.pathfinding.PathFinder", classWith("net/minecraft/pathfinding/PathFinder",
                new Method("<init>", "()V", code -> {
                    // A constructor that only calls Object's; the PathFinder body below is
                    // otherwise empty.
                    code.visitVarInsn(Opcodes.ALOAD, 0);
                    code.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
                    code.visitInsn(Opcodes.RETURN);
                }),
                new Method("func_186334_a", "(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/entity/EntityLiving;DDDF)Lnet/minecraft/pathfinding/Path;",
                        code -> {
                            // After patching, navigationBudget is the only call in this method,
                            // since the body itself has none.
                            code.visitInsn(Opcodes.ACONST_NULL);
                            code.visitInsn(Opcodes.ARETURN);
                        }),
                new Method("func_186335_a", "(" + POINT + POINT + "F)Lnet/minecraft/pathfinding/Path;", code -> {
                    // "if (++i >= 200) break;" then "float f = from.distanceManhattan(option);"
                    code.visitIntInsn(Opcodes.SIPUSH, 200);
                    // The constant 200 is pushed and dropped at once; the loop after the transform
                    // checks that patching leaves no such constant.
                    code.visitInsn(Opcodes.POP);
                    // Calls func_186281_c on the two PathPoint parameters (locals 1 and 2; local 3
                    // is the float) and stores the result in local 4. After patching, only
                    // navigationStep is listed, so this call is replaced rather than followed.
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
        // Index 2 is func_186335_a only as long as the patched class keeps the order <init>,
        // func_186334_a, func_186335_a.
        for (AbstractInsnNode instruction : node.methods.get(2).instructions.toArray()) {
            // BIPUSH covers only -128 to 127, so 200 can only appear as an IntInsnNode from
            // SIPUSH; the check fails if any such constant survives.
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
                    // Stack: a new Random is duplicated, the constructor consumes one copy, then
                    // 7000 and the receiver go to nextInt, and the int result is popped.
                    code.visitInsn(Opcodes.DUP);
                    code.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/util/Random", "<init>", "()V", false);
                    code.visitIntInsn(Opcodes.SIPUSH, 7000);
                    code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/util/Random", "nextInt", "(I)I", false);
                    code.visitInsn(Opcodes.POP);
                    code.visitInsn(Opcodes.RETURN);
                })));

        // Both Random calls stay in place and the golem hook comes right after nextInt.
        assertEquals(Arrays.asList("java/util/Random.<init>", "java/util/Random.nextInt", REGISTRY + "FFDVillagerGolems.legacySpawnRoll"),
                calls(patched).get("func_75560_a"));
        verify("net.minecraft.village.Village", patched);
    }

    /** Runs in the patching class loader. */
    public static final class Inside {
        public static int[] customerCosts(File directory) throws Exception {
            // Starts a server in the temporary directory; stop runs in finally, so the host is
            // shut down even if an assertion or cast fails.
            StandInHost host = StandInHost.start(directory);
            try {
                WorldServer world = host.server().field_71305_c[0];
                // Puts an empty chunk at chunk (0, 0) into the provider's map. The composter at
                // x=2, z=2 and the villager at 2.5, 3.5 both fall in it, because chunk 0 spans
                // block coordinates 0 to 15.
                world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(0, 0), new Chunk(world, 0, 0));
                BlockPos composter = new BlockPos(2, 64, 2);
                // Flag 3 is the usual block-update-plus-client-notify setting for func_180501_a.
                world.func_180501_a(composter, FFDBlocks.COMPOSTER.func_176223_P(), 3);
                EntityVillager villager = new EntityVillager(world);
                // Places the villager in the block just south of the composter (z 3 against 2),
                // centred on it.
                villager.func_70107_b(2.5D, 64.0D, 3.5D);
                world.func_72838_d(villager);
                // The farmer takes its profession and first trades at the composter.
                FFDProfessionWorkstations.markProfessionUnassigned(villager);
                // Makes field_70173_aa plus the entity id a multiple of 20: an id of 7 gives
                // floorMod(-7, 20) = 13, and 13 + 7 = 20. The single update event posted next then
                // falls on such a tick.
                villager.field_70173_aa = Math.floorMod(-villager.func_145782_y(), 20);
                MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(villager));
                EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
                // Duration 200 ticks, amplifier 0, i.e. the first level of the effect.
                player.func_70690_d(new PotionEffect(FFDRaidContent.HERO_OF_THE_VILLAGE, 200, 0));

                // Sets the customer through the patched setter, so its onCustomerChanged hook runs
                // before the offers are read below.
                villager.func_70932_a_(player);
                int[] costs = new int[2];
                // Every offer must be an FFDModernMerchantRecipe; any other recipe makes the cast
                // throw and fails the test.
                for (MerchantRecipe recipe : villager.func_70934_b(player)) {
                    FFDModernMerchantRecipe offer = (FFDModernMerchantRecipe) recipe;
                    // costs[0] sums the base first-item counts and costs[1] the counts actually
                    // asked, so a discount makes costs[1] smaller.
                    costs[0] += offer.getBaseCost().func_190916_E();
                    costs[1] += offer.func_77394_a().func_190916_E();
                }
                return costs;
            } finally {
                host.stop();
            }
        }
    }
}
