/*
 * Patches the ToroQuest event handler class as it loads, so that its entity-join handler returns
 * at once for raid or patrol spawns. `transform` passes every other class through unchanged. It
 * then looks for `onEntitySpawn` taking an `EntityJoinWorldEvent` and returning void, and checks
 * that its body reads the village spawn-distance config field. At the head of that method it
 * inserts a call to `FFDRaidCaptains.isToroQuestRaidOrPatrol`. Only the first such method is
 * patched, and success is recorded in a static flag that `isActive` exposes.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;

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
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class FFDToroQuestSpawnTransformer implements IClassTransformer {

    /**
     * Compared against `transformedName`, or against `name` when `transformedName` is null.
     */
    private static final String TARGET = "net.torocraft.toroquest.EventHandlers";
    /**
     * Shared argument prefix: "V" is appended for the handler's descriptor and "Z" for the boolean
     * hook's.
     */
    private static final String JOIN_EVENT = "(Lnet/minecraftforge/event/entity/EntityJoinWorldEvent;)";
    private static final String HOOKS =
            "xy177/farmersfuturedelight/common/raid/FFDRaidCaptains";

    /**
     * Set once patched bytes exist and never cleared; volatile so that `isActive` callers on other
     * threads see the write.
     */
    private static volatile boolean active;

    public static boolean isActive() {
        return active;
    }

    @Override
    public byte[] transform(final String name, final String transformedName,
            final byte[] basicClass) {
        if (basicClass == null
                || !TARGET.equals(transformedName == null ? name : transformedName)) {
            return basicClass;
        }

        ClassReader reader = new ClassReader(basicClass);
        ClassNode node = new ClassNode();
        // Flags 0 keep the existing stack map frames, which the inserted `F_SAME` frame must sit
        // among.
        reader.accept(node, 0);
        for (MethodNode method : node.methods) {
            if (!"onEntitySpawn".equals(method.name)
                    || !(JOIN_EVENT + "V").equals(method.desc)) {
                continue;
            }
            // A handler with this signature but without the config read is left unpatched.
            if (!checksVillageSpawnDistance(method)) {
                continue;
            }
            // Skip the original handler when the spawning entity belongs to a raid or patrol
            LabelNode originalStart = new LabelNode();
            InsnList guard = new InsnList();
            guard.add(new VarInsnNode(Opcodes.ALOAD, 1));
            guard.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                    "isToroQuestRaidOrPatrol", JOIN_EVENT + "Z", false));
            // The hook returns a boolean: 0 jumps past the return into the original body, and any
            // other value returns at once.
            guard.add(new JumpInsnNode(Opcodes.IFEQ, originalStart));
            guard.add(new InsnNode(Opcodes.RETURN));
            guard.add(originalStart);
            // The jump target needs a frame: the same locals as at method entry, with an empty
            // stack.
            guard.add(new FrameNode(
                    Opcodes.F_SAME, 0, null, 0, null));
            // Inserting at the head of the list makes the guard run before any original
            // instruction.
            method.instructions.insert(guard);
            // Passing the reader reuses its constant pool. `COMPUTE_MAXS` recomputes max stack for
            // the pushed argument but does not rebuild frames, hence the explicit frame above.
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            node.accept(writer);
            byte[] patched = writer.toByteArray();
            active = true;
            return patched;
        }
        // With no matching method the original bytes are returned and `active` stays false.
        return basicClass;
    }

    private static boolean checksVillageSpawnDistance(final MethodNode method) {
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (instruction.getOpcode() != Opcodes.GETSTATIC) {
                continue;
            }
            // Every `GETSTATIC` instruction is a `FieldInsnNode`, so this cast holds.
            FieldInsnNode field = (FieldInsnNode) instruction;
            if ("net/torocraft/toroquest/config/ToroQuestConfiguration".equals(field.owner)
                    && "disableMobSpawningNearVillage".equals(field.name)
                    && "I".equals(field.desc)) {
                return true;
            }
        }
        return false;
    }
}
