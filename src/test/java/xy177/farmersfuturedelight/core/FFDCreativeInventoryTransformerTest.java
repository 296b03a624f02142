/*
 * Checks the creative inventory transformer by running it over made-up client classes and over the
 * mod's own tab class. For each result it checks which static hooks the patched methods call, then
 * has the JVM accept the class. make writes a class with a constructor, whose methods return a
 * default or whatever their body leaves. hooks lists the hook calls and proves each called hook
 * exists with that exact descriptor. load defines and initialises the patched bytes in a separate
 * loader. The transformer's output depends on the side held by FMLCommonHandler, so the test
 * switches it to server, then client, and back to server.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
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

import net.minecraft.creativetab.CreativeTabs;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

/** The creative tabs, items, banners and creative screen, each a made-up class holding the game method the patch looks for. */
public class FFDCreativeInventoryTransformerTest {
    /**
     * Internal name of the game's tab class, used both as a class to patch and inside descriptors.
     */
    static final String TABS = "net/minecraft/creativetab/CreativeTabs";

    /**
     * A null body makes make write a default return value. A given body must leave the return
     * value on the stack itself.
     */
    record Method(String name, String desc, Consumer<MethodVisitor> body) {
        Method(String name, String desc) {
            this(name, desc, null);
        }
    }

    /** A made-up game class with a no-argument constructor. A method without a body returns the default value; one with a body returns what it leaves on the stack. */
    static byte[] make(String name, String superName, Method... methods) {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, superName, null);
        // The constructor calls the super constructor with no arguments, so superName must have
        // one. It is what lets the item check below create an instance.
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        for (Method method : methods) {
            MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC, method.name, method.desc, null, null);
            code.visitCode();
            Type result = Type.getReturnType(method.desc);
            if (method.body != null) method.body.accept(code);
            else if (result.getSort() == Type.OBJECT || result.getSort() == Type.ARRAY) code.visitInsn(Opcodes.ACONST_NULL);
            else if (result.getSort() != Type.VOID) code.visitInsn(Opcodes.ICONST_0);
            // getOpcode maps IRETURN onto the return that fits the type, for example ARETURN for
            // objects and arrays and RETURN for void.
            code.visitInsn(result.getOpcode(Opcodes.IRETURN));
            code.visitMaxs(0, 0);
            code.visitEnd();
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    /** The mod's static hooks the method calls, in order; each must exist with the descriptor called. */
    static List<String> hooks(byte[] bytes, String method) throws Exception {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        List<String> calls = new ArrayList<>();
        for (MethodNode candidate : node.methods) {
            if (!candidate.name.equals(method)) continue;
            for (AbstractInsnNode instruction : candidate.instructions.toArray()) {
                // Only static calls into the mod's package count; virtual calls in the bodies are
                // skipped.
                if (instruction instanceof MethodInsnNode call && call.getOpcode() == Opcodes.INVOKESTATIC && call.owner.startsWith("xy177/")) {
                    // The owner class is loaded without initialising it, so its static code does
                    // not run just to check signatures.
                    Class<?> owner = Class.forName(call.owner.replace('/', '.'), false, FFDCreativeInventoryTransformerTest.class.getClassLoader());
                    // A call whose name and descriptor match no declared method of the owner fails
                    // here, before the patched class is ever run.
                    assertTrue(call.name + call.desc, Arrays.stream(owner.getDeclaredMethods())
                            .anyMatch(hook -> hook.getName().equals(call.name) && Type.getMethodDescriptor(hook).equals(call.desc)));
                    calls.add(owner.getSimpleName() + "." + call.name);
                }
            }
        }
        return calls;
    }

    /** Defines the patched class in a throwaway loader (the rest comes from the test's) and initialises it, so the JVM verifies it. */
    static Class<?> load(String internalName, byte[] bytes) throws Exception {
        String name = internalName.replace('/', '.');
        // The child loader defines only the class under test from the given bytes and sends every
        // other name to the parent.
        ClassLoader loader = new ClassLoader(FFDCreativeInventoryTransformerTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                if (!wanted.equals(name)) return super.loadClass(wanted, resolve);
                // A loader may define a class only once, so a repeated request returns the class
                // already defined.
                Class<?> loaded = findLoadedClass(wanted);
                return loaded != null ? loaded : defineClass(wanted, bytes, 0, bytes.length);
            }
        };
        // Passing true initialises the class, which forces the JVM to link and verify it.
        return Class.forName(name, true, loader);
    }

    static byte[] run(String name, byte[] bytes) {
        return new FFDCreativeInventoryTransformer().transform(name, name.replace('/', '.'), bytes);
    }

    @Test
    public void clientClassesRouteTheirTabsThroughTheCreativeInventory() throws Exception {
        String list = "(Lnet/minecraft/util/NonNullList;)V";
        // The tab class holds the four methods the patch looks for, each with a default body.
        byte[] tabs = make(TABS, "java/lang/Object", new Method("func_78018_a", list), new Method("func_78024_c", "()Ljava/lang/String;"),
                new Method("func_151244_d", "()Lnet/minecraft/item/ItemStack;"), new Method("getTabPage", "()I"));
        // A dedicated server never rewrites them: the hooks' class is client-only.
        FMLCommonHandler.instance().setSide(Side.SERVER);
        // assertSame requires the very same array object, not an equal copy.
        assertSame(tabs, run(TABS, tabs));
        FMLCommonHandler.instance().setSide(Side.CLIENT);

        byte[] patched = run(TABS, tabs);
        assertEquals(List.of("FFDCreativeInventory.afterDisplay"), hooks(patched, "func_78018_a"));
        assertEquals(List.of("FFDCreativeInventory.tabLabel"), hooks(patched, "func_78024_c"));
        assertEquals(List.of("FFDCreativeInventory.tabIcon"), hooks(patched, "func_151244_d"));
        assertEquals(List.of("FFDCreativeInventory.tabPage"), hooks(patched, "getTabPage"));
        // The class is loaded only so it gets verified; it is not used afterwards.
        load(TABS, patched);

        // The mod's own tab, as compiled.
        String own = "xy177/farmersfuturedelight/common/FFDCreativeTab";
        byte[] tab;
        // The class file is read as a resource from the test classpath, found by its internal
        // name.
        try (InputStream in = getClass().getResourceAsStream("/" + own + ".class")) {
            tab = in.readAllBytes();
        }
        patched = run(own, tab);
        assertEquals(List.of("FFDCreativeInventory.afterDisplay"), hooks(patched, "func_78018_a"));
        load(own, patched);

        String banner = "net/minecraft/item/ItemBanner";
        // The banner's sub-item method has no body, yet it must gain the ominous banner hook.
        patched = run(banner, make(banner, "java/lang/Object", new Method("func_150895_a", "(L" + TABS + ";Lnet/minecraft/util/NonNullList;)V")));
        assertEquals(List.of("FFDCreativeInventory.addOminousBanner"), hooks(patched, "func_150895_a"));
        load(banner, patched);

        // An item listed in the mod's tab while that tab is not registered shows in the search tab instead.
        String item = "net/minecraft/item/Item";
        patched = run(item, make(item, "java/lang/Object", new Method("getCreativeTabs", "()[L" + TABS + ";", code -> {
            // The body builds a one-element array holding the mod tab's INSTANCE and leaves it as
            // the return value.
            code.visitInsn(Opcodes.ICONST_1);
            code.visitTypeInsn(Opcodes.ANEWARRAY, TABS);
            code.visitInsn(Opcodes.DUP);
            code.visitInsn(Opcodes.ICONST_0);
            code.visitFieldInsn(Opcodes.GETSTATIC, "xy177/farmersfuturedelight/common/FFDCreativeTab", "INSTANCE", "Lxy177/farmersfuturedelight/common/FFDCreativeTab;");
            code.visitInsn(Opcodes.AASTORE);
        })));
        assertEquals(List.of("FFDDeferredCreativeTab.registeredItemTabs"), hooks(patched, "getCreativeTabs"));
        Class<?> patchedItem = load(item, patched);
        // The patched method runs on a fresh instance made through the constructor that make
        // writes. In the result, the mod's tab has been replaced by field_78027_g.
        assertArrayEquals(new CreativeTabs[] {CreativeTabs.field_78027_g},
                (CreativeTabs[]) patchedItem.getMethod("getCreativeTabs").invoke(patchedItem.getConstructor().newInstance()));

        String gui = "net/minecraft/client/gui/inventory/GuiContainerCreative";
        // The slot-drawing body reads the stack's item and then that item's tab. That tab lookup
        // is where the patch is expected to call displayTab.
        patched = run(gui, make(gui, "java/lang/Object", new Method("func_146285_a", "(Lnet/minecraft/item/ItemStack;II)V", code -> {
            code.visitVarInsn(Opcodes.ALOAD, 1);
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/item/ItemStack", "func_77973_b", "()Lnet/minecraft/item/Item;", false);
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/item/Item", "func_77640_w", "()L" + TABS + ";", false);
            code.visitInsn(Opcodes.POP);
        }), new Method("func_73863_a", "(IIF)V", code -> {
            // The screen-drawing body reads a tab's page and copies the first 12 entries of the
            // tab array. These two spots are expected to gain pageOf and pageTabs, in that order.
            code.visitFieldInsn(Opcodes.GETSTATIC, TABS, "field_78030_b", "L" + TABS + ";");
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, TABS, "getTabPage", "()I", false);
            code.visitInsn(Opcodes.POP);
            code.visitFieldInsn(Opcodes.GETSTATIC, TABS, "field_78032_a", "[L" + TABS + ";");
            code.visitInsn(Opcodes.ICONST_0);
            code.visitIntInsn(Opcodes.BIPUSH, 12);
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "java/util/Arrays", "copyOfRange", "([Ljava/lang/Object;II)[Ljava/lang/Object;", false);
            code.visitInsn(Opcodes.POP);
        })));
        assertEquals(List.of("FFDCreativeInventory.displayTab"), hooks(patched, "func_146285_a"));
        assertEquals(List.of("FFDCreativeInventory.pageOf", "FFDCreativeInventory.pageTabs"), hooks(patched, "func_73863_a"));
        load(gui, patched);

        // A class the transformer does not handle, even one with the same banner method, comes
        // back as the same array on the client.
        byte[] other = make("net/minecraft/item/ItemSword", "java/lang/Object", new Method("func_150895_a", "(L" + TABS + ";Lnet/minecraft/util/NonNullList;)V"));
        assertSame(other, run("net/minecraft/item/ItemSword", other));
        // The handler's side is shared state, so it is set back to server, as this test first set
        // it.
        FMLCommonHandler.instance().setSide(Side.SERVER);
    }
}
