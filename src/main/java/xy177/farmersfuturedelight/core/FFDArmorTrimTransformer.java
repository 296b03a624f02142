/*
 * Adds armor trim rendering to LayerArmorBase by inserting a call to ArmorTrimRenderer.render
 * right after the layer's last ModelBase render call. transform finds the method with the
 * armor-layer descriptor and locates that render call. It then finds the instructions that loaded
 * the call's eight operands and replays those loads, after the equipment slot, before calling the
 * hook. A class that already calls the hook is returned untouched, and a warning is logged when no
 * method could be patched.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class FFDArmorTrimTransformer implements IClassTransformer {

    private static final String MODEL = "net/minecraft/client/model/ModelBase";
    private static final String SLOT = "Lnet/minecraft/inventory/EntityEquipmentSlot;";
    private static final String RENDER =
            "(Lnet/minecraft/entity/Entity;FFFFFF)V";
    private static final String HOOK =
            "xy177/farmersfuturedelight/client/render/ArmorTrimRenderer";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // When no transformed name is given, the raw name is used instead. Every other class
        // passes through unchanged.
        if (bytes == null || !"net.minecraft.client.renderer.entity.layers.LayerArmorBase"
                .equals(transformedName == null ? name : transformedName)) {
            return bytes;
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);

        for (MethodNode method : node.methods) {
            if (!("(Lnet/minecraft/entity/EntityLivingBase;FFFFFFF" +
                    "Lnet/minecraft/inventory/EntityEquipmentSlot;)V").equals(method.desc)) {
                continue;
            }
            MethodInsnNode last = null;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (!(instruction instanceof MethodInsnNode)) continue;
                MethodInsnNode call = (MethodInsnNode) instruction;
                // An existing hook call means the class was already patched, so the original bytes
                // are returned to avoid injecting twice.
                if (HOOK.equals(call.owner)) return bytes;
                if (MODEL.equals(call.owner) && RENDER.equals(call.desc) &&
                        ("render".equals(call.name) || "func_78088_a".equals(call.name))) {
                    last = call;
                }
            }
            if (last == null) continue;

            // This walks backwards from the render call to find its operands. The six float loads
            // fill indices 7 down to 2, then the entity and the model receiver fill indices 1 and
            // 0. Negative opcodes mark pseudo-instructions and are skipped. Any other instruction
            // stops the walk and leaves index 0 empty.
            AbstractInsnNode cursor = last;
            VarInsnNode[] loads = new VarInsnNode[8];
            for (int i = loads.length - 1; i >= 0; i--) {
                do { cursor = cursor.getPrevious(); }
                while (cursor != null && cursor.getOpcode() < 0);
                if (!(cursor instanceof VarInsnNode) ||
                        cursor.getOpcode() != (i < 2 ? Opcodes.ALOAD : Opcodes.FLOAD)) {
                    break;
                }
                loads[i] = (VarInsnNode) cursor;
            }
            // The operands can be copied only if all eight are simple loads; otherwise this method
            // is skipped.
            if (loads[0] == null) continue;

            InsnList code = new InsnList();
            // Slot 9 is the equipment slot parameter for an instance method with this descriptor:
            // this is at 0, the entity at 1 and the seven floats at 2 to 8.
            code.add(new VarInsnNode(Opcodes.ALOAD, 9));
            for (VarInsnNode instruction : loads) {
                code.add(new VarInsnNode(instruction.getOpcode(), instruction.var));
            }
            code.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "render", "(Lnet/minecraft/" +
                    "inventory/EntityEquipmentSlot;Lnet/minecraft/client/model/ModelBase;" +
                    RENDER.substring(1), false));
            // The new code is inserted after the call, so the hook runs after the base model
            // render with the same model and arguments.
            method.instructions.insert(last, code);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(writer);
            return writer.toByteArray();
        }

        LogManager.getLogger("FFD").warn(
                "No compatible humanoid armor layer for armor trim rendering");
        return bytes;
    }
}
