/*
 * Rewrites a fixed set of common classes so that selected methods pass values or control through
 * static rule hooks. handles filters by internal name. transform parses the class, applies the one
 * patch chosen by name (or the projectile patch for the four projectile classes) and writes it
 * back, returning the bytes untouched for anything else. Most patches use injectReturn, which
 * hands a method's return value, together with chosen locals, to a hook just before each matching
 * return, so the hook's result is what callers receive.
 */
package xy177.farmersfuturedelight.core;

import static org.objectweb.asm.Opcodes.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class FFDBraveryTransformer {
    private static final String ENTITY = "net/minecraft/entity/Entity";
    private static final String WOLF = "net/minecraft/entity/passive/EntityWolf";
    private static final String SLIME = "net/minecraft/block/BlockSlime";
    private static final String ITEM = "net/minecraft/item/Item";
    private static final String SPAWNER = "net/minecraft/block/BlockMobSpawner";
    private static final String STACK = "net/minecraft/item/ItemStack";
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String RARITY = "Lnet/minecraft/item/EnumRarity;";
    private static final String RULES = "xy177/farmersfuturedelight/common/FFDBraveryRules";
    /**
     * Only these exact classes match; subclasses load under their own names and are not patched
     * here.
     */
    private static final Set<String> PROJECTILES = new HashSet<>(Arrays.asList(
        "net/minecraft/entity/projectile/EntityArrow",
        "net/minecraft/entity/projectile/EntityThrowable",
        "net/minecraft/entity/projectile/EntityFireball",
        "net/minecraft/entity/projectile/EntityFishHook"));

    private FFDBraveryTransformer() {}

    static boolean handles(String name) {
        if (name == null) {
            return false;
        }
        // Dotted names are turned into internal form before any comparison.
        String key = name.replace('.', '/');
        return ENTITY.equals(key) || WOLF.equals(key) || SLIME.equals(key) || ITEM.equals(key)
            || STACK.equals(key) || SPAWNER.equals(key) || PROJECTILES.contains(key);
    }

    static byte[] transform(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        String entity = "L" + ENTITY + ";";
        String stack = "L" + STACK + ";";
        switch (node.name) {
            case WOLF: {
                patchWolf(node);
                break;
            }
            case ENTITY: {
                injectReturn(method(node, "getPortalCooldown", "func_82147_ab", "()I"), IRETURN, "portalCooldown", "(I" + entity + ")I", 0);
                injectReturn(method(node, "getMaxInPortalTime", "func_82145_z", "()I"), IRETURN, "portalEntryDelay", "(I" + entity + ")I", 0);
                break;
            }
            case SLIME: {
                MethodNode fall = method(node, "onFallenUpon", "func_180658_a", "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;" + entity + "F)V");
                // The super call is taken to be the first INVOKESPECIAL whose descriptor equals
                // onFallenUpon's own.
                for (AbstractInsnNode insn : fall.instructions.toArray()) if (insn instanceof MethodInsnNode && insn.getOpcode() == INVOKESPECIAL && fall.desc.equals(((MethodInsnNode) insn).desc)) {
                    // Drop the super call and its arguments so no fall damage is applied
                    InsnList skipDamage = new InsnList();
                    // The receiver and the four arguments are all one-slot values: POP drops the
                    // float, the first POP2 drops the entity and position, and the second POP2
                    // drops the world and receiver, leaving the stack as the void call would.
                    skipDamage.add(new InsnNode(POP));
                    skipDamage.add(new InsnNode(POP2));
                    skipDamage.add(new InsnNode(POP2));
                    fall.instructions.insertBefore(insn, skipDamage);
                    fall.instructions.remove(insn);
                    break;
                }
                break;
            }
            case ITEM: {
                String rarity = "Lnet/minecraftforge/common/IRarity;";
                // getForgeRarity has one name under both namings, hence the same string twice;
                // local 1 is the ItemStack parameter.
                injectReturn(method(node, "getForgeRarity", "getForgeRarity", "(" + stack + ")" + rarity), ARETURN, "forgeRarity", "(" + rarity + stack + ")" + rarity, 1);
                break;
            }
            case STACK: {
                // Local 0 is the stack itself, passed after the original rarity.
                injectReturn(method(node, "getRarity", "func_77953_t", "()" + RARITY), ARETURN, "rarity", "(" + RARITY + stack + ")" + RARITY, 0);
                break;
            }
            case SPAWNER: addSpawnerSounds(node); break;
            default:
                if (PROJECTILES.contains(node.name)) {
                    // onUpdate gets one hook call at entry and another before each void return.
                    MethodNode update = method(node, "onUpdate", "func_70071_h_", "()V");
                    InsnList before = new InsnList();
                    before.add(new VarInsnNode(ALOAD, 0));
                    before.add(hook("beforeProjectileTick", "(" + entity + ")V"));
                    update.instructions.insert(before);
                    injectReturn(update, RETURN, "afterProjectileTick", "(" + entity + ")V", 0);
                    break;
                }
                return bytes;
        }
        // The patches add only straight-line code with no new jumps, so the existing frames stay
        // valid; only max stack and locals are recomputed, which also sizes the added spawner
        // method.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    private static void addSpawnerSounds(ClassNode node) {
        String soundType = "Lnet/minecraft/block/SoundType;";
        // Built from scratch, this public method ignores its four arguments and returns the
        // SPAWNER field on every call.
        MethodNode sound = new MethodNode(ACC_PUBLIC, "getSoundType", "(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/entity/Entity;)" + soundType, null, null);
        sound.instructions.add(new FieldInsnNode(GETSTATIC, "xy177/farmersfuturedelight/common/registry/FFDSounds", "SPAWNER", soundType));
        sound.instructions.add(new InsnNode(ARETURN));
        node.methods.add(sound);
    }

    private static void patchWolf(ClassNode node) {
        // Every method is scanned, and calls match by name and descriptor alone, whatever their
        // owner.
        for (MethodNode method : node.methods) for (AbstractInsnNode insn : method.instructions.toArray()) if (insn instanceof MethodInsnNode) {
            MethodInsnNode call = (MethodInsnNode) insn;
            if ("()Z".equals(call.desc) && ("isWolfsFavoriteMeat".equals(call.name) || "func_77845_h".equals(call.name))) {
                // The ItemFood receiver already on the stack becomes the hook's only argument, and
                // the hook's boolean takes the place of the original result.
                method.instructions.set(call, hook("wolfFood", "(Lnet/minecraft/item/ItemFood;)Z"));
            }
        }
    }

    /**
     * Before each instruction with the given opcode, the listed locals are pushed with ALOAD and
     * the hook is called. For value returns, the returned value lies beneath them and becomes the
     * first argument. Each listed local must hold a reference.
     */
    private static void injectReturn(MethodNode method, int opcode, String name, String descriptor, int... locals) {
        for (AbstractInsnNode insn : method.instructions.toArray()) if (insn.getOpcode() == opcode) {
            InsnList instructions = new InsnList();
            for (int local : locals) instructions.add(new VarInsnNode(ALOAD, local));
            instructions.add(hook(name, descriptor));
            method.instructions.insertBefore(insn, instructions);
        }
    }
    private static MethodNode method(ClassNode node, String name, String srg, String descriptor) {
        // Returns the first method that has the exact descriptor and either name; if none matches
        // it throws, so a missing target stops the transform.
        for (MethodNode method : node.methods) if (method.desc.equals(descriptor) && (name.equals(method.name) || srg.equals(method.name))) return method;
        throw new IllegalStateException("Missing method " + node.name + "." + name + descriptor);
    }
    /**
     * Every hook is a static, non-interface method on the rules class.
     */
    private static MethodInsnNode hook(String name, String descriptor) { return new MethodInsnNode(INVOKESTATIC, RULES, name, descriptor, false); }
}
