/*
 * Runs FFDWallTransformer over generated classes named after the game classes it targets, each
 * holding only the methods it patches. Each check is on the ordered calls a method makes, with
 * owners cut to simple names. Patched classes are then defined in a child loader so the JVM
 * verifies them. The wall class is also instantiated and run to show that an ordinary block still
 * gets the game's own results. The tests also cover two refusals: transform throws when the
 * dispatcher lacks its model lookup, and it returns the very same array for a class it does not
 * target.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

/** The wall transformer, run over made-up game classes holding the methods it patches. */
public class FFDWallTransformerTest {
    /**
     * Field descriptors that are concatenated into the method descriptors below.
     */
    private static final String STATE = "Lnet/minecraft/block/state/IBlockState;", ACCESS = "Lnet/minecraft/world/IBlockAccess;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;", BOX = "Lnet/minecraft/util/math/AxisAlignedBB;";
    /**
     * (IBlockAccess, BlockPos, EnumFacing)Z, shared by the wall and the pane connection checks.
     */
    private static final String CONNECT = "(" + ACCESS + POS + "Lnet/minecraft/util/EnumFacing;)Z";
    private static final String SHAPE = "(" + STATE + ACCESS + POS + ")" + BOX;
    /**
     * For this instance method, local 1 is the state, 2 the world, 3 the pos, 4 the box, 5 the
     * list, 6 the entity and 7 the boolean; the collision body below uses locals 4 and 5.
     */
    private static final String ADD = "(" + STATE + "Lnet/minecraft/world/World;" + POS + BOX + "Ljava/util/List;Lnet/minecraft/entity/Entity;Z)V";
    private static final String MODEL = "(" + STATE + ")Lnet/minecraft/client/renderer/block/model/IBakedModel;";
    private static final String RENDER = "(" + STATE + POS + ACCESS + "Lnet/minecraft/client/renderer/BufferBuilder;)Z";

    /**
     * Unlike the other test's record, this one carries access flags, so private and public methods
     * can be mixed in one class.
     */
    private record Method(int access, String name, String desc, Consumer<MethodVisitor> body) { }

    /** A made-up game class; each method body includes its return. */
    private static byte[] make(String name, String superName, Method... methods) {
        // COMPUTE_FRAMES is added because the connect body branches, and a version 52 class with a
        // branch needs stack map frames.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, superName, null);
        for (Method method : methods) {
            MethodVisitor code = writer.visitMethod(method.access, method.name, method.desc, null, null);
            code.visitCode();
            method.body.accept(code);
            code.visitMaxs(0, 0);
            code.visitEnd();
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    /**
     * A public method whose body is return null, used for the shape and model methods; a patched
     * method still returning null shows the game's body answered.
     */
    private static Method returnsNull(String name, String desc) {
        return new Method(Opcodes.ACC_PUBLIC, name, desc, code -> {
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitInsn(Opcodes.ARETURN);
        });
    }

    private static byte[] transform(String name, byte[] bytes) {
        // The first name argument stays slashed and the second is dotted.
        return new FFDWallTransformer().transform(name, name.replace('/', '.'), bytes);
    }

    /** The calls the method makes, in order, owners shortened to their simple names. */
    private static List<String> calls(byte[] bytes, String method) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        List<String> calls = new ArrayList<>();
        for (MethodNode candidate : node.methods) {
            // Every method with the name is scanned, so overloads add their calls in class order;
            // an absent method gives an empty list.
            if (!candidate.name.equals(method)) continue;
            for (AbstractInsnNode instruction : candidate.instructions.toArray()) {
                // lastIndexOf gives -1 for an owner with no slash, and adding 1 keeps the whole
                // name.
                if (instruction instanceof MethodInsnNode call) calls.add(call.owner.substring(call.owner.lastIndexOf('/') + 1) + "." + call.name);
            }
        }
        return calls;
    }

    /** Defines the patched class in its own loader (so the JVM verifies it) over the test's classes. */
    private static Class<?> load(String name, byte[] bytes) throws Exception {
        String dotted = name.replace('/', '.');
        // Only the patched name is defined here; the parent supplies Block and the hooks, and the
        // lock with findLoadedClass stops a second defineClass for the same name.
        ClassLoader loader = new ClassLoader(FFDWallTransformerTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                if (!wanted.equals(dotted)) return super.loadClass(wanted, resolve);
                synchronized (getClassLoadingLock(wanted)) {
                    Class<?> found = findLoadedClass(wanted);
                    return found != null ? found : defineClass(wanted, bytes, 0, bytes.length);
                }
            }
        };
        // Unlike the other test, the initialised class is returned, so the wall test can construct
        // it.
        return Class.forName(dotted, true, loader);
    }

    @Test
    public void wallsAndPanesAskTheLegacyWallAndFallBackToTheGameForOtherBlocks() throws Exception {
        String wall = "net/minecraft/block/BlockWall";
        // Chains to Block(Material), which the getConstructor(Material.class) call below depends
        // on.
        Method init = new Method(Opcodes.ACC_PUBLIC, "<init>", "(Lnet/minecraft/block/material/Material;)V", code -> {
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitVarInsn(Opcodes.ALOAD, 1);
            code.visitMethodInsn(Opcodes.INVOKESPECIAL, "net/minecraft/block/Block", "<init>", "(Lnet/minecraft/block/material/Material;)V", false);
            code.visitInsn(Opcodes.RETURN);
        });
        // Forge's private check, with two answers to pass through the hook.
        Method connect = new Method(Opcodes.ACC_PRIVATE, "canWallConnectTo", CONNECT, code -> {
            Label no = new Label();
            // Local 3 is the EnumFacing, after this, the access and the pos: a non-null facing
            // returns 1 and null returns 0, giving two ireturns.
            code.visitVarInsn(Opcodes.ALOAD, 3);
            code.visitJumpInsn(Opcodes.IFNULL, no);
            code.visitInsn(Opcodes.ICONST_1);
            code.visitInsn(Opcodes.IRETURN);
            code.visitLabel(no);
            code.visitInsn(Opcodes.ICONST_0);
            code.visitInsn(Opcodes.IRETURN);
        });
        // The game's own collision adds the entity box, so a run of it shows in the list.
        Method add = new Method(Opcodes.ACC_PUBLIC, "func_185477_a", ADD, code -> {
            // Adds the entity box (local 4) to the list (local 5), so a run of the game body
            // leaves that box in the list.
            code.visitVarInsn(Opcodes.ALOAD, 5);
            code.visitVarInsn(Opcodes.ALOAD, 4);
            code.visitMethodInsn(Opcodes.INVOKEINTERFACE, "java/util/List", "add", "(Ljava/lang/Object;)Z", true);
            code.visitInsn(Opcodes.POP);
            code.visitInsn(Opcodes.RETURN);
        });
        byte[] patched = transform(wall, make(wall, "net/minecraft/block/Block", init, connect,
                returnsNull("func_185496_a", SHAPE), returnsNull("func_180646_a", SHAPE), add));

        // One connects call per return, so each of the two answers goes through the hook.
        assertEquals(List.of("FFDLegacyWall.connects", "FFDLegacyWall.connects"), calls(patched, "canWallConnectTo"));
        assertEquals(List.of("FFDLegacyWall.isLegacyWall", "FFDLegacyWall.bounds"), calls(patched, "func_185496_a"));
        assertEquals(List.of("FFDLegacyWall.isLegacyWall", "FFDLegacyWall.bounds"), calls(patched, "func_180646_a"));
        // addCollisionBoxes precedes the game's List.add in the same method.
        assertEquals(List.of("FFDLegacyWall.addCollisionBoxes", "List.add"), calls(patched, "func_185477_a"));
        // The ray trace is added, handing other walls to Block's own.
        assertEquals(List.of("FFDLegacyWall.isLegacyWall", "FFDLegacyWall.rayTrace", "Block.func_180636_a"), calls(patched, "func_180636_a"));

        // Material.field_151576_e is only needed to satisfy the constructor.
        Block block = (Block) load(wall, patched).getConstructor(Material.class).newInstance(Material.field_151576_e);
        IBlockState state = block.func_176223_P();
        List<AxisAlignedBB> boxes = new ArrayList<>();
        AxisAlignedBB entity = new AxisAlignedBB(0, 0, 0, 1, 1, 1);
        // A null world and entity are passed; afterwards the list holds exactly the entity box, so
        // the hook added nothing and the game body ran once.
        block.func_185477_a(state, null, BlockPos.field_177992_a, entity, boxes, null, false);
        assertEquals(List.of(entity), boxes);
        assertNull(block.func_185496_a(state, null, BlockPos.field_177992_a));
        // The added ray trace falls through to Block's method, and the assertion expects null for
        // zero vectors.
        assertNull(block.func_180636_a(state, null, BlockPos.field_177992_a, Vec3d.field_186680_a, Vec3d.field_186680_a));

        String pane = "net/minecraft/block/BlockPane";
        patched = transform(pane, make(pane, "net/minecraft/block/Block", new Method(Opcodes.ACC_PUBLIC, "canPaneConnectTo", CONNECT, code -> {
            code.visitInsn(Opcodes.ICONST_0);
            code.visitInsn(Opcodes.IRETURN);
        })));
        // The pane's single return goes through the hook once.
        assertEquals(List.of("FFDLegacyWall.connects"), calls(patched, "canPaneConnectTo"));
        // calls gives an empty list both for a method without calls and for an absent one, so this
        // only shows that the pane has no ray trace method making calls.
        assertEquals(List.of(), calls(patched, "func_180636_a"));
        // Defining the pane is enough to verify it; it is not constructed.
        load(pane, patched);
    }

    @Test
    public void renderingPicksTheWallModelAndRefreshesStackedWalls() throws Exception {
        String dispatcher = "net/minecraft/client/renderer/BlockRendererDispatcher";
        Method render = new Method(Opcodes.ACC_PUBLIC, "func_175018_a", RENDER, code -> {
            // Looks up the model for the state and passes it to Objects.nonNull; this is the
            // lookup the transformer has to find.
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitVarInsn(Opcodes.ALOAD, 1);
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, dispatcher, "func_184389_a", MODEL, false);
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "java/util/Objects", "nonNull", "(Ljava/lang/Object;)Z", false);
            code.visitInsn(Opcodes.IRETURN);
        });
        byte[] patched = transform(dispatcher, make(dispatcher, "java/lang/Object", render, returnsNull("func_184389_a", MODEL)));
        // select sits right after the model lookup and before its result is used.
        assertEquals(List.of("BlockRendererDispatcher.func_184389_a", "LegacyWallModels.select", "Objects.nonNull"), calls(patched, "func_175018_a"));
        load(dispatcher, patched);
        // Without the model lookup the class fails to load rather than render without the hook.
        byte[] bare = make(dispatcher, "java/lang/Object", new Method(Opcodes.ACC_PUBLIC, "func_175018_a", RENDER, code -> {
            code.visitInsn(Opcodes.ICONST_0);
            code.visitInsn(Opcodes.IRETURN);
        }));
        // assertThrows fails the test if transform returns normally or throws any other exception
        // type.
        assertThrows(IllegalStateException.class, () -> transform(dispatcher, bare));

        String global = "net/minecraft/client/renderer/RenderGlobal";
        patched = transform(global, make(global, "java/lang/Object", new Method(Opcodes.ACC_PUBLIC, "func_184376_a",
                "(Lnet/minecraft/world/World;" + POS + STATE + STATE + "I)V", code -> code.visitInsn(Opcodes.RETURN))));
        // The hook is the only call in func_184376_a.
        assertEquals(List.of("LegacyWallModels.refreshStackedWalls"), calls(patched, "func_184376_a"));
        load(global, patched);

        String fence = "net/minecraft/block/BlockFence";
        byte[] other = make(fence, "java/lang/Object", returnsNull("func_185496_a", SHAPE));
        // assertSame checks identity: a class outside the targets comes back as the input array
        // itself, even though it has a method named like the wall's shape method.
        assertSame(other, transform(fence, other));
    }
}
