/*
 * Rewrites the bytecode of five specific classes, and only on the client, so that creative-menu
 * data passes through static methods of FFDCreativeInventory and FFDDeferredCreativeTab. transform
 * parses a matching class into a tree and walks every method. In each one it either inserts a
 * static call before a return instruction or retargets an existing call, and one modified flag
 * records whether anything changed. Each inserted call takes the value about to be returned, plus
 * the receiver or a parameter, and leaves a value of the same type, so the surrounding code keeps
 * its stack shape. A class that nothing matched comes back as its original byte array.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Client-side transformer that routes creative tab pages, labels, icons, tooltips and item lists of
 * CreativeTabs, Item, ItemBanner, GuiContainerCreative and the FFD creative tab through
 * FFDCreativeInventory.
 */
public final class FFDCreativeInventoryTransformer implements IClassTransformer {
    /**
     * Internal, slash-separated name of the hook class that every injected INVOKESTATIC targets.
     */
    private static final String HOOK = "xy177/farmersfuturedelight/client/FFDCreativeInventory";
    private static final String TAB = "net/minecraft/creativetab/CreativeTabs";
    private static final String LIST = "net/minecraft/util/NonNullList";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        // Matching uses transformedName when it is present and otherwise name, so the dotted class
        // names below are compared against whichever one is given.
        String current = transformedName == null ? name : transformedName;
        boolean tabs = "net.minecraft.creativetab.CreativeTabs".equals(current);
        boolean item = "net.minecraft.item.Item".equals(current);
        boolean banner = "net.minecraft.item.ItemBanner".equals(current);
        boolean dedicatedTab = "xy177.farmersfuturedelight.common.FFDCreativeTab".equals(current);
        boolean gui = "net.minecraft.client.gui.inventory.GuiContainerCreative".equals(current);
        if (!tabs && !item && !banner && !dedicatedTab && !gui) {
            return bytes;
        }
        // When not on the client, even the five matching classes are returned unchanged.
        if (!FMLLaunchHandler.side().isClient()) {
            return bytes;
        }

        ClassReader reader = new ClassReader(bytes);
        ClassNode node = new ClassNode();
        // Flags 0 keep the full class in the tree, and the same reader is handed to the writer
        // below.
        reader.accept(node, 0);
        boolean modified = false;

        for (MethodNode method : node.methods) {
            // Either method name is accepted, together with the exact descriptor of the (tab,
            // list) sub-item method.
            if (banner && ("getSubItems".equals(method.name) || "func_150895_a".equals(method.name))
                    && "(Lnet/minecraft/creativetab/CreativeTabs;Lnet/minecraft/util/NonNullList;)V".equals(method.desc)) {
                InsnList insert = new InsnList();
                // Slot 0 is this, so slots 1 and 2 are the tab and the output list. Inserting at
                // the head of the method runs addOminousBanner before the original body fills the
                // list.
                insert.add(new VarInsnNode(Opcodes.ALOAD, 1));
                insert.add(new VarInsnNode(Opcodes.ALOAD, 2));
                insert.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "addOminousBanner",
                        "(Lnet/minecraft/creativetab/CreativeTabs;Lnet/minecraft/util/NonNullList;)V", false));
                method.instructions.insert(insert);
                modified = true;
            }

            // Iterates over a snapshot array, so instructions inserted during the loop are never
            // visited and cannot cause a second insertion.
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                // At each ARETURN of getCreativeTabs, the array already on the stack is passed to
                // registeredItemTabs and its result is returned instead; a method with two return
                // points gets two calls.
                if (item && insn.getOpcode() == Opcodes.ARETURN
                        && "getCreativeTabs".equals(method.name)
                        && "()[Lnet/minecraft/creativetab/CreativeTabs;".equals(method.desc)) {
                    method.instructions.insertBefore(insn, new MethodInsnNode(Opcodes.INVOKESTATIC,
                            "xy177/farmersfuturedelight/common/FFDDeferredCreativeTab", "registeredItemTabs",
                            "([Lnet/minecraft/creativetab/CreativeTabs;)[Lnet/minecraft/creativetab/CreativeTabs;", false));
                    modified = true;
                }

                if (gui && insn instanceof MethodInsnNode) {
                    MethodInsnNode call = (MethodInsnNode) insn;
                    // The virtual tab.getTabPage() becomes the static pageOf(tab). The tab
                    // reference already on the stack turns into the sole argument, so no loads are
                    // needed, and this applies to such calls in every GuiContainerCreative method.
                    if (TAB.equals(call.owner) && "getTabPage".equals(call.name) && "()I".equals(call.desc)) {
                        call.setOpcode(Opcodes.INVOKESTATIC);
                        call.owner = HOOK;
                        call.name = "pageOf";
                        call.desc = "(Lnet/minecraft/creativetab/CreativeTabs;)I";
                        modified = true;
                    }

                    // Only inside the tooltip method: right after Item.getCreativeTab leaves a tab
                    // on the stack, slot 1 is loaded as the ItemStack and displayTab(tab, stack)
                    // supplies the tab used from there on.
                    if ("net/minecraft/item/Item".equals(call.owner)
                            && ("getCreativeTab".equals(call.name) || "func_77640_w".equals(call.name))
                            && ("renderToolTip".equals(method.name) || "func_146285_a".equals(method.name))) {
                        InsnList insert = new InsnList();
                        insert.add(new VarInsnNode(Opcodes.ALOAD, 1));
                        insert.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "displayTab",
                                "(Lnet/minecraft/creativetab/CreativeTabs;Lnet/minecraft/item/ItemStack;)"
                                        + "Lnet/minecraft/creativetab/CreativeTabs;", false));
                        method.instructions.insert(insn, insert);
                        modified = true;
                    }

                    // Every Arrays.copyOfRange(Object[], int, int) call in the GUI is redirected
                    // to pageTabs with an identical descriptor, so the array and both bounds
                    // already on the stack become its arguments.
                    if ("java/util/Arrays".equals(call.owner) && "copyOfRange".equals(call.name)
                            && "([Ljava/lang/Object;II)[Ljava/lang/Object;".equals(call.desc)) {
                        call.owner = HOOK;
                        call.name = "pageTabs";
                        modified = true;
                    }
                }

                // At every void return of the list-filling method in CreativeTabs or the FFD tab,
                // afterDisplay(this, list) runs after the original body has filled the list.
                if ((tabs || dedicatedTab) && insn.getOpcode() == Opcodes.RETURN
                        && ("displayAllRelevantItems".equals(method.name) || "func_78018_a".equals(method.name))
                        && "(Lnet/minecraft/util/NonNullList;)V".equals(method.desc)) {
                    InsnList insert = new InsnList();
                    insert.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    insert.add(new VarInsnNode(Opcodes.ALOAD, 1));
                    insert.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "afterDisplay",
                            "(Lnet/minecraft/creativetab/CreativeTabs;Lnet/minecraft/util/NonNullList;)V", false));
                    method.instructions.insertBefore(insn, insert);
                    modified = true;
                }

                // Let FFDCreativeInventory adjust each tab's label, icon and page before they are returned.
                if (tabs && insn.getOpcode() == Opcodes.ARETURN
                        && ("getTranslatedTabLabel".equals(method.name) || "func_78024_c".equals(method.name))) {
                    InsnList insert = new InsnList();
                    insert.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    insert.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "tabLabel",
                            "(Ljava/lang/String;Lnet/minecraft/creativetab/CreativeTabs;)Ljava/lang/String;", false));
                    method.instructions.insertBefore(insn, insert);
                    modified = true;
                }

                // Same pattern: the ItemStack about to be returned and this go into tabIcon, whose
                // stack is returned.
                if (tabs && insn.getOpcode() == Opcodes.ARETURN
                        && ("getIconItemStack".equals(method.name) || "func_151244_d".equals(method.name))) {
                    InsnList insert = new InsnList();
                    insert.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    insert.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "tabIcon",
                            "(Lnet/minecraft/item/ItemStack;Lnet/minecraft/creativetab/CreativeTabs;)"
                                    + "Lnet/minecraft/item/ItemStack;", false));
                    method.instructions.insertBefore(insn, insert);
                    modified = true;
                }

                // Only the name getTabPage is checked here; the int about to be returned and this
                // go into tabPage, which supplies the page.
                if (tabs && insn.getOpcode() == Opcodes.IRETURN && "getTabPage".equals(method.name)) {
                    InsnList insert = new InsnList();
                    insert.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    insert.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "tabPage",
                            "(ILnet/minecraft/creativetab/CreativeTabs;)I", false));
                    method.instructions.insertBefore(insn, insert);
                    modified = true;
                }
            }
        }

        // When nothing matched inside the class, the original bytes are returned without
        // rewriting.
        if (!modified) {
            return bytes;
        }
        // Passing the reader lets the writer copy the original constant pool. COMPUTE_MAXS
        // recomputes max stack because the inserted loads push extra operands; for example,
        // tabLabel needs this on the stack alongside the returned String.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }
}
