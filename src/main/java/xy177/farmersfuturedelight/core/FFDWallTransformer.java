/*
 * Rewrites four game classes as they load, using the ASM tree API. The BlockWall and BlockPane
 * connection checks pass their boolean result through the helper's connects. BlockWall also gets a
 * legacy-wall branch for bounds and collision boxes, plus an added ray-trace override. The model
 * lookup in the renderer's renderBlock is filtered through select. RenderGlobal's block-update
 * method first calls refreshStackedWalls. transform picks one patch path per class name; each path
 * uses find to locate its target and load to push arguments, and find throws when a target is
 * absent.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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

/** Routes wall and pane connection checks, wall shapes and world model selection to mod-owned helpers. */
public final class FFDWallTransformer implements IClassTransformer {

    private static final Logger LOGGER = LogManager.getLogger("FFD Wall Core");
    private static final String HOOK = "xy177/farmersfuturedelight/common/block/FFDLegacyWall";
    private static final String MODEL_HOOK = "xy177/farmersfuturedelight/client/model/LegacyWallModels";
    /**
     * Type descriptors that are concatenated into the method descriptors used for lookups and hook
     * calls.
     */
    private static final String STATE = "Lnet/minecraft/block/state/IBlockState;", ACCESS = "Lnet/minecraft/world/IBlockAccess;", WORLD = "Lnet/minecraft/world/World;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;", FACING = "Lnet/minecraft/util/EnumFacing;", BOX = "Lnet/minecraft/util/math/AxisAlignedBB;";
    private static final String MODEL = "Lnet/minecraft/client/renderer/block/model/IBakedModel;";
    private static final String VEC = "Lnet/minecraft/util/math/Vec3d;", TRACE = "Lnet/minecraft/util/math/RayTraceResult;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null) return null;
        String cls = transformedName == null ? name : transformedName;
        boolean wall = "net.minecraft.block.BlockWall".equals(cls);
        boolean pane = "net.minecraft.block.BlockPane".equals(cls);
        boolean renderer = "net.minecraft.client.renderer.BlockRendererDispatcher".equals(cls);
        boolean global = "net.minecraft.client.renderer.RenderGlobal".equals(cls);
        if (!wall && !pane && !renderer && !global) return bytes;

        ClassReader reader = new ClassReader(bytes);
        ClassNode node = new ClassNode();
        // Flags 0 keeps the existing stack map frames, because the writer below does not recompute
        // them.
        reader.accept(node, 0);
        if (renderer) patchRenderer(node);
        else if (global) patchRenderUpdates(node);
        else { patchConnections(node, wall ? "canWallConnectTo" : "canPaneConnectTo"); if (wall) patchWallShape(node); }
        // COMPUTE_MAXS recomputes max stack and locals for the longer methods, but not frames,
        // which is why every inserted label is followed by an explicit F_SAME frame.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        LOGGER.info("Patched {} for scoped wall connections", cls);
        return writer.toByteArray();
    }

    /** Calls refreshStackedWalls at the start of the normal block-update handling. */
    private static void patchRenderUpdates(ClassNode node) {
        String desc = "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/block/state/IBlockState;I)V";
        MethodNode method = find(node, "notifyBlockUpdate", "func_184376_a", desc);
        // Slots 0, 1 and 2 are the RenderGlobal itself, the World and the BlockPos from the
        // descriptor; insert puts the call ahead of all existing code.
        InsnList hook = load(0, 1, 2);
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, MODEL_HOOK, "refreshStackedWalls",
            "(Lnet/minecraft/client/renderer/RenderGlobal;" + WORLD + "" + POS + ")V", false));
        method.instructions.insert(hook);
    }
    private static void patchConnections(ClassNode node, String name) {
        String desc = "(" + ACCESS + "" + POS + "" + FACING + ")Z";
        MethodNode method = find(node, name, name, desc);
        // Iterating over a toArray snapshot lets hooks be inserted without disturbing the loop,
        // and each IRETURN gets its own hook. The original boolean stays on the stack as connects'
        // first argument, so the value actually returned is whatever the helper decides.
        for (AbstractInsnNode insn : method.instructions.toArray()) {
            if (insn.getOpcode() != Opcodes.IRETURN) continue;
            InsnList hook = load(0, 1, 2, 3);
            hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "connects",
                "(ZLnet/minecraft/block/Block;" + ACCESS + "" + POS + "" + FACING + ")Z", false));
            method.instructions.insertBefore(insn, hook);
        }
    }

    /** Lets the helper supply bounds, collision boxes and ray traces for legacy walls. */
    private static void patchWallShape(ClassNode node) {
        String bounds = "(" + STATE + "" + ACCESS + "" + POS + ")" + BOX;
        MethodNode shape = find(node, "getBoundingBox", "func_185496_a", bounds);
        MethodNode collision = find(node, "getCollisionBoundingBox", "func_180646_a", bounds);
        addBoundsHook(shape, false); addBoundsHook(collision, true);
        // Returns early when the helper has added the collision boxes itself.
        MethodNode add = find(node, "addCollisionBoxToList", "func_185477_a",
            "(" + STATE + "" + WORLD + "" + POS + "" + BOX + "Ljava/util/List;Lnet/minecraft/entity/Entity;Z)V");
        // Slots 1 to 5 are state, world, pos, entity box and the output list; the entity and the
        // trailing boolean are not passed on.
        InsnList hook = load(1, 2, 3, 4, 5);
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "addCollisionBoxes",
            "(" + STATE + "" + WORLD + "" + POS + "" + BOX + "Ljava/util/List;)Z", false));
        LabelNode pass = new LabelNode();
        // A zero result jumps past the RETURN into the untouched vanilla code, so a helper
        // returning false leaves the default behaviour in place.
        hook.add(new JumpInsnNode(Opcodes.IFEQ, pass));
        // F_SAME is valid here because the hook sits at method entry with an empty stack and
        // unchanged locals.
        hook.add(new InsnNode(Opcodes.RETURN)); hook.add(pass); hook.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        add.instructions.insert(hook);
        // If the shape method was found under its readable name, the added override uses the
        // readable ray-trace name too; otherwise it uses the SRG name, so it matches the name the
        // superclass method carries in that environment.
        String rayName = "getBoundingBox".equals(shape.name) ? "collisionRayTrace" : "func_180636_a";
        String rayDesc = "(" + STATE + "" + WORLD + "" + POS + "" + VEC + "" + VEC + ")" + TRACE;
        // The added method branches on isLegacyWall(this): when it is true, the helper's result is
        // returned; otherwise the superclass implementation is called.
        MethodNode ray = new MethodNode(Opcodes.ACC_PUBLIC, rayName, rayDesc, null, null);
        LabelNode inherited = new LabelNode();
        ray.instructions.add(load(0)); ray.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
            "isLegacyWall", "(Lnet/minecraft/block/Block;)Z", false));
        ray.instructions.add(new JumpInsnNode(Opcodes.IFEQ, inherited));
        ray.instructions.add(load(1, 2, 3, 4, 5)); ray.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
            HOOK, "rayTrace", rayDesc, false));
        ray.instructions.add(new InsnNode(Opcodes.ARETURN)); ray.instructions.add(inherited);
        ray.instructions.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        ray.instructions.add(load(0, 1, 2, 3, 4, 5));
        // INVOKESPECIAL on the superclass gives the inherited ray trace to blocks the helper does
        // not treat as legacy walls.
        ray.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, node.superName, rayName, rayDesc, false));
        ray.instructions.add(new InsnNode(Opcodes.ARETURN));
        node.methods.add(ray);
    }

    /**
     * Adds a prefix that returns the helper's box for legacy walls. The collision flag becomes the
     * helper's last argument: getBoundingBox passes ICONST_0 (false), and getCollisionBoundingBox
     * passes ICONST_1 (true).
     */
    private static void addBoundsHook(MethodNode method, boolean collision) {
        InsnList hook = load(0);
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "isLegacyWall", "(Lnet/minecraft/block/Block;)Z", false));
        LabelNode pass = new LabelNode();
        hook.add(new JumpInsnNode(Opcodes.IFEQ, pass));
        // Slots 1, 2 and 3 hold state, access and pos, in the same order as the helper's
        // descriptor.
        hook.add(load(1, 2, 3));
        hook.add(new InsnNode(collision ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "bounds",
            "(" + STATE + "" + ACCESS + "" + POS + "Z)" + BOX, false));
        hook.add(new InsnNode(Opcodes.ARETURN)); hook.add(pass); hook.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        method.instructions.insert(hook);
    }

    /** Wraps the model lookup in renderBlock so the helper can pick a model from world context. */
    private static void patchRenderer(ClassNode node) {
        String desc = "(" + STATE + "" + POS + "" + ACCESS + "Lnet/minecraft/client/renderer/BufferBuilder;)Z";
        MethodNode render = find(node, "renderBlock", "func_175018_a", desc);
        for (AbstractInsnNode insn : render.instructions.toArray()) {
            if (!(insn instanceof MethodInsnNode)) continue;
            MethodInsnNode call = (MethodInsnNode) insn;
            if (!node.name.equals(call.owner) || !("(" + STATE + ")" + MODEL).equals(call.desc)
                || !("getModelForState".equals(call.name) || "func_184389_a".equals(call.name))) continue;
            // renderBlock holds state in 1, pos in 2 and access in 3, but select expects model,
            // state, access, pos, so the slots are loaded as 1, 3, 2. The model returned by the
            // matched call is already on the stack, so it becomes select's first argument, and
            // select's result replaces it.
            InsnList hook = load(1, 3, 2);
            hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, MODEL_HOOK, "select",
                "(" + MODEL + "" + STATE + "" + ACCESS + "" + POS + ")" + MODEL, false));
            // Only the first matching lookup is wrapped, and the method returns right after
            // inserting it.
            render.instructions.insert(call, hook);
            return;
        }
        // Reached when no matching model lookup exists, so class loading fails instead of
        // rendering without selection.
        throw new IllegalStateException("Missing world block model selection in " + node.name);
    }
    private static MethodNode find(ClassNode node, String name, String srg, String desc) {
        for (MethodNode method : node.methods)
            if ((name.equals(method.name) || srg.equals(method.name)) && desc.equals(method.desc)) return method;
        throw new IllegalStateException("Missing " + name + " in " + node.name);
    }
    private static InsnList load(int... slots) {
        InsnList list = new InsnList();
        // Only ALOAD is emitted, so every slot passed must hold a reference; primitive arguments
        // such as the collision flag are pushed separately.
        for (int slot : slots) list.add(new VarInsnNode(Opcodes.ALOAD, slot));
        return list;
    }
}
