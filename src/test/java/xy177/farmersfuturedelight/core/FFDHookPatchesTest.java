/*
 * Feeds classes to FFDHeightTransformer and checks which calls each patched game method makes, by
 * simple owner name and method name, in bytecode order. Most targets are built in memory by make
 * with only the methods under test and small bodies, and a few are read by stub from class files
 * on the test classpath. transform defines the result in a throwaway loader so malformed code
 * fails the test, and calls reads it back with the ASM tree API. Two tests then run the hooks on a
 * real world or banner, through StandInHost and the mod's registries.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.init.Blocks;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityBanner;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDBraveryRules;
import xy177.farmersfuturedelight.common.FFDNetherMaterials;
import xy177.farmersfuturedelight.common.raid.FFDRaidCaptains;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.worldgen.FFDStructureBanners;

/** The hooks that take the game's value, injected by the main transformer into the game methods they are named for. */
public class FFDHookPatchesTest {
    /**
     * Type descriptors joined into the method descriptors below; ENTITY is a bare internal name,
     * so it can also name the class itself and is wrapped in L and ; where a descriptor needs it.
     */
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;";
    private static final String PLAYER = "Lnet/minecraft/entity/player/EntityPlayer;";
    private static final String STACK = "Lnet/minecraft/item/ItemStack;";
    private static final String NBT = "Lnet/minecraft/nbt/NBTTagCompound;";
    private static final String PACKET = "Lnet/minecraft/network/Packet;";
    private static final String ENTITY = "net/minecraft/entity/Entity";
    private static final String MOD = "xy177/farmersfuturedelight/common/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A method of a made-up game class: the body runs before a return of the default value. */
    private record Method(String name, String desc, int access, Consumer<MethodVisitor> body) {
        /**
         * The three-argument form makes the method public and non-static.
         */
        Method(String name, String desc, Consumer<MethodVisitor> body) {
            this(name, desc, Opcodes.ACC_PUBLIC, body);
        }
    }

    /**
     * Builds a public class extending Object, with an optional public field of player type and one
     * method per Method whose body is followed by a return of null, zero or nothing as its return
     * type needs. The bodies are loaded and read but never invoked, so the null receivers in them
     * are never dereferenced.
     */
    private static byte[] make(String name, String playerField, Method... methods) {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String first, String second) {
                return "java/lang/Object";
            }
        };
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        // Only the MapInfo class below passes a field name here.
        if (playerField != null) writer.visitField(Opcodes.ACC_PUBLIC, playerField, PLAYER, null, null).visitEnd();
        for (Method method : methods) {
            MethodVisitor code = writer.visitMethod(method.access, method.name, method.desc, null, null);
            code.visitCode();
            method.body.accept(code);
            Type result = Type.getReturnType(method.desc);
            // Worked: "()I" and "(...)Z" push int zero, a descriptor ending in an object type
            // pushes null, and "(...)V" just returns.
            switch (result.getSort()) {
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
            // With COMPUTE_MAXS the writer works out stack and locals itself, so these zeros are
            // ignored.
            code.visitMaxs(0, 0);
            code.visitEnd();
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    /**
     * Reads the compiled bytes of the class with that internal name from the test classpath, for
     * the tests that check only where a hook lands in its existing code.
     */
    private static byte[] stub(String name) throws Exception {
        try (InputStream in = FFDHookPatchesTest.class.getClassLoader().getResourceAsStream(name + ".class")) {
            return in.readAllBytes();
        }
    }

    /** Runs the plugin's main transformer over the class and loads the result, which verifies its code. */
    private static byte[] transform(String name, byte[] bytes) throws Exception {
        byte[] patched = new FFDHeightTransformer().transform(name, name.replace('/', '.'), bytes);
        // A child loader that defines only the patched class from the new bytes and hands every
        // other name to the test loader, so the copy already on the classpath does not win through
        // parent delegation.
        ClassLoader loader = new ClassLoader(FFDHookPatchesTest.class.getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                if (!wanted.equals(name.replace('/', '.'))) return super.loadClass(wanted, resolve);
                // A second request for the same name must reuse the defined class, since defining
                // it again throws LinkageError.
                Class<?> loaded = findLoadedClass(wanted);
                return loaded != null ? loaded : defineClass(wanted, patched, 0, patched.length);
            }
        };
        // Initialising the class links and verifies it, so bad patched code throws here, and
        // getDeclaredMethods also loads the types in every method signature.
        Class.forName(name.replace('/', '.'), true, loader).getDeclaredMethods();
        return patched;
    }

    /**
     * Lists, for every method with that exact name and descriptor, each method instruction as
     * simple owner dot name, in bytecode order; field reads, type checks and constants are left
     * out, and an absent method gives an empty list. Worked: a call to a/b/C.m becomes C.m, and an
     * owner net/minecraft/world/storage/MapData$MapInfo keeps MapData$MapInfo.
     */
    private static List<String> calls(byte[] bytes, String method, String desc) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        List<String> calls = new ArrayList<>();
        for (MethodNode candidate : node.methods) {
            if (!candidate.name.equals(method) || !candidate.desc.equals(desc)) continue;
            for (AbstractInsnNode instruction : candidate.instructions.toArray()) {
                // lastIndexOf gives -1 for an owner with no slash, so adding one keeps the whole
                // owner.
                if (instruction instanceof MethodInsnNode call) calls.add(call.owner.substring(call.owner.lastIndexOf('/') + 1) + "." + call.name);
            }
        }
        return calls;
    }

    private static void invoke(MethodVisitor code, int opcode, String owner, String name, String desc) {
        // The interface flag is set only for INVOKEINTERFACE, as the Map.values call below needs.
        code.visitMethodInsn(opcode, owner, name, desc, opcode == Opcodes.INVOKEINTERFACE);
    }

    @Test
    public void mapsSkipLockedUpdatesSampleBannerColumnsAndCarryTheirDecorations() throws Exception {
        String update = "(" + WORLD + "L" + ENTITY + ";Lnet/minecraft/world/storage/MapData;)V";
        byte[] item = transform("net/minecraft/item/ItemMap", make("net/minecraft/item/ItemMap", null, new Method("func_77872_a", update, code -> {
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitTypeInsn(Opcodes.CHECKCAST, "net/minecraft/world/chunk/Chunk");
            code.visitInsn(Opcodes.ICONST_1);
            code.visitInsn(Opcodes.ICONST_2);
            invoke(code, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/chunk/Chunk", "func_76611_b", "(II)I");
            code.visitInsn(Opcodes.POP);
        })));
        // The body's only call was func_76611_b on a Chunk; it is gone from the patched list,
        // which holds sampleHeight in its place with shouldSkipUpdate before it.
        assertEquals(Arrays.asList("FFDMapLockData.shouldSkipUpdate", "FFDMapBanners.sampleHeight"), calls(item, "func_77872_a", update));

        String target = "(Lnet/minecraft/world/storage/MapDecoration$Type;" + WORLD + "Ljava/lang/String;DDD)V";
        String packet = "(" + STACK + WORLD + PLAYER + ")" + PACKET;
        Consumer<MethodVisitor> none = code -> { };
        // Every MapData method here is empty, so each list holds just the one hook the transformer
        // adds.
        byte[] data = transform("net/minecraft/world/storage/MapData", make("net/minecraft/world/storage/MapData", null,
                new Method("func_76184_a", "(" + NBT + ")V", none), new Method("func_189551_b", "(" + NBT + ")" + NBT, none),
                new Method("func_191095_a", target, none), new Method("func_176052_a", packet, none)));
        assertEquals(Arrays.asList("FFDMapDecorations.read"), calls(data, "func_76184_a", "(" + NBT + ")V"));
        assertEquals(Arrays.asList("FFDMapDecorations.write"), calls(data, "func_189551_b", "(" + NBT + ")" + NBT));
        assertEquals(Arrays.asList("FFDMapDecorations.updateTarget"), calls(data, "func_191095_a", target));
        assertEquals(Arrays.asList("FFDMapDecorations.sync"), calls(data, "func_176052_a", packet));

        String getPacket = "(" + STACK + ")" + PACKET;
        // The MapInfo class gets the player-typed field_76211_a, and its body reads a Map field
        // from MapData and calls values on it.
        byte[] info = transform("net/minecraft/world/storage/MapData$MapInfo", make("net/minecraft/world/storage/MapData$MapInfo",
                "field_76211_a", new Method("func_176101_a", getPacket, code -> {
                    code.visitInsn(Opcodes.ACONST_NULL);
                    code.visitTypeInsn(Opcodes.CHECKCAST, "net/minecraft/world/storage/MapData");
                    code.visitFieldInsn(Opcodes.GETFIELD, "net/minecraft/world/storage/MapData", "field_76203_h", "Ljava/util/Map;");
                    invoke(code, Opcodes.INVOKEINTERFACE, "java/util/Map", "values", "()Ljava/util/Collection;");
                    code.visitInsn(Opcodes.POP);
                })));
        // Map.values no longer appears, so the hook has taken the place of that call.
        assertEquals(Arrays.asList("FFDMapDecorations.visibleDecorations"), calls(info, "func_176101_a", getPacket));
    }

    @Test
    public void itemsServeTheLodestoneCompassRenameTheOldSlabAndSoundPlantingAndBoneMeal() throws Exception {
        String hasEffect = "(" + STACK + ")Z";
        String byName = "(Ljava/lang/String;)Lnet/minecraft/item/Item;";
        // The bravery transformer, which also patches Item and Entity, needs its own target methods.
        byte[] item = transform("net/minecraft/item/Item", make("net/minecraft/item/Item", null,
                new Method("getForgeRarity", "(" + STACK + ")Lnet/minecraftforge/common/IRarity;", code -> { }),
                new Method("func_77636_d", hasEffect, code -> { }),
                new Method("func_77667_c", "(" + STACK + ")Ljava/lang/String;", code -> { }),
                new Method("func_77663_a", "(" + STACK + WORLD + "L" + ENTITY + ";IZ)V", code -> { }),
                new Method("func_111206_d", byName, Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, code -> { })));
        assertEquals(Arrays.asList("FFDLodestoneCompass.foil"), calls(item, "func_77636_d", hasEffect));
        assertEquals(Arrays.asList("FFDLodestoneCompass.name"), calls(item, "func_77667_c", "(" + STACK + ")Ljava/lang/String;"));
        assertEquals(Arrays.asList("FFDLodestoneCompass.tick"), calls(item, "func_77663_a", "(" + STACK + WORLD + "L" + ENTITY + ";IZ)V"));
        // func_111206_d is static, so static targets are patched as well.
        assertEquals(Arrays.asList("FFDLegacySmoothStoneSlabMigration.normalizeItemId"), calls(item, "func_111206_d", byName));

        String bonemeal = "(" + STACK + WORLD + POS + PLAYER + "Lnet/minecraft/util/EnumHand;)Z";
        byte[] dye = transform("net/minecraft/item/ItemDye", make("net/minecraft/item/ItemDye", null,
                new Method("func_179234_a", bonemeal, Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, code -> { })));
        assertEquals(Arrays.asList("FFDGrowthSounds.onBonemeal"), calls(dye, "func_179234_a", bonemeal));

        String use = "(" + PLAYER + WORLD + POS + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;FFF)Lnet/minecraft/util/EnumActionResult;";
        byte[] seeds = transform("net/minecraft/item/ItemSeeds", make("net/minecraft/item/ItemSeeds", null, new Method("func_180614_a", use, code -> {
            code.visitVarInsn(Opcodes.ALOAD, 2);
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitInsn(Opcodes.ACONST_NULL);
            invoke(code, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/World", "func_175656_a", "(" + POS + "Lnet/minecraft/block/state/IBlockState;)Z");
            code.visitInsn(Opcodes.POP);
        })));
        // Unlike the replaced calls above, the World call stays and onPlant is added after it.
        assertEquals(Arrays.asList("World.func_175656_a", "FFDGrowthSounds.onPlant"), calls(seeds, "func_180614_a", use));
    }

    @Test
    public void aMoveStepEmitsVibrationsAndAsksTheHorseSoundsWhetherToSwim() throws Exception {
        String move = "(Lnet/minecraft/entity/MoverType;DDD)V";
        String block = "Lnet/minecraft/block/Block;";
        byte[] entity = transform(ENTITY, make(ENTITY, null, new Method("func_82147_ab", "()I", code -> { }),
                new Method("func_82145_z", "()I", code -> { }), new Method("func_70091_d", move, code -> {
            // Stores null into locals 8 and 9 and a double into 10, then branches on func_70090_H
            // into an arm playing the func_184184_Z sound and an arm calling func_180429_a with
            // locals 8 and 9.
            Label notLadder = new Label(), walking = new Label(), done = new Label();
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitVarInsn(Opcodes.ASTORE, 8);
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitVarInsn(Opcodes.ASTORE, 9);
            code.visitInsn(Opcodes.DCONST_1);
            code.visitVarInsn(Opcodes.DSTORE, 10);
            code.visitVarInsn(Opcodes.ALOAD, 9);
            code.visitFieldInsn(Opcodes.GETSTATIC, "net/minecraft/init/Blocks", "field_150468_ap", block);
            code.visitJumpInsn(Opcodes.IF_ACMPEQ, notLadder);
            code.visitInsn(Opcodes.DCONST_0);
            code.visitVarInsn(Opcodes.DSTORE, 10);
            code.visitLabel(notLadder);
            code.visitVarInsn(Opcodes.ALOAD, 0);
            invoke(code, Opcodes.INVOKEVIRTUAL, ENTITY, "func_70090_H", "()Z");
            code.visitJumpInsn(Opcodes.IFEQ, walking);
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitVarInsn(Opcodes.ALOAD, 0);
            invoke(code, Opcodes.INVOKEVIRTUAL, ENTITY, "func_184184_Z", "()Lnet/minecraft/util/SoundEvent;");
            code.visitInsn(Opcodes.FCONST_1);
            code.visitInsn(Opcodes.FCONST_1);
            invoke(code, Opcodes.INVOKEVIRTUAL, ENTITY, "func_184185_a", "(Lnet/minecraft/util/SoundEvent;FF)V");
            code.visitJumpInsn(Opcodes.GOTO, done);
            code.visitLabel(walking);
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitVarInsn(Opcodes.ALOAD, 8);
            code.visitVarInsn(Opcodes.ALOAD, 9);
            invoke(code, Opcodes.INVOKEVIRTUAL, ENTITY, "func_180429_a", "(" + POS + block + ")V");
            code.visitLabel(done);
        })));
        // Worked, in bytecode order: after func_70090_H come useSwimSound and
        // onSneakingMovementStep, then the original sound pair, then playMuffledWadingStep and
        // onStep just ahead of func_180429_a.
        assertEquals(Arrays.asList("Entity.func_70090_H", "FFDHorseSounds.useSwimSound", "FFDVibrationEvents.onSneakingMovementStep",
                "Entity.func_184184_Z", "Entity.func_184185_a", "FFDTrailsRules.playMuffledWadingStep",
                "FFDVibrationEvents.onStep", "Entity.func_180429_a"), calls(entity, "func_70091_d", move));
    }

    @Test
    public void soulSandSpeedSneakingAndEnchantedBookTradesGoThroughTheirHooks() throws Exception {
        String collide = "(" + WORLD + POS + "Lnet/minecraft/block/state/IBlockState;L" + ENTITY + ";)V";
        byte[] soulSand = transform("net/minecraft/block/BlockSoulSand", make("net/minecraft/block/BlockSoulSand", null,
                new Method("func_180634_a", collide, code -> { })));
        // The collision method is empty, so the hook is its only call.
        assertEquals(Arrays.asList("FFDNetherMaterials.ignoreSoulSand"), calls(soulSand, "func_180634_a", collide));

        byte[] input = transform("net/minecraft/util/MovementInputFromOptions", make("net/minecraft/util/MovementInputFromOptions", null,
                new Method("func_78898_a", "()V", code -> {
                    code.visitInsn(Opcodes.FCONST_1);
                    code.visitInsn(Opcodes.F2D);
                    code.visitLdcInsn(0.3D);
                    code.visitInsn(Opcodes.DMUL);
                    code.visitInsn(Opcodes.POP2);
                })));
        // The original body makes no calls at all and only multiplies by the constant 0.3, so both
        // listed calls come from the patch.
        assertEquals(Arrays.asList("Minecraft.func_71410_x", "EnchantmentSwiftSneak.sneakingSpeed"), calls(input, "func_78898_a", "()V"));

        String trade = "(Lnet/minecraft/entity/IMerchant;Lnet/minecraft/village/MerchantRecipeList;Ljava/util/Random;)V";
        String books = "net/minecraft/entity/passive/EntityVillager$ListEnchantedBookForEmeralds";
        byte[] librarian = transform(books, make(books, null, new Method("func_190888_a", trade, code -> {
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitTypeInsn(Opcodes.CHECKCAST, "net/minecraft/util/registry/RegistryNamespaced");
            code.visitVarInsn(Opcodes.ALOAD, 3);
            invoke(code, Opcodes.INVOKEVIRTUAL, "net/minecraft/util/registry/RegistryNamespaced", "func_186801_a", "(Ljava/util/Random;)Ljava/lang/Object;");
            code.visitInsn(Opcodes.POP);
        })));
        // The registry's func_186801_a call is gone, leaving only randomTrade.
        assertEquals(Arrays.asList("EnchantmentSwiftSneak.randomTrade"), calls(librarian, "func_190888_a", trade));
    }

    @Test
    public void standInSlotClicksAskTheBundleAndNeighbourUpdatesRefreshBubbleColumns() throws Exception {
        String click = "(IILnet/minecraft/inventory/ClickType;" + PLAYER + ")" + STACK;
        byte[] container = transform("net/minecraft/inventory/Container", stub("net/minecraft/inventory/Container"));
        // Only the first call is checked: the hook must come before any call of the stub's own
        // code.
        assertEquals("ItemBundle.handleSlotClick", calls(container, "func_184996_a", click).get(0));

        String notify = "(" + POS + "Lnet/minecraft/block/Block;Z)V";
        byte[] world = transform("net/minecraft/world/World", stub("net/minecraft/world/World"));
        assertEquals("BlockBubbleColumn.refreshFromChange", calls(world, "func_175685_c", notify).get(0));
    }

    @Test
    public void lavaOverSoulSoilBesideBlueIceTurnsToBasaltAsItChecksForMixing() throws Exception {
        String mixing = "(" + WORLD + POS + "Lnet/minecraft/block/state/IBlockState;)Z";
        byte[] liquid = transform("net/minecraft/block/BlockLiquid", stub("net/minecraft/block/BlockLiquid"));
        // The mixing check gains exactly one call, the basalt hook.
        assertEquals(Arrays.asList("FFDNetherMaterials.basalt"), calls(liquid, "func_176365_e", mixing));

        // The patched head, given the lava's world, position and state: plain ice or water beside it leave the lava.
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos lava = new BlockPos(0, 64, 0);
        // Soul soil goes at func_177977_b of the lava position and lava at the position itself.
        world.func_180501_a(lava.func_177977_b(), FFDBlocks.SOUL_SOIL.func_176223_P(), 3);
        world.func_180501_a(lava, Blocks.field_150353_l.func_176223_P(), 3);
        world.func_180501_a(lava.func_177978_c(), Blocks.field_150432_aD.func_176223_P(), 3);
        // With Blocks.field_150432_aD as the func_177978_c neighbour, basalt returns false.
        assertFalse(FFDNetherMaterials.basalt(world, lava, world.func_180495_p(lava)));
        world.func_180501_a(lava.func_177978_c(), FFDBlocks.BLUE_ICE.func_176223_P(), 3);
        world.func_180501_a(lava.func_177974_f(), Blocks.field_150355_j.func_176223_P(), 3);
        // Blue ice beside it but Blocks.field_150355_j at func_177974_f still gives false, and the
        // lava stays.
        assertFalse(FFDNetherMaterials.basalt(world, lava, world.func_180495_p(lava)));
        assertSame(Blocks.field_150353_l, world.func_180495_p(lava).func_177230_c());
        world.func_175698_g(lava.func_177974_f());
        // Once func_175698_g clears that neighbour, basalt returns true and has itself set
        // FFDBlocks.BASALT at the lava position, so the hook both decides and places.
        assertTrue(FFDNetherMaterials.basalt(world, lava, world.func_180495_p(lava)));
        assertSame(FFDBlocks.BASALT, world.func_180495_p(lava).func_177230_c());
        host.stop();
    }

    @Test
    public void aCaptainsBannerIsUncommonAndKeepsItsNameOncePlacedAndDropped() throws Exception {
        byte[] stack = transform("net/minecraft/item/ItemStack", stub("net/minecraft/item/ItemStack"));
        // The rarity method reads the item and its rarity, then passes that through
        // FFDBraveryRules.rarity and FFDStructureBanners.rarity in that order, as the nested call
        // below does.
        assertEquals(Arrays.asList("ItemStack.func_77973_b", "Item.func_77613_e", "FFDBraveryRules.rarity", "FFDStructureBanners.rarity"),
                calls(stack, "func_77953_t", "()Lnet/minecraft/item/EnumRarity;"));
        byte[] tile = transform("net/minecraft/tileentity/TileEntityBanner", stub("net/minecraft/tileentity/TileEntityBanner"));
        List<String> getItem = calls(tile, "func_190615_l", "()" + STACK), setItemValues = calls(tile, "func_175112_a", "(" + STACK + "Z)V");
        // Only the last call of each banner method is checked, so both hooks follow the method's
        // own work.
        assertEquals("FFDStructureBanners.dropped", getItem.get(getItem.size() - 1));
        assertEquals("FFDStructureBanners.placed", setItemValues.get(setItemValues.size() - 1));

        // The hooks as the patched methods call them: the banner's rarity, placing it, its name and its drop.
        ItemStack banner = FFDRaidCaptains.createBanner();
        // Worked: the banner's own rarity goes through the bravery hook first and the structure
        // banner hook second, and the pair must yield UNCOMMON.
        assertSame(EnumRarity.UNCOMMON, FFDStructureBanners.rarity(FFDBraveryRules.rarity(banner.func_77953_t(), banner), banner));
        TileEntityBanner placed = new TileEntityBanner();
        placed.func_175112_a(banner, false);
        // placed runs after func_175112_a, in the order the patch uses.
        FFDStructureBanners.placed(placed, banner);
        // The tile's func_145748_c_ result, passed through blockName, must read Ominous Banner.
        assertEquals("Ominous Banner", FFDStructureBanners.blockName(placed.func_145748_c_(), placed).func_150260_c());
        // The stack from func_190615_l, passed through dropped, must still count as ominous.
        assertTrue(FFDStructureBanners.isOminous(FFDStructureBanners.dropped(placed.func_190615_l(), placed)));
    }
}
