/*
 * Package-private static patches, each taking a parsed ClassNode and editing it in place;
 * serializing the class is left to whoever calls them. redstone adds an interface, wraps
 * getActualState through a renamed copy, replaces getWeakPower, and prepends hooks to breakBlock
 * and neighborChanged. fishing and containerLoot prepend one call each. item filters each returned
 * value of four methods through a hook, and knockBack replaces its whole body with one forwarding
 * call.
 */
package xy177.farmersfuturedelight.core;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class FFDNetherUpdateTransformer {
    /**
     * Default hook owner for the item and knockBack patches; the other patches name their owners
     * inline.
     */
    private static final String HOOKS = "xy177/farmersfuturedelight/common/FFDNetherUpdateGameplay";

    private FFDNetherUpdateTransformer() {}

    /**
     * Builds an InsnList holding the given nodes in argument order.
     */
    private static InsnList list(AbstractInsnNode... instructions) {
        InsnList result = new InsnList();
        for (AbstractInsnNode instruction : instructions) result.add(instruction);
        return result;
    }

    /**
     * The interface is added before any method is checked, and it stays on the node even when the
     * exception at the end is thrown.
     */
    static void redstone(ClassNode node) {
        String hooks = "xy177/farmersfuturedelight/common/FFDRedstoneWire";
        node.interfaces.add("xy177/farmersfuturedelight/core/FFDRedstoneAccess");
        MethodNode wrapper = null;
        for (MethodNode method : node.methods) {
            if ((method.name.equals("getActualState") || method.name.equals("func_176221_a"))
                    && method.desc.equals("(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/block/state/IBlockState;")) {
                // Rename the original and add a wrapper that passes its result through the hook.
                wrapper = new MethodNode(Opcodes.ACC_PUBLIC, method.name, method.desc, null, null);
                // The wrapper was built with the original name before this rename. That way it
                // takes the original slot, while the INVOKEVIRTUAL below reads the new name.
                method.name = "ffd$getWireState";
                // Stack trace of the wrapper: this plus three arguments go into the renamed
                // method, which leaves an IBlockState. Locals 2 and 3 are then pushed, so actual
                // sees (IBlockState, IBlockAccess, BlockPos), matching the shared descriptor, and
                // its result is returned.
                wrapper.instructions.add(list(new VarInsnNode(Opcodes.ALOAD,0), new VarInsnNode(Opcodes.ALOAD,1),
                        new VarInsnNode(Opcodes.ALOAD,2), new VarInsnNode(Opcodes.ALOAD,3),
                        new MethodInsnNode(Opcodes.INVOKEVIRTUAL, node.name, method.name, method.desc, false),
                        new VarInsnNode(Opcodes.ALOAD,2), new VarInsnNode(Opcodes.ALOAD,3),
                        new MethodInsnNode(Opcodes.INVOKESTATIC, hooks, "actual", method.desc, false),
                        new InsnNode(Opcodes.ARETURN)));
            } else if ((method.name.equals("getWeakPower") || method.name.equals("func_180656_a"))
                    && method.desc.equals("(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/EnumFacing;)I")) {
                // Instructions, handlers and local-variable entries are all cleared, so no
                // leftover reference to removed labels remains. The new body forwards this and the
                // four arguments to power and returns its int.
                method.instructions.clear(); method.tryCatchBlocks.clear();
                if (method.localVariables != null) method.localVariables.clear();
                method.instructions.add(list(new VarInsnNode(Opcodes.ALOAD,0), new VarInsnNode(Opcodes.ALOAD,1),
                        new VarInsnNode(Opcodes.ALOAD,2), new VarInsnNode(Opcodes.ALOAD,3), new VarInsnNode(Opcodes.ALOAD,4),
                        new MethodInsnNode(Opcodes.INVOKESTATIC, hooks, "power", "(Lnet/minecraft/block/BlockRedstoneWire;Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/EnumFacing;)I", false),
                        new InsnNode(Opcodes.IRETURN)));
            } else if ((method.name.equals("breakBlock") || method.name.equals("func_180663_b"))
                    && method.desc.equals("(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/state/IBlockState;)V")) {
                // removed(world, pos) runs first, from locals 1 and 2, and the original breakBlock
                // body follows.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD,1), new VarInsnNode(Opcodes.ALOAD,2),
                        new MethodInsnNode(Opcodes.INVOKESTATIC, hooks, "removed", "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)V", false)));
            } else if ((method.name.equals("neighborChanged") || method.name.equals("func_189540_a"))
                    && method.desc.equals("(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/Block;Lnet/minecraft/util/math/BlockPos;)V")) {
                // Local 1 is the state, so locals 2 and 3 hold the World and BlockPos passed to
                // changed before the original body.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD,2), new VarInsnNode(Opcodes.ALOAD,3),
                        new MethodInsnNode(Opcodes.INVOKESTATIC, hooks, "changed", "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)V", false)));
            }
        }
        // Only the getActualState method is required; any of the other three methods that is
        // missing is simply not patched.
        if (wrapper == null) throw new IllegalStateException("Missing redstone connections method");
        // The wrapper is added after the loop, because adding to node.methods inside the for-each
        // would break the iteration.
        node.methods.add(wrapper);
    }

    static void fishing(ClassNode node) {
        for (MethodNode method : node.methods) {
            // update(this) is prepended to the no-argument onUpdate, so it runs at the start of
            // every call.
            if ((method.name.equals("onUpdate") || method.name.equals("func_70071_h_")) && method.desc.equals("()V")) {
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD,0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                        "xy177/farmersfuturedelight/common/FFDFishing", "update", "(Lnet/minecraft/entity/projectile/EntityFishHook;)V", false)));
            }
        }
    }

    static void item(ClassNode node) {
        for (MethodNode method : node.methods) {
            String hook = null, descriptor = null;
            InsnList arguments = new InsnList();
            // IRETURN covers both the int and the boolean methods, since both return with it; only
            // destroySpeed switches to FRETURN.
            int opcode = Opcodes.IRETURN;
            if ((method.name.equals("getDestroySpeed") || method.name.equals("func_150893_a"))
                    && method.desc.equals("(Lnet/minecraft/item/ItemStack;Lnet/minecraft/block/state/IBlockState;)F")) {
                hook = "destroySpeed";
                descriptor = "(FLnet/minecraft/item/ItemStack;Lnet/minecraft/block/state/IBlockState;)F";
                // Each hook takes the value being returned first and then the pushed arguments.
                // Example for destroySpeed: the stack goes from [float] to [float, ItemStack,
                // IBlockState], and the hook leaves [float] for FRETURN.
                arguments.add(new VarInsnNode(Opcodes.ALOAD,1)); arguments.add(new VarInsnNode(Opcodes.ALOAD,2));
                opcode = Opcodes.FRETURN;
            } else if (method.name.equals("canApplyAtEnchantingTable")) {
                hook = "canEnchant";
                descriptor = "(ZLnet/minecraft/item/ItemStack;Lnet/minecraft/enchantment/Enchantment;)Z";
                arguments.add(new VarInsnNode(Opcodes.ALOAD,1)); arguments.add(new VarInsnNode(Opcodes.ALOAD,2));
            } else if ((method.name.equals("getItemEnchantability") || method.name.equals("func_77619_b"))
                    && method.desc.equals("()I")) {
                hook = "enchantability";
                descriptor = "(ILnet/minecraft/item/Item;)I";
                arguments.add(new VarInsnNode(Opcodes.ALOAD,0));
            } else if ((method.name.equals("onBlockDestroyed") || method.name.equals("func_179218_a"))
                    && method.desc.endsWith("Lnet/minecraft/entity/EntityLivingBase;)Z")) {
                hook = "destroyed";
                descriptor = "(ZLnet/minecraft/item/ItemStack;Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/entity/EntityLivingBase;)Z";
                arguments.add(new VarInsnNode(Opcodes.ALOAD,1)); arguments.add(new VarInsnNode(Opcodes.ALOAD,3));
                arguments.add(new VarInsnNode(Opcodes.ALOAD,5));
            }
            if (hook == null) continue;
            // Pass every returned value through the hook before it leaves the method.
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Every return instruction of the matching kind is patched, so a method with three
                // IRETURNs gets three hook calls.
                if (instruction.getOpcode() != opcode) continue;
                InsnList call = new InsnList();
                // Each return gets cloned arguments, because a node can belong to only one list;
                // clone(null) is enough since these nodes reference no labels.
                for (AbstractInsnNode argument : arguments.toArray()) call.add(argument.clone(null));
                call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook, descriptor, false));
                method.instructions.insertBefore(instruction, call);
            }
        }
    }

    static void containerLoot(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (method.desc.equals("(Lnet/minecraft/entity/player/EntityPlayer;)V")
                    && (method.name.equals("fillWithLoot") || method.name.equals("func_184281_d"))) {
                InsnList call = new InsnList();
                call.add(new VarInsnNode(Opcodes.ALOAD,0)); call.add(new VarInsnNode(Opcodes.ALOAD,1));
                call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "xy177/farmersfuturedelight/common/FFDAdvancementEvents", "containerLoot", "(Lnet/minecraft/tileentity/TileEntityLockableLoot;Lnet/minecraft/entity/player/EntityPlayer;)V", false));
                // containerLoot(this, player) is prepended, so it runs before the original
                // fillWithLoot body.
                method.instructions.insert(call);
            }
        }
    }

    static void knockBack(ClassNode node) {
        for (MethodNode method : node.methods) {
            if ((method.name.equals("knockBack") || method.name.equals("func_70653_a"))
                    && method.desc.equals("(Lnet/minecraft/entity/Entity;FDD)V")) {
                // The whole body is replaced; clearing handlers and local variables avoids
                // references to removed labels.
                method.instructions.clear(); method.tryCatchBlocks.clear();
                if (method.localVariables != null) method.localVariables.clear();
                method.instructions.add(new VarInsnNode(Opcodes.ALOAD,0));
                method.instructions.add(new VarInsnNode(Opcodes.ALOAD,1));
                method.instructions.add(new VarInsnNode(Opcodes.FLOAD,2));
                // The float in slot 2 takes one slot, but each double takes two. The doubles
                // therefore load from 3 and 5, not from 3 and 4.
                method.instructions.add(new VarInsnNode(Opcodes.DLOAD,3));
                method.instructions.add(new VarInsnNode(Opcodes.DLOAD,5));
                method.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "knockBack", "(Lnet/minecraft/entity/EntityLivingBase;Lnet/minecraft/entity/Entity;FDD)V", false));
                method.instructions.add(new InsnNode(Opcodes.RETURN));
            }
        }
    }
}
