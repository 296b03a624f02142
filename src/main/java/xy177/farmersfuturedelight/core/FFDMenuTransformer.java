/*
 * Rewrites client GUI and client-start classes while they load, sending rendering, world-creation
 * and respawn steps into static hooks. transform first filters on the class name and the client
 * side. It then parses the bytes into a ClassNode and runs every method through a series of
 * independent name-matched patches. These patches retarget existing calls, insert calls before
 * returns or next to chosen calls, or prepend a guard whose hook can skip the original body. When
 * no patch fires, the original bytes are returned untouched; otherwise the tree is written back
 * with COMPUTE_MAXS and the frames already present.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/** Minimal menu bytecode hooks. */
public final class FFDMenuTransformer implements IClassTransformer {
    /**
     * Default owner both for retargeted calls and for the prepended guard hooks; patches aimed at
     * other hook classes name their owner inline.
     */
    private static final String HOOK = "xy177/farmersfuturedelight/client/FFDModernMenus";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // A null array is passed straight back, so nothing below has to parse it.
        if (bytes == null) return null;
        // The transformed name is preferred so the checks below can compare against net.minecraft
        // names; name is the fallback when it is null.
        String target = transformedName == null ? name : transformedName;
        // Everything under the gui package counts as a menu except the inventory subpackage. For
        // example, net.minecraft.client.gui.GuiOptions is a menu but
        // net.minecraft.client.gui.inventory.GuiChest is not. GuiMainMenu, GuiSlot and
        // GuiCreateWorld already match this prefix, so only Minecraft and NetHandlerPlayClient
        // need the extra checks that follow.
        boolean menuClass = target.startsWith("net.minecraft.client.gui.") && !target.contains(".inventory.");
        if (!menuClass
                && !target.equals("net.minecraft.client.gui.GuiMainMenu")
                && !target.equals("net.minecraft.client.gui.GuiSlot")
                && !target.equals("net.minecraft.client.gui.GuiCreateWorld")
                && !target.equals("net.minecraft.client.Minecraft")
                && !target.equals("net.minecraft.client.network.NetHandlerPlayClient")) return bytes;
        // The side check comes after the cheap name filter, so most classes never reach it.
        if (!FMLLaunchHandler.side().isClient()) return bytes;
        ClassNode node = new ClassNode();
        ClassReader reader = new ClassReader(bytes);
        // Flags 0 keep the existing stack-map frames. This matters because the writer below does
        // not recompute frames, and the F_SAME frame added later depends on the surrounding frames
        // being intact.
        reader.accept(node, 0);
        boolean changed = false;

        // Every method is tested against every block below, so one method can receive several
        // patches in a single pass.
        for (MethodNode method : node.methods) {
            // In the list's drawScreen, only Tessellator draw calls that come after the second
            // overlayBackground call are redirected, and at most two of them. Example sequence:
            // overlay, draw, overlay, draw, draw, draw gives this result: the first draw is left
            // alone, the next two go to listFade, and the last one is left alone.
            if (target.endsWith("GuiSlot") && (method.name.equals("drawScreen") || method.name.equals("func_148128_a"))) {
                int overlays = 0, fades = 0;
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode)) continue;
                    MethodInsnNode call = (MethodInsnNode) instruction;
                    if (call.name.equals("overlayBackground") || call.name.equals("func_148136_c")) {
                        overlays++;
                    }
                    if (overlays >= 2 && fades < 2
                            && call.owner.equals("net/minecraft/client/renderer/Tessellator")
                            && (call.name.equals("draw") || call.name.equals("func_78381_a"))) {
                        // 184 equals Opcodes.INVOKESTATIC. The Tessellator receiver already on the
                        // stack becomes the hook's only argument, so the stack shape is unchanged.
                        call.setOpcode(184);
                        call.owner = HOOK;
                        call.name = "listFade";
                        call.desc = "(Lnet/minecraft/client/renderer/Tessellator;)V";
                        call.itf = false;
                        fades++;
                        changed = true;
                    }
                }
            }

            // Every RETURN in this method gets a call to recreate with this and the method's first
            // argument. The call is placed before the return, so it runs after the original body
            // has finished.
            if (target.endsWith("GuiCreateWorld")
                    && (method.name.equals("recreateFromExistingWorld") || method.name.equals("func_146318_a"))) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (instruction.getOpcode() != Opcodes.RETURN) continue;
                    // A fresh list is built for each return, because instruction nodes cannot
                    // belong to two places in a method.
                    InsnList copy = new InsnList();
                    copy.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    copy.add(new VarInsnNode(Opcodes.ALOAD, 1));
                    copy.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                            "xy177/farmersfuturedelight/client/FFDWorldCreation", "recreate",
                            "(Lnet/minecraft/client/gui/GuiCreateWorld;Lnet/minecraft/world/storage/WorldInfo;)V",
                            false));
                    method.instructions.insertBefore(instruction, copy);
                    changed = true;
                }
            }

            // After the thread-check call in handleRespawn, the packet in local 1 is handed to
            // changeDimension. Inserting after the call means the hook runs only once that call
            // has returned.
            if (target.equals("net.minecraft.client.network.NetHandlerPlayClient")
                    && (method.name.equals("handleRespawn") || method.name.equals("func_147280_a"))) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode)) continue;
                    MethodInsnNode call = (MethodInsnNode) instruction;
                    if (call.owner.equals("net/minecraft/network/PacketThreadUtil")
                            && (call.name.equals("checkThreadAndEnqueue") || call.name.equals("func_180031_a"))) {
                        InsnList track = new InsnList();
                        track.add(new VarInsnNode(Opcodes.ALOAD, 1));
                        track.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                                "xy177/farmersfuturedelight/client/FFDMenuTransitions",
                                "changeDimension", "(Lnet/minecraft/network/play/server/SPacketRespawn;)V",
                                false));
                        method.instructions.insert(call, track);
                        changed = true;
                    }
                }
            }

            // Each ResourceLocation about to be bound is passed through vignette. The hook takes
            // the location on top of the stack and returns one, so it can replace the texture
            // while the TextureManager receiver below it is left alone.
            if (target.endsWith("GuiWinGame")
                    && (method.name.equals("drawScreen") || method.name.equals("func_73863_a"))) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode)) continue;
                    MethodInsnNode call = (MethodInsnNode) instruction;
                    if (call.owner.equals("net/minecraft/client/renderer/texture/TextureManager")
                            && (call.name.equals("bindTexture") || call.name.equals("func_110577_a"))) {
                        method.instructions.insertBefore(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                                "xy177/farmersfuturedelight/client/FFDMenuTransitions",
                                "vignette", "(Lnet/minecraft/util/ResourceLocation;)Lnet/minecraft/util/ResourceLocation;",
                                false));
                        changed = true;
                    }
                }
            }

            // GuiWinGame and GuiCreateWorld also match menuClass, so they are excluded here by
            // name. Only the exact INVOKEVIRTUAL form with this descriptor is retargeted.
            if (menuClass && !target.endsWith("GuiCreateWorld") && !target.endsWith("GuiWinGame")
                    && (method.name.equals("drawScreen") || method.name.equals("func_73863_a"))) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode)) continue;
                    MethodInsnNode call = (MethodInsnNode) instruction;
                    if ((call.name.equals("drawCenteredString") || call.name.equals("func_73732_a"))
                            && call.desc.equals("(Lnet/minecraft/client/gui/FontRenderer;Ljava/lang/String;III)V")
                            && call.getOpcode() == Opcodes.INVOKEVIRTUAL) {
                        // The virtual call's receiver becomes the static hook's first parameter.
                        // For this reason the new descriptor prepends a GuiScreen to the original
                        // five arguments.
                        call.setOpcode(Opcodes.INVOKESTATIC);
                        call.owner = HOOK;
                        call.name = "drawTitle";
                        call.desc = "(Lnet/minecraft/client/gui/GuiScreen;Lnet/minecraft/client/gui/FontRenderer;Ljava/lang/String;III)V";
                        call.itf = false;
                        changed = true;
                    }
                }
            }

            // Any method of GuiCreateWorld is scanned, not only one by name.
            if (target.equals("net.minecraft.client.gui.GuiCreateWorld")) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode)) continue;
                    MethodInsnNode call = (MethodInsnNode) instruction;
                    if ((call.name.equals("launchIntegratedServer") || call.name.equals("func_71371_a"))
                            && call.desc.equals("(Ljava/lang/String;Ljava/lang/String;Lnet/minecraft/world/WorldSettings;)V")) {
                        // The stack before the call holds the Minecraft receiver, two Strings and
                        // a WorldSettings. ALOAD 0 pushes this on top of them, so the static
                        // launch receives (Minecraft, String, String, WorldSettings,
                        // GuiCreateWorld).
                        method.instructions.insertBefore(call, new VarInsnNode(Opcodes.ALOAD, 0));
                        call.setOpcode(Opcodes.INVOKESTATIC);
                        call.owner = "xy177/farmersfuturedelight/client/FFDWorldCreation";
                        call.name = "launch";
                        call.desc = "(Lnet/minecraft/client/Minecraft;Ljava/lang/String;Ljava/lang/String;Lnet/minecraft/world/WorldSettings;Lnet/minecraft/client/gui/GuiCreateWorld;)V";
                        call.itf = false;
                        changed = true;
                    }
                }
            }

            if (target.equals("net.minecraft.client.Minecraft")
                    && (method.name.equals("launchIntegratedServer") || method.name.equals("func_71371_a"))) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode)) continue;
                    MethodInsnNode call = (MethodInsnNode) instruction;
                    // The usual NEW/DUP sequence leaves one WorldInfo reference on the stack after
                    // <init>. prepare consumes that reference and returns the one the following
                    // code keeps.
                    if (call.owner.equals("net/minecraft/world/storage/WorldInfo") && call.name.equals("<init>")
                            && call.desc.equals("(Lnet/minecraft/world/WorldSettings;Ljava/lang/String;)V")) {
                        InsnList hookInfo = new InsnList();
                        hookInfo.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                                "xy177/farmersfuturedelight/client/FFDWorldCreation", "prepare",
                                "(Lnet/minecraft/world/storage/WorldInfo;)Lnet/minecraft/world/storage/WorldInfo;",
                                false));
                        method.instructions.insert(call, hookInfo);
                        changed = true;
                    }
                    if (call.owner.equals("java/lang/Thread") && call.name.equals("sleep") && call.desc.equals("(J)V")) {
                        // The wait loop's sleep. The hook takes the same long and throws the same
                        // InterruptedException, so the stack and the catch around it stay as they were.
                        call.owner = "xy177/farmersfuturedelight/client/FFDLoadingScreens";
                        // The opcode and descriptor stay as they are, because Thread.sleep is
                        // already a static (J)V call.
                        call.name = "renderWhileWaiting";
                        changed = true;
                    }
                    if ((call.name.equals("serverIsInRunLoop") || call.name.equals("func_71200_ad"))
                            && call.getNext() instanceof JumpInsnNode) {
                        // The loop waits until the server runs; its exit jump leads past the loop.
                        // The hook goes before the first instruction there, after the label's frame.
                        AbstractInsnNode exit = ((JumpInsnNode) call.getNext()).label;
                        while (exit.getOpcode() < 0) exit = exit.getNext();
                        method.instructions.insertBefore(exit, new MethodInsnNode(Opcodes.INVOKESTATIC,
                                "xy177/farmersfuturedelight/client/FFDLoadingScreens", "finish", "()V", false));
                        changed = true;
                    }
                }
            }

            // At most one guard hook is chosen per method. The two if-chains below test class-name
            // suffixes that cannot both match the same class.
            String hook = null, descriptor = null, hookOwner = HOOK;
            if (target.endsWith("GuiCreateWorld")
                    && (method.name.equals("drawScreen") || method.name.equals("func_73863_a"))
                    && method.desc.equals("(IIF)V")) {
                hook = "draw";
                hookOwner = "xy177/farmersfuturedelight/client/FFDWorldCreation";
                descriptor = "(Lnet/minecraft/client/gui/GuiCreateWorld;IIF)Z";
            } else if (target.endsWith("GuiWinGame")
                    && (method.name.equals("drawWinGameScreen") || method.name.equals("func_146575_b"))) {
                hook = "credits";
                hookOwner = "xy177/farmersfuturedelight/client/FFDMenuTransitions";
                descriptor = "(Lnet/minecraft/client/gui/GuiWinGame;)Z";
            }
            if (target.endsWith("GuiScreen") && (method.name.equals("drawWorldBackground")
                    || method.name.equals("func_146270_b") || method.name.equals("drawBackground")
                    || method.name.equals("func_146278_c")) && method.desc.equals("(I)V")) {
                // The int argument of these (I)V methods is not forwarded; the hook receives only
                // the screen.
                hook = "background";
                descriptor = "(Lnet/minecraft/client/gui/GuiScreen;)Z";
            } else if (target.endsWith("GuiMainMenu")
                    && (method.name.equals("renderSkybox") || method.name.equals("func_73971_c"))) {
                hook = "titleBackground"; descriptor = "(Lnet/minecraft/client/gui/GuiScreen;)Z";
            } else if (target.endsWith("GuiSlot") && method.name.equals("drawContainerBackground")) {
                hook = "listBackground"; descriptor = "(Lnet/minecraft/client/gui/GuiSlot;)Z";
            } else if (target.endsWith("GuiSlot")
                    && (method.name.equals("overlayBackground") || method.name.equals("func_148136_c"))) {
                hook = "listOverlay"; descriptor = "(Lnet/minecraft/client/gui/GuiSlot;IIII)Z";
            }
            // Methods with no guard hook skip the entry code below.
            if (hook == null) continue;

            // Call the hook first; if it returns true, skip the original method body.
            InsnList entry = new InsnList();
            // Every guard hook receives this as its first argument.
            entry.add(new VarInsnNode(Opcodes.ALOAD, 0));
            // draw also forwards the (IIF) arguments from locals 1, 2 and 3, matching its
            // descriptor.
            if (hook.equals("draw")) {
                entry.add(new VarInsnNode(Opcodes.ILOAD, 1));
                entry.add(new VarInsnNode(Opcodes.ILOAD, 2));
                entry.add(new VarInsnNode(Opcodes.FLOAD, 3));
            }
            // listOverlay forwards four int arguments from locals 1 to 4, matching
            // (GuiSlot;IIII)Z.
            if (hook.equals("listOverlay")) for (int i = 1; i <= 4; i++) entry.add(new VarInsnNode(Opcodes.ILOAD, i));
            entry.add(new MethodInsnNode(Opcodes.INVOKESTATIC, hookOwner, hook, descriptor, false));
            LabelNode original = new LabelNode();
            // A hook result of 0 jumps to the original body. Any other result falls through to a
            // void RETURN, so this guard only suits methods that return void.
            entry.add(new JumpInsnNode(Opcodes.IFEQ, original));
            entry.add(new InsnNode(Opcodes.RETURN));
            entry.add(original);
            // The jump target needs a frame because frames are not recomputed. At method entry the
            // locals are just the parameters and the stack is empty, so F_SAME matches the
            // implicit initial frame.
            entry.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
            // insert with no anchor puts the list at the very start of the method.
            method.instructions.insert(entry);
            changed = true;
        }
        // Unpatched classes keep their original bytes and skip re-serialization.
        if (!changed) return bytes;
        // COMPUTE_MAXS recomputes the max stack and locals; hooks such as draw push up to four
        // extra values. Frames are not computed, which is why frames were kept on read and added
        // by hand above.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }
}
