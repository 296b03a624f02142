/*
 * Rewrites the bytecode of a fixed set of client classes so that chosen methods call static hooks
 * or use altered constants. handles decides by internal class name whether transform should see a
 * class. transform parses the bytes into an ASM tree, applies the one patch chosen by class name,
 * and writes the class back; for any other name it returns the input bytes untouched. Patches find
 * members by either their readable or their SRG name through method and field, both of which throw
 * when nothing matches, and guard supplies the shared early-return prefix.
 */
package xy177.farmersfuturedelight.core;

import static org.objectweb.asm.Opcodes.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class FFDBraveryClientTransformer {
    private static final String MC = "net/minecraft/client/Minecraft";
    private static final String MENU = "net/minecraft/client/gui/GuiMainMenu";
    private static final String WORLDS = "net/minecraft/client/gui/GuiListWorldSelectionEntry";
    private static final String CONTAINER = "net/minecraft/client/gui/inventory/GuiContainer";
    private static final String CREATIVE = "net/minecraft/client/gui/inventory/GuiContainerCreative";
    private static final String BOOK = "net/minecraft/client/gui/recipebook/GuiRecipeBook";
    private static final String BIPED = "net/minecraft/client/model/ModelBiped";
    private static final String BUILTIN_ITEM = "net/minecraft/client/renderer/tileentity/TileEntityItemStackRenderer";
    private static final String SHIELD = "net/minecraft/client/model/ModelShield";
    private static final String RENDER_ITEM = "net/minecraft/client/renderer/RenderItem";
    private static final String BAKED_MODEL = "Lnet/minecraft/client/renderer/block/model/IBakedModel;";
    private static final String STACK = "Lnet/minecraft/item/ItemStack;";
    private static final String RECIPE = "Lnet/minecraft/item/crafting/IRecipe;";
    private static final String TEXT = "Lnet/minecraft/client/gui/GuiTextField;";
    private static final String SLOT = "Lnet/minecraft/inventory/Slot;";
    private static final String CLICK = "Lnet/minecraft/inventory/ClickType;";
    private static final String HOOKS = "xy177/farmersfuturedelight/client/FFDBraveryClient";
    /**
     * Internal names of the classes transform patches; ModelShield is left out because it is only
     * matched as a call owner inside the item renderer.
     */
    private static final Set<String> CLASSES = new HashSet<>(Arrays.asList(
        MC, MENU, WORLDS, CONTAINER, CREATIVE, BOOK, BIPED, BUILTIN_ITEM, RENDER_ITEM));

    private FFDBraveryClientTransformer() {}

    static boolean handles(String name) {
        // Accepts dotted or slash-separated names: "net.minecraft.client.Minecraft" becomes
        // "net/minecraft/client/Minecraft" and matches, while null returns false.
        return name != null && CLASSES.contains(name.replace('.', '/'));
    }

    static byte[] transform(byte[] bytes) {
        ClassNode node = new ClassNode();
        // Flags 0 keep the class's existing stack map frames, which the writer below copies
        // through rather than recomputes.
        new ClassReader(bytes).accept(node, 0);
        switch (node.name) {
            case MC: {
                MethodNode limit = method(node, "getLimitFramerate", "func_90020_K", "()I");
                // The hook runs before each int return on every path, takes the computed limit
                // from the stack, and its result is what gets returned.
                for (AbstractInsnNode insn : limit.instructions.toArray()) if (insn.getOpcode() == IRETURN) limit.instructions.insertBefore(insn, call("limitFramerate", "(I)I"));
                break;
            }
            case MENU: patchSplash(method(node, "drawScreen", "func_73863_a", "(IIF)V")); break;
            case WORLDS: patchRecovery(node); break;
            case CONTAINER: {
                MethodNode screen = method(node, "drawScreen", "func_73863_a", "(IIF)V");
                // Only LDC constants equal to this exact Integer are rewritten, at every
                // occurrence in drawScreen; constants pushed by other instructions or of other
                // types never match.
                for (AbstractInsnNode insn : screen.instructions.toArray()) if (insn instanceof LdcInsnNode && Integer.valueOf(0x80_FF_FF_FF).equals(((LdcInsnNode) insn).cst)) ((LdcInsnNode) insn).cst = 0x48_DF_E6_DB;
                break;
            }
            case CREATIVE: {
                MethodNode click = method(node, "handleMouseClick", "func_184098_a", "(" + SLOT + "II" + CLICK + ")V");
                InsnList throttle = new InsnList();
                // Locals 1 to 4 are the Slot, the two ints and the ClickType of the descriptor,
                // because local 0 is this; a true hook result skips the original click handling.
                throttle.add(new VarInsnNode(ALOAD, 1));
                throttle.add(new VarInsnNode(ILOAD, 2));
                throttle.add(new VarInsnNode(ILOAD, 3));
                throttle.add(new VarInsnNode(ALOAD, 4));
                throttle.add(call("throttleCreativeDrop", "(" + SLOT + "II" + CLICK + ")Z"));
                guard(click, throttle, false);
                break;
            }
            case BOOK: patchRecipeBook(node); break;
            case RENDER_ITEM: {
                MethodNode guiItem = method(node, "renderItemModelIntoGUI", "func_191962_a", "(" + STACK + "II" + BAKED_MODEL + ")V");
                for (AbstractInsnNode insn : guiItem.instructions.toArray()) {
                    if (!(insn instanceof MethodInsnNode)) continue;
                    MethodInsnNode renderCall = (MethodInsnNode) insn;
                    // Matching needs the owner, one of the two names and the exact descriptor, so
                    // other overloads keep their calls.
                    if (RENDER_ITEM.equals(renderCall.owner) && ("renderItem".equals(renderCall.name) || "func_180454_a".equals(renderCall.name)) && ("(" + STACK + BAKED_MODEL + ")V").equals(renderCall.desc)) {
                        // The receiver and the two arguments already on the stack become the three
                        // arguments of the static replacement, so no stack adjustment is needed.
                        guiItem.instructions.set(renderCall, new MethodInsnNode(INVOKESTATIC, "xy177/farmersfuturedelight/client/BundleClientEvents", "renderBundleGuiModel", "(L" + RENDER_ITEM + ";" + STACK + BAKED_MODEL + ")V", false));
                    }
                }
                break;
            }
            case BIPED: {
                MethodNode pose = method(node, "setRotationAngles", "func_78087_a", "(FFFFFFLnet/minecraft/entity/Entity;)V");
                // A separate copy of the hook goes before each void return, so it runs after the
                // vanilla pose on every exit path.
                for (AbstractInsnNode insn : pose.instructions.toArray()) if (insn.getOpcode() == RETURN) {
                    InsnList shield = new InsnList();
                    shield.add(new VarInsnNode(ALOAD, 0));
                    // Local 7 is the Entity parameter, because this takes 0 and the six floats
                    // take 1 to 6.
                    shield.add(new VarInsnNode(ALOAD, 7));
                    shield.add(call("poseShield", "(L" + BIPED + ";Lnet/minecraft/entity/Entity;)V"));
                    pose.instructions.insertBefore(insn, shield);
                }
                break;
            }
            case BUILTIN_ITEM: {
                MethodNode render = method(node, "renderByItem", "func_192838_a", "(" + STACK + "F)V");
                // Only the first no-argument call on ModelShield is replaced; if none exists the
                // method is unchanged, but the class is still rewritten.
                for (AbstractInsnNode insn : render.instructions.toArray())
                    if (insn instanceof MethodInsnNode && SHIELD.equals(((MethodInsnNode) insn).owner) && "()V".equals(((MethodInsnNode) insn).desc)) {
                        // The stack goes from [model] to [model, stack], and local 1 is the
                        // ItemStack parameter.
                        render.instructions.insertBefore(insn, new VarInsnNode(ALOAD, 1));
                        render.instructions.set(insn, call("renderShield", "(L" + SHIELD + ";" + STACK + ")V"));
                        break;
                    }
                break;
            }
            default: return bytes;
        }
        // COMPUTE_MAXS recomputes max stack and locals for the added instructions but does not
        // compute frames, which is why guard adds its own frame.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Only the last GETFIELD of splashText in instruction order gets the hook; if there is no such
     * read, the method stays as it is.
     */
    private static void patchSplash(MethodNode draw) {
        FieldInsnNode lastRead = null;
        for (AbstractInsnNode insn : draw.instructions.toArray()) if (insn instanceof FieldInsnNode && insn.getOpcode() == GETFIELD) {
            FieldInsnNode field = (FieldInsnNode) insn;
            if ("splashText".equals(field.name) || "field_73975_c".equals(field.name)) lastRead = field;
        }
        // Placed right after the read, the hook takes the string off the stack, and its result is
        // what the following code uses.
        if (lastRead != null) draw.instructions.insert(lastRead, call("splash", "(Ljava/lang/String;)Ljava/lang/String;"));
    }

    private static void patchRecovery(ClassNode node) {
        MethodNode join = method(node, "joinWorld", "func_186774_a", "()V");
        String summary = "Lnet/minecraft/world/storage/WorldSummary;";
        String screen = "Lnet/minecraft/client/gui/GuiWorldSelection;";
        InsnList recovery = new InsnList();
        // The prefix pushes this, this.worldSummary and this.worldSelScreen to match
        // openRecovery's three parameters; a true result makes joinWorld return before joining.
        recovery.add(new VarInsnNode(ALOAD, 0));
        recovery.add(new VarInsnNode(ALOAD, 0));
        recovery.add(field(node, "worldSummary", "field_186786_g", summary));
        recovery.add(new VarInsnNode(ALOAD, 0));
        recovery.add(field(node, "worldSelScreen", "field_186785_f", screen));
        recovery.add(call("openRecovery", "(L" + WORLDS + ";" + summary + screen + ")Z"));
        guard(join, recovery, false);
    }

    private static void patchRecipeBook(ClassNode node) {
        // Every method is scanned, so each no-argument call on RecipeBookPage returning an IRecipe
        // gets the hook after it.
        for (MethodNode method : node.methods) for (AbstractInsnNode insn : method.instructions.toArray()) if (insn instanceof MethodInsnNode) {
            MethodInsnNode call = (MethodInsnNode) insn;
            if (("()" + RECIPE).equals(call.desc) && "net/minecraft/client/gui/recipebook/RecipeBookPage".equals(call.owner)) {
                // Copy the returned recipe and pass it to the hook together with the book
                InsnList remember = new InsnList();
                // Stack trace: [recipe] after DUP is [recipe, recipe], after ALOAD 0 is [recipe,
                // recipe, book], after SWAP is [recipe, book, recipe]; the void hook consumes the
                // top two and leaves the original recipe in place.
                remember.add(new InsnNode(DUP));
                remember.add(new VarInsnNode(ALOAD, 0));
                remember.add(new InsnNode(SWAP));
                remember.add(call("rememberRecipe", "(L" + BOOK + ";" + RECIPE + ")V"));
                method.instructions.insert(insn, remember);
            }
        }
        MethodNode key = null;
        // The keyboard handler is the first method whose descriptor is (CI)Z, whatever its name.
        for (MethodNode method : node.methods) if ("(CI)Z".equals(method.desc)) { key = method; break; }
        if (key == null) throw new IllegalStateException("Missing recipe book keyboard handler");
        InsnList repeat = new InsnList();
        repeat.add(new VarInsnNode(ALOAD, 0));
        repeat.add(new VarInsnNode(ALOAD, 0));
        repeat.add(field(node, "searchBar", "field_193962_q", TEXT));
        // Local 2 is the int parameter of (CI)Z; local 1 is the char.
        repeat.add(new VarInsnNode(ILOAD, 2));
        repeat.add(call("repeatRecipe", "(L" + BOOK + ";" + TEXT + "I)Z"));
        guard(key, repeat, true);
    }

    // Prepends the check; if it yields true the method returns early (with true for boolean methods)
    private static void guard(MethodNode method, InsnList check, boolean returnBoolean) {
        LabelNode proceed = new LabelNode();
        // IFEQ pops the boolean left by the check, and zero jumps past the early return into the
        // original body.
        check.add(new JumpInsnNode(IFEQ, proceed));
        if (returnBoolean) check.add(new InsnNode(ICONST_1));
        check.add(new InsnNode(returnBoolean ? IRETURN : RETURN));
        check.add(proceed);
        // The frame at the jump target is needed because frames are not recomputed; F_SAME fits
        // since the prefix sits at method entry, where the locals are just the parameters and the
        // stack is empty once IFEQ has popped.
        check.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        // With no anchor, insert puts the whole prefix ahead of the first existing instruction.
        method.instructions.insert(check);
    }

    private static FieldInsnNode field(ClassNode node, String name, String srg, String descriptor) {
        // The GETFIELD uses the field's actual name in this class, so it works under either
        // naming, but the descriptor must match too.
        return node.fields.stream().filter(field -> descriptor.equals(field.desc) && (name.equals(field.name) || srg.equals(field.name))).findFirst().map(field -> new FieldInsnNode(GETFIELD, node.name, field.name, field.desc)).orElseThrow(() -> new IllegalStateException("Missing field " + node.name + "." + name));
    }

    private static MethodNode method(ClassNode node, String name, String srg, String descriptor) {
        // Returns the first method that has the exact descriptor and either name; if none matches
        // it throws, which aborts the transform.
        for (MethodNode method : node.methods) if (method.desc.equals(descriptor) && (name.equals(method.name) || srg.equals(method.name))) return method;
        throw new IllegalStateException("Missing method " + node.name + "." + name + descriptor);
    }

    private static MethodInsnNode call(String name, String descriptor) { return new MethodInsnNode(INVOKESTATIC, HOOKS, name, descriptor, false); }
}
