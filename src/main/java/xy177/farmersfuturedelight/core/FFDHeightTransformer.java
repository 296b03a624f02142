/*
 * Rewrites vanilla and Forge classes as they load, splicing calls to the mod's static hook classes
 * into the game's own methods. transform takes the class name, passes the bytes through each
 * helper transformer that claims the class, then through at most one case of each of two switches.
 * Each case goes through patch, which parses the bytes into a ClassNode, lets one patcher edit it
 * and writes it back with recomputed maxs. The patchers share small builders (list, call, guard,
 * beforeReturns, wrapReturns, replaceBody, addAccessor) that splice instructions and hand-written
 * stack map frames. repairMixedHeightOverrides runs the World and Chunk height patchers again on a
 * node after mixins are merged, so those patchers are written to leave already patched code alone.
 */
package xy177.farmersfuturedelight.core;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * The plugin's main transformer: hands each class to the helper transformers that handle it, then
 * injects the calls of the hooks that wait for a patch (height bounds, chunk and frustum access,
 * map decorations, crossbow arrows, firework rockets and step sounds).
 */
public final class FFDHeightTransformer implements IClassTransformer {
    /**
     * Owners are internal names with slashes, as bytecode uses them. Every hook named with these
     * owners is called as a static method, so its descriptor has to match exactly the values the
     * splice leaves on the stack.
     */
    private static final String HEIGHT = "xy177/farmersfuturedelight/core/FFDHeightHooks";
    private static final String ARROW_HOOKS = "xy177/farmersfuturedelight/core/FFDCrossbowArrowHooks";
    private static final String FIREWORK_HOOKS = "xy177/farmersfuturedelight/core/FFDFireworkHooks";
    private static final String TRAILS = "xy177/farmersfuturedelight/core/FFDTrailsRules";
    private static final String ARROW = "net/minecraft/entity/projectile/EntityArrow";
    private static final String FIREWORK = "net/minecraft/entity/item/EntityFireworkRocket";
    private static final String CHUNK = "net/minecraft/world/chunk/Chunk";
    /**
     * Descriptor of NBTTagCompound, reused to build the descriptors of the save and load hooks in
     * entityData, mapData and villagerTrades.
     */
    private static final String NBT = "Lnet/minecraft/nbt/NBTTagCompound;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // LaunchWrapper passes null when it has no class file for the name; that null is handed
        // back instead of being parsed.
        if (bytes == null) return null;
        String className = transformedName == null ? name : transformedName;

        // The helpers run in this fixed order, and each one receives the bytes the previous one
        // returned, so a class claimed by several of them is rewritten cumulatively before the
        // switches see it.
        if (FFDNuclearHeightTransformer.supports(className)) bytes = FFDNuclearHeightTransformer.transform(bytes);
        if (FFDArchaeologyTransformer.handles(className)) bytes = FFDArchaeologyTransformer.transform(bytes);
        if (FFDBraveryTransformer.handles(className)) bytes = FFDBraveryTransformer.transform(bytes);
        if (FFDBraveryClientTransformer.handles(className)) bytes = FFDBraveryClientTransformer.transform(bytes);
        if (FFDEnderPearlTransformer.handles(className)) bytes = FFDEnderPearlTransformer.transform(bytes);
        if (FFDTrailsRulesTransformer.handles(className)) bytes = FFDTrailsRulesTransformer.transform(bytes);
        // Unlike the helpers above, the tree generation helper is also given the class name.
        if (FFDTreeGenerationTransformer.handles(className)) bytes = FFDTreeGenerationTransformer.transform(className, bytes);

        // A class can match one case in this switch and one in the next; the second switch then
        // parses the bytes the first one produced, so both sets of patches end up in the class.
        switch (className) {
            // These age lock, horse and ocelot entry points take and return raw bytes themselves
            // instead of a ClassNode, so they are not wrapped in patch.
            case "net.minecraft.entity.EntityAgeable" -> bytes = FFDAgeLockTransformer.transform(bytes);
            case "net.minecraft.entity.passive.EntityAnimal" -> bytes = FFDAgeLockTransformer.transformAnimalFeeding(bytes);
            // The feeding patch also applies the horse sound hooks.
            case "net.minecraft.entity.passive.AbstractHorse" -> bytes = FFDAgeLockTransformer.transformHorseFeeding(bytes);
            case "net.minecraft.entity.passive.EntityHorse" -> bytes = FFDHorseSoundTransformer.transformArmor(bytes);
            case "net.minecraft.entity.passive.EntityOcelot" -> bytes = FFDOcelotSoundTransformer.transform(bytes);
            // The Nether update patchers take a ClassNode, so they go through patch like this
            // class's own patchers.
            case "net.minecraft.block.BlockRedstoneWire" -> bytes = patch(bytes, FFDNetherUpdateTransformer::redstone);
            case "net.minecraft.entity.projectile.EntityFishHook" -> bytes = patch(bytes, FFDNetherUpdateTransformer::fishing);
            // All Item patches share one parse: the Nether update patch, the three return wrappers
            // and itemIds edit the same node, which is then written once.
            case "net.minecraft.item.Item" -> bytes = patch(bytes, node -> {
                FFDNetherUpdateTransformer.item(node);
                // The ominous banner of a structure is named as such.
                wrapReturns(node, "getItemStackDisplayName", "func_77653_i", "(Lnet/minecraft/item/ItemStack;)Ljava/lang/String;",
                        BANNERS, "itemName", "(Ljava/lang/String;Lnet/minecraft/item/ItemStack;)Ljava/lang/String;", 1);
                // A bound lodestone compass glints, is named as such and notices its lodestone gone.
                wrapReturns(node, "hasEffect", "func_77636_d", "(Lnet/minecraft/item/ItemStack;)Z",
                        "xy177/farmersfuturedelight/common/FFDLodestoneCompass", "foil", "(ZLnet/minecraft/item/ItemStack;)Z", 1);
                // The translation key returned for a stack passes through the compass hook's
                // name(String, ItemStack), with the stack taken from local 1.
                wrapReturns(node, "getUnlocalizedName", "func_77667_c", "(Lnet/minecraft/item/ItemStack;)Ljava/lang/String;",
                        "xy177/farmersfuturedelight/common/FFDLodestoneCompass", "name", "(Ljava/lang/String;Lnet/minecraft/item/ItemStack;)Ljava/lang/String;", 1);
                // itemIds runs last on the same node; it touches getByNameOrId and onUpdate, which
                // the wrappers above do not change.
                itemIds(node);
            });
            // The ominous banner of a structure keeps its rarity.
            case "net.minecraft.item.ItemStack" -> bytes = patch(bytes, node -> wrapReturns(node, "getRarity", "func_77953_t", "()Lnet/minecraft/item/EnumRarity;",
                    BANNERS, "rarity", "(Lnet/minecraft/item/EnumRarity;Lnet/minecraft/item/ItemStack;)Lnet/minecraft/item/EnumRarity;", 0));
            case "net.minecraft.tileentity.TileEntityLockableLoot" -> bytes = patch(bytes, FFDNetherUpdateTransformer::containerLoot);
            case "net.minecraft.entity.EntityLivingBase" -> bytes = patch(bytes, FFDNetherUpdateTransformer::knockBack);
            default -> {
            }
        }

        // This switch works on the bytes left by the helpers and the first switch; World, for
        // example, gets both the height patch and the bubble column hook from a single parse.
        switch (className) {
            case "net.minecraft.world.World" -> bytes = patch(bytes, node -> {
                world(node);
                blockChanges(node);
            });
            // Chunk gets the lighting accessor, the initial and column light hooks and the storage
            // index rewrites, all inside chunk().
            case "net.minecraft.world.chunk.Chunk" -> bytes = patch(bytes, FFDHeightTransformer::chunk);
            // The chunk loader's section array is sized and indexed for the world's height, so
            // saved sections below 0 or above 255 have a slot to go into.
            case "net.minecraft.world.chunk.storage.AnvilChunkLoader" -> bytes = patch(bytes, FFDHeightTransformer::chunkLoader);
            case "net.minecraft.client.renderer.ViewFrustum" -> bytes = patch(bytes, FFDHeightTransformer::viewFrustum);
            case "net.minecraft.world.storage.MapData" -> bytes = patch(bytes, FFDHeightTransformer::mapData);
            // The arrow and firework patchers also call entityData on every method, which adds
            // their synced data and save hooks in the same pass.
            case "net.minecraft.entity.projectile.EntityArrow" -> bytes = patch(bytes, FFDHeightTransformer::arrow);
            case "net.minecraft.entity.projectile.EntitySpectralArrow" -> bytes = patch(bytes, FFDHeightTransformer::spectralArrow);
            case "net.minecraft.entity.item.EntityFireworkRocket" -> bytes = patch(bytes, FFDHeightTransformer::firework);
            case "net.minecraft.entity.Entity" -> bytes = patch(bytes, FFDHeightTransformer::entity);
            case "net.minecraft.world.GameRules" -> bytes = patch(bytes, FFDHeightTransformer::gameRules);
            case "net.minecraft.entity.player.EntityPlayer" -> bytes = patch(bytes, FFDHeightTransformer::player);
            case "net.minecraft.server.management.PlayerList" -> bytes = patch(bytes, FFDHeightTransformer::playerList);
            case "net.minecraft.block.BlockNote" -> bytes = patch(bytes, FFDHeightTransformer::noteBlock);
            case "net.minecraft.tileentity.TileEntityNote" -> bytes = patch(bytes, FFDHeightTransformer::noteTile);
            case "net.minecraft.entity.passive.EntitySquid" -> bytes = patch(bytes, FFDHeightTransformer::squid);
            case "net.minecraft.entity.passive.EntityVillager" -> bytes = patch(bytes, FFDHeightTransformer::villager);
            case "net.minecraft.pathfinding.PathNavigate" -> bytes = patch(bytes, FFDHeightTransformer::pathNavigate);
            case "net.minecraft.pathfinding.PathFinder" -> bytes = patch(bytes, FFDHeightTransformer::pathFinder);
            case "net.minecraft.village.Village" -> bytes = patch(bytes, FFDHeightTransformer::village);
            case "net.minecraft.item.ItemDye" -> bytes = patch(bytes, node -> {
                wrapReturns(node, "onItemUse", "func_180614_a",
                    "(" + PLAYER + "Lnet/minecraft/world/World;" + BLOCK_POS + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;FFF)Lnet/minecraft/util/EnumActionResult;",
                    "xy177/farmersfuturedelight/common/FFDUnderwaterBonemeal", "onItemUse",
                    "(Lnet/minecraft/util/EnumActionResult;" + PLAYER + "Lnet/minecraft/world/World;" + BLOCK_POS
                            + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;)Lnet/minecraft/util/EnumActionResult;", 1, 2, 3, 4, 5);
                // A successful bone meal plays its sound.
                wrapReturns(node, "applyBonemeal", "func_179234_a", "(Lnet/minecraft/item/ItemStack;" + WORLD + BLOCK_POS + PLAYER
                        + "Lnet/minecraft/util/EnumHand;)Z", "xy177/farmersfuturedelight/common/FFDGrowthSounds", "onBonemeal", "(Z" + WORLD + BLOCK_POS + ")Z", 1, 2);
            });
            // Both seed item classes place their crop with setBlockState inside onItemUse, so one
            // patcher serves both of them.
            case "net.minecraft.item.ItemSeeds", "net.minecraft.item.ItemSeedFood" -> bytes = patch(bytes, FFDHeightTransformer::seeds);
            case "net.minecraft.item.ItemMap" -> bytes = patch(bytes, FFDHeightTransformer::itemMap);
            // The dollar sign names the nested MapInfo class, which holds the viewing player the
            // decoration filter needs.
            case "net.minecraft.world.storage.MapData$MapInfo" -> bytes = patch(bytes, FFDHeightTransformer::mapInfo);
            case "net.minecraft.entity.passive.EntityVillager$ListEnchantedBookForEmeralds" -> bytes = patch(bytes, FFDHeightTransformer::enchantedBookTrade);
            case "net.minecraft.block.BlockSoulSand" -> bytes = patch(bytes, FFDHeightTransformer::soulSand);
            case "net.minecraft.block.BlockLiquid" -> bytes = patch(bytes, FFDHeightTransformer::liquid);
            case "net.minecraft.inventory.Container" -> bytes = patch(bytes, FFDHeightTransformer::container);
            case "net.minecraft.util.MovementInputFromOptions" -> bytes = patch(bytes, FFDHeightTransformer::movementInput);
            case "net.minecraft.tileentity.TileEntityBanner" -> bytes = patch(bytes, node -> {
                wrapReturns(node, "getDisplayName", "func_145748_c_",
                    "()Lnet/minecraft/util/text/ITextComponent;", BANNERS, "blockName",
                    "(Lnet/minecraft/util/text/ITextComponent;Lnet/minecraft/tileentity/TileEntityBanner;)Lnet/minecraft/util/text/ITextComponent;", 0);
                // A placed banner keeps the stack's components, and its dropped stack carries them again.
                wrapReturns(node, "getItem", "func_190615_l", "()Lnet/minecraft/item/ItemStack;", BANNERS, "dropped",
                        "(Lnet/minecraft/item/ItemStack;Lnet/minecraft/tileentity/TileEntityBanner;)Lnet/minecraft/item/ItemStack;", 0);
                // setItemValues returns void, so wrapReturns looks for plain RETURN and the hook
                // receives no original value, only this and the stack from locals 0 and 1, before
                // each return.
                wrapReturns(node, "setItemValues", "func_175112_a", "(Lnet/minecraft/item/ItemStack;Z)V", BANNERS, "placed",
                        "(Lnet/minecraft/tileentity/TileEntityBanner;Lnet/minecraft/item/ItemStack;)V", 0, 1);
            });
            case "net.minecraft.world.gen.ChunkGeneratorHell" -> bytes = patch(bytes, FFDHeightTransformer::netherGenerator);
            case "net.minecraft.world.gen.ChunkProviderServer" -> bytes = patch(bytes, FFDHeightTransformer::chunkProvider);
            case "net.minecraft.world.WorldProviderHell" -> bytes = patch(bytes, FFDHeightTransformer::netherProvider);
            case "net.minecraft.server.MinecraftServer" -> bytes = patch(bytes, FFDHeightTransformer::server);
            case "net.minecraft.world.gen.structure.MapGenStronghold" -> bytes = patch(bytes, FFDHeightTransformer::stronghold);
            case "net.minecraft.server.management.PlayerChunkMap" -> bytes = patch(bytes, FFDHeightTransformer::playerChunks);
            // The chunks players wait for are made within each tick's budget of the modern engines.
            case "net.minecraft.server.management.PlayerChunkMapEntry" -> bytes = patch(bytes, node -> {
                // Every method of PlayerChunkMapEntry is searched, and a call is only swapped when
                // its owner is ChunkProviderServer.
                for (MethodNode method : node.methods) {
                    for (AbstractInsnNode instruction : method.instructions.toArray()) {
                        if (calls(instruction, "provideChunk", "func_186025_d")
                                && "net/minecraft/world/gen/ChunkProviderServer".equals(((MethodInsnNode) instruction).owner)) {
                            // The virtual call's receiver and its two int chunk coordinates are
                            // already on the stack and become the three arguments of the static
                            // hook, so nothing else around the call has to change.
                            method.instructions.set(instruction, call("xy177/farmersfuturedelight/common/world/modern/ModernGenerationLifecycle",
                                    "providePlayerChunk", "(Lnet/minecraft/world/gen/ChunkProviderServer;II)L" + CHUNK + ";"));
                        }
                    }
                }
            });
            // A flowing liquid waits for the chunks around it on the modern path, so spreading generates none.
            case "net.minecraft.block.BlockDynamicLiquid" -> bytes = patch(bytes, node -> {
                for (MethodNode method : node.methods) {
                    if (is(method, "updateTick", "func_180650_b", "(Lnet/minecraft/world/World;" + BLOCK_POS
                            + "Lnet/minecraft/block/state/IBlockState;Ljava/util/Random;)V")) {
                        // Locals 1 and 2 of updateTick are the world and the position; with
                        // skipOnTrue, a true answer from deferFluidTick returns before any of the
                        // vanilla spreading code runs.
                        guard(method, list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 2), new VarInsnNode(Opcodes.ALOAD, 0),
                                call("xy177/farmersfuturedelight/common/world/modern/ModernGenerationLifecycle", "deferFluidTick",
                                        "(Lnet/minecraft/world/World;" + BLOCK_POS + "Lnet/minecraft/block/Block;)Z")), true);
                    }
                }
            });
            case "net.minecraft.client.renderer.entity.RenderMooshroom" -> bytes = patch(bytes, FFDHeightTransformer::mooshroomTexture);
            case "net.minecraft.client.renderer.entity.layers.LayerMooshroomMushroom" -> bytes = patch(bytes, FFDHeightTransformer::mooshroomMushroom);
            case "net.minecraft.client.gui.GuiSubtitleOverlay" -> bytes = patch(bytes, FFDHeightTransformer::subtitles);
            case "net.minecraft.client.renderer.EntityRenderer" -> bytes = patch(bytes, FFDHeightTransformer::lightmap);
            case "net.minecraft.client.Minecraft" -> bytes = patch(bytes, FFDHeightTransformer::debugKeys);
            case "net.minecraft.client.gui.GuiNewChat" -> bytes = patch(bytes, FFDHeightTransformer::chat);
            case "net.minecraft.client.gui.MapItemRenderer" -> bytes = patch(bytes, FFDHeightTransformer::mapRenderer);
            case "net.minecraft.client.gui.GuiScreenBook$NextPageButton" -> bytes = patch(bytes, FFDHeightTransformer::pageButton);
            case "net.minecraft.client.renderer.RenderGlobal" -> bytes = patch(bytes, FFDHeightTransformer::sky);
            default -> {
            }
        }
        // When nothing claimed the class, this is still the array that came in.
        return bytes;
    }

    /**
     * Called by the Mixin extension after mixins were merged into a class: the height patches of
     * World and Chunk are applied again to code a mixin brought in with the fixed 0..255 bounds.
     */
    public static void repairMixedHeightOverrides(Object classNode) {
        // The parameter is typed Object, so the caller has to pass an ASM ClassNode; anything else
        // fails with a ClassCastException at this cast.
        ClassNode node = (ClassNode) classNode;
        // ClassNode.name holds the internal name with slashes, unlike the dotted className matched
        // in transform.
        if ("net/minecraft/world/World".equals(node.name)) {
            // world() skips any method that already calls into the mod's world packages, so a
            // second run only patches methods a mixin brought in; isOutsideBuildHeight is simply
            // replaced again with the same body.
            world(node);
        } else if (CHUNK.equals(node.name)) {
            // Only the storage rewrites run again, because chunk() would add the interface and the
            // ffd$checkLight accessor a second time. Sites already rewritten no longer hold
            // ICONST_4, ISHR or BIPUSH 16, so only code a mixin brought in with the fixed bounds
            // matches.
            chunkStorage(node);
        }
    }

    /**
     * Every call parses the class afresh, so two patches of one class mean two trips through
     * ClassReader and ClassWriter.
     */
    private static byte[] patch(byte[] bytes, Consumer<ClassNode> patcher) {
        ClassNode node = new ClassNode();
        // Flag 0 keeps the class's existing stack map frames and debug data, so spliced code has
        // to bring its own FrameNode at every new jump target.
        new ClassReader(bytes).accept(node, 0);
        patcher.accept(node);
        // Frames are kept by hand (F_SAME at method starts), so only the maxs are recomputed.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // Writing the node is the step that turns the edited instruction lists back into bytes;
        // edits made to the node after this would be lost.
        node.accept(writer);
        return writer.toByteArray();
    }

    /**
     * A method matches under either its MCP name, used in development, or its SRG name, used at
     * runtime, but its descriptor has to be exact; a changed signature just leaves the patch
     * unapplied.
     */
    private static boolean is(MethodNode method, String mcp, String srg, String desc) {
        return (mcp.equals(method.name) || srg.equals(method.name)) && desc.equals(method.desc);
    }

    private static InsnList list(AbstractInsnNode... instructions) {
        // An ASM node can belong to only one InsnList, so every builder call makes new nodes; this
        // is also why beforeReturns takes a supplier instead of a finished list.
        InsnList result = new InsnList();
        for (AbstractInsnNode instruction : instructions) result.add(instruction);
        return result;
    }

    private static MethodInsnNode call(String owner, String name, String desc) {
        // Hooks are always invoked as static methods on a class, so the receiver of a replaced
        // virtual call becomes the hook's first argument.
        return new MethodInsnNode(Opcodes.INVOKESTATIC, owner, name, desc, false);
    }

    private static void replaceBody(MethodNode method, InsnList body) {
        // The old try/catch blocks and local variable entries point at labels of the removed code,
        // so they are dropped together with it.
        method.instructions.clear();
        method.tryCatchBlocks.clear();
        if (method.localVariables != null) method.localVariables.clear();
        // The new body has to end in its own return instruction; replaceBody adds nothing after
        // it.
        method.instructions.add(body);
    }

    /** Inserts the instructions before every plain return of the method. */
    private static void beforeReturns(MethodNode method, Supplier<InsnList> instructions) {
        // The loop walks a snapshot array, so returns inside the inserted code are never
        // revisited; only the void RETURN opcode matches, so this fits void methods and
        // constructors.
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            // The supplier is asked once per return, so every site gets its own fresh nodes.
            if (instruction.getOpcode() == Opcodes.RETURN) method.instructions.insertBefore(instruction, instructions.get());
        }
    }

    /** Prepends "if (!hook(this, argument)) return;" (or "if (hook(...)) return;" when skipOnTrue). */
    private static void guard(MethodNode method, InsnList hookCall, boolean skipOnTrue) {
        // original marks the first instruction of the untouched body, where the hook's answer
        // sends control when the method should run.
        LabelNode original = new LabelNode();
        // With skipOnTrue the jump over the return is IFEQ, so a false answer runs the method and
        // a true one returns; otherwise it is IFNE and only a true answer runs it. Example:
        // soulSand passes skipOnTrue, so ignoreSoulSand answering true skips the slowdown.
        hookCall.add(new JumpInsnNode(skipOnTrue ? Opcodes.IFEQ : Opcodes.IFNE, original));
        // A plain RETURN, so guard suits methods that return void.
        hookCall.add(new InsnNode(Opcodes.RETURN));
        hookCall.add(original);
        // The label is at the method start, where the locals are just the arguments.
        hookCall.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        // insert without an anchor puts the list at the very start of the method, so a guard or
        // insert added later on the same method lands in front of this one.
        method.instructions.insert(hookCall);
    }

    private static void addAccessor(ClassNode node, String name, String desc, InsnList body) {
        // Public, with no generic signature or exceptions; maximum stack and locals are left for
        // COMPUTE_MAXS. A second method with the same name and descriptor would be a duplicate, so
        // squid and the villager setDead patch look for an existing one first.
        MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, name, desc, null, null);
        method.instructions.add(body);
        node.methods.add(method);
    }

    /**
     * Each World method gets at most one of these branches, and their order matters:
     * isOutsideBuildHeight is tested before the already-patched check, and the light methods only
     * after it.
     */
    private static void world(ClassNode node) {
        for (MethodNode method : node.methods) {
            // The whole body becomes FFDHeightHooks.isOutsideBuildHeight(this, pos), so in the
            // extended overworld y = -64 is inside and y = 320 outside, while other worlds keep 0
            // to 255.
            if (is(method, "isOutsideBuildHeight", "func_189509_E", "(Lnet/minecraft/util/math/BlockPos;)Z")) {
                replaceBody(method, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(HEIGHT, "isOutsideBuildHeight", "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)Z"),
                        new InsnNode(Opcodes.IRETURN)));
            } else if (java.util.Arrays.stream(method.instructions.toArray()).anyMatch(instruction -> instruction instanceof MethodInsnNode found
                    && found.owner.startsWith("xy177/farmersfuturedelight/common/world/"))) {
                // Already patched, before a mixin was merged in.
            } else if (is(method, "checkLightFor", "func_180500_c", "(Lnet/minecraft/world/EnumSkyBlock;" + BLOCK_POS + ")Z")) {
                // A check refused because the chunks around are missing is kept for the modern Nether to replay.
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // Only the first isAreaLoaded call is patched; the break further down ends the
                    // search.
                    if (!calls(instruction, "isAreaLoaded", "func_175648_a")) continue;
                    LabelNode loaded = new LabelNode();
                    // DUP keeps the loaded flag for the vanilla test that follows; when it is 0
                    // the hook gets this, the light type in local 1 and the position in local 2,
                    // and either way one copy of the flag is left for the original branch.
                    method.instructions.insert(instruction, list(new InsnNode(Opcodes.DUP), new JumpInsnNode(Opcodes.IFNE, loaded),
                            new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 2),
                            call("xy177/farmersfuturedelight/common/world/nether/NetherChunkLighting", "defer",
                                    "(Lnet/minecraft/world/World;Lnet/minecraft/world/EnumSkyBlock;" + BLOCK_POS + ")V"),
                            loaded, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER})));
                    break;
                }
            } else if (is(method, "isAreaLoaded", "func_175663_a", "(IIIIIIZ)Z")) {
                // An open modern light window answers first: "int loaded = areaLoaded(...); if (loaded >= 0) return loaded != 0;"
                LabelNode original = new LabelNode();
                // The hook receives this and locals 1 to 6, the six int bounds; the boolean
                // argument in local 7 is not passed.
                InsnList check = list(new VarInsnNode(Opcodes.ALOAD, 0));
                for (int local = 1; local <= 6; local++) check.add(new VarInsnNode(Opcodes.ILOAD, local));
                // A negative answer means no light window decided: one copy is consumed by IFLT
                // and the POP at the label discards the other. Any other answer is returned
                // directly; for example -1 falls through to vanilla and 1 returns true.
                check.add(list(call(LIGHT, "areaLoaded", "(Lnet/minecraft/world/World;IIIIII)I"), new InsnNode(Opcodes.DUP),
                        new JumpInsnNode(Opcodes.IFLT, original), new InsnNode(Opcodes.IRETURN),
                        original, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER}), new InsnNode(Opcodes.POP)));
                method.instructions.insert(check);
            } else if (is(method, "getRawLight", "func_175638_a", "(" + BLOCK_POS + "Lnet/minecraft/world/EnumSkyBlock;)I")) {
                // rawLight edits the body of getRawLight where it finds its anchors, instead of
                // prepending a check.
                rawLight(method);
            } else if (is(method, "getLightFor", "func_175642_b", "(Lnet/minecraft/world/EnumSkyBlock;" + BLOCK_POS + ")I")) {
                // "int stored = light(this, type, pos); if (stored >= 0) return stored;"
                LabelNode original = new LabelNode();
                // A negative answer from light means nothing stored, so the copy is popped and the
                // vanilla lookup runs; an answer of 0 or more is returned at once. The F_SAME1
                // frame records the duplicated int on the stack at the label.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 2),
                        call(LIGHT, "light", "(Lnet/minecraft/world/World;Lnet/minecraft/world/EnumSkyBlock;" + BLOCK_POS + ")I"),
                        new InsnNode(Opcodes.DUP), new JumpInsnNode(Opcodes.IFLT, original), new InsnNode(Opcodes.IRETURN),
                        original, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER}), new InsnNode(Opcodes.POP)));
            }
        }
    }

    /**
     * Owner of the light window hooks (areaLoaded, light, skyVisible, neighborLight) that world()
     * and rawLight call.
     */
    private static final String LIGHT = "xy177/farmersfuturedelight/common/world/modern/ModernLightAccess";

    /** The sky check and the light the neighbours pass on are read through an open modern light window. */
    private static void rawLight(MethodNode method) {
        // opacity holds the local slot of the stored opacity, -1 until the ISTORE right after
        // getLightOpacity is seen; the neighbour splice waits for it because the hook needs that
        // value.
        int opacity = -1;
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (calls(instruction, "canSeeSky", "func_175678_i")) {
                // The world receiver and the BlockPos argument of canSeeSky are already on the
                // stack, in the order skyVisible(World, BlockPos) takes them.
                method.instructions.set(instruction, call(LIGHT, "skyVisible", "(Lnet/minecraft/world/World;" + BLOCK_POS + ")Z"));
            } else if (calls(instruction, "getLightOpacity", "getLightOpacity") && instruction.getNext() instanceof VarInsnNode store
                    && store.getOpcode() == Opcodes.ISTORE) {
                // The slot is read from the store itself, so the splice follows whatever local
                // number the compiled method gave the opacity.
                opacity = store.var;
            } else if (opacity >= 0 && instruction.getOpcode() == Opcodes.ILOAD && instruction.getNext() instanceof IntInsnNode fourteen
                    && fourteen.operand == 14 && fourteen.getNext().getOpcode() == Opcodes.IF_ICMPLT) {
                // In front of "if (light >= 14) return light;" and the loop over the neighbours:
                // "int passed = neighborLight(this, pos, type, light, opacity); if (passed >= 0) return passed;"
                LabelNode original = new LabelNode();
                // The hook gets this, the position in local 1, the light type in local 2, the
                // light value from the ILOAD that starts the comparison, and the opacity. A
                // negative answer is popped and the vanilla comparison with 14 runs as before.
                method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        new VarInsnNode(Opcodes.ALOAD, 2), new VarInsnNode(Opcodes.ILOAD, ((VarInsnNode) instruction).var),
                        new VarInsnNode(Opcodes.ILOAD, opacity), call(LIGHT, "neighborLight",
                                "(Lnet/minecraft/world/World;" + BLOCK_POS + "Lnet/minecraft/world/EnumSkyBlock;II)I"),
                        new InsnNode(Opcodes.DUP), new JumpInsnNode(Opcodes.IFLT, original), new InsnNode(Opcodes.IRETURN),
                        original, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER}), new InsnNode(Opcodes.POP)));
                // Only the first comparison with 14 gets the hook; a method without the opacity
                // store keeps only the canSeeSky swap.
                return;
            }
        }
    }

    private static void chunk(ClassNode node) {
        // ffd$checkLight below is the accessor added along with this interface.
        node.interfaces.add("xy177/farmersfuturedelight/core/FFDChunkLightingAccess");
        // Any method name starting with func_ means the class carries SRG names at runtime, so
        // generated calls must use func_150809_p instead of checkLight.
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        // ffd$checkLight is public and only invokes the chunk's own no-argument checkLight, so
        // outside code can reach it through the interface.
        addAccessor(node, "ffd$checkLight", "()V", list(new VarInsnNode(Opcodes.ALOAD, 0),
                new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CHUNK, mapped ? "func_150809_p" : "checkLight", "()V", false),
                new InsnNode(Opcodes.RETURN)));
        for (MethodNode method : node.methods) {
            // getTopFilledSegment becomes FFDHeightHooks.getTopFilledSegment(this), which scans
            // sections from the world's top down; an entirely empty chunk in the extended
            // overworld answers -64 instead of 0.
            if (is(method, "getTopFilledSegment", "func_76625_h", "()I")) {
                replaceBody(method, list(new VarInsnNode(Opcodes.ALOAD, 0),
                        call(HEIGHT, "getTopFilledSegment", "(Lnet/minecraft/world/chunk/Chunk;)I"),
                        new InsnNode(Opcodes.IRETURN)));
            } else if (is(method, "onTick", "func_150804_b", "(Z)V")) {
                // The first light check of a chunk runs inside a modern light window.
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // The descriptor check picks the no-argument checkLight and leaves the two-int
                    // column overload, which has the same MCP name.
                    if (calls(instruction, "checkLight", "func_150809_p") && "()V".equals(((MethodInsnNode) instruction).desc)) {
                        // The chunk receiver already on the stack becomes checkInitial's Chunk
                        // argument.
                        method.instructions.set(instruction, call("xy177/farmersfuturedelight/common/world/modern/ModernChunkLighting",
                                "checkInitial", "(L" + CHUNK + ";)V"));
                    }
                }
            } else if (is(method, "checkLight", "func_150809_p", "()V")) {
                // Each column is checked by the modern lighting, within the window when one is open.
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // Only the (II)Z overload matches here; the chunk and the two column
                    // coordinates go straight to checkColumn, whose boolean takes the place of the
                    // vanilla answer.
                    if (calls(instruction, "checkLight", "func_150811_f") && "(II)Z".equals(((MethodInsnNode) instruction).desc)) {
                        method.instructions.set(instruction, call("xy177/farmersfuturedelight/common/world/modern/ModernChunkLighting",
                                "checkColumn", "(L" + CHUNK + ";II)Z"));
                    }
                }
            }
        }
        // The storage rewrites run last on the same node; the accessor added above holds no
        // storage array access, so it is not touched by them.
        chunkStorage(node);
    }

    /**
     * Every "storageArrays[y >> 4]" index goes through storageIndexForChunk, the guard
     * "y >= 0 && y >> 4 < storageArrays.length" becomes "storageIndexForChunk(y, this) >= 0", and
     * the array made by the constructors gets one slot for each section of the world's height.
     */
    private static void chunkStorage(ClassNode node) {
        // Two passes per method: the first rewrites the bounds guard around storage access, the
        // second the remaining array indexes and the constructors' array size.
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // guard collects the current instruction and the eight after it; a null entry
                // means the method ended first, and a null guard[8] rejects the site.
                AbstractInsnNode[] guard = new AbstractInsnNode[9];
                guard[0] = instruction;
                for (int index = 1; index < guard.length && guard[index - 1] != null; index++) guard[index] = guard[index - 1].getNext();
                // Matched shape: ILOAD y, IFLT out, ILOAD y, ICONST_4, ISHR, ALOAD 0, GETFIELD
                // storageArrays, ARRAYLENGTH, IF_ICMPGE out, with both jumps going to the same
                // label and both loads reading the same local.
                if (guard[8] != null && guard[0].getOpcode() == Opcodes.ILOAD && guard[1].getOpcode() == Opcodes.IFLT
                        && guard[2].getOpcode() == Opcodes.ILOAD && ((VarInsnNode) guard[2]).var == ((VarInsnNode) guard[0]).var
                        && guard[3].getOpcode() == Opcodes.ICONST_4 && guard[4].getOpcode() == Opcodes.ISHR
                        && guard[5].getOpcode() == Opcodes.ALOAD && ((VarInsnNode) guard[5]).var == 0
                        && guard[6] instanceof FieldInsnNode field && CHUNK.equals(field.owner)
                        && ("storageArrays".equals(field.name) || "field_76652_q".equals(field.name))
                        && guard[7].getOpcode() == Opcodes.ARRAYLENGTH && guard[8].getOpcode() == Opcodes.IF_ICMPGE
                        && ((JumpInsnNode) guard[8]).label == ((JumpInsnNode) guard[1]).label) {
                    // The call goes between the first ILOAD and its IFLT, so IFLT now tests
                    // storageIndexForChunk(y, this). In an extended world y = -70 gives -1 and
                    // jumps out, while y = -64 gives index 16 and passes.
                    method.instructions.insertBefore(guard[1], list(new VarInsnNode(Opcodes.ALOAD, 0),
                            call(HEIGHT, "storageIndexForChunk", "(ILnet/minecraft/world/chunk/Chunk;)I")));
                    // The old length test, guard[2] to guard[8], is removed; its label stays in
                    // place because IFLT still jumps to it.
                    for (int index = 2; index < guard.length; index++) method.instructions.remove(guard[index]);
                }
            }
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Only accesses to Chunk's own storage array field, by MCP or SRG name, are looked
                // at.
                if (!(instruction instanceof FieldInsnNode field) || !CHUNK.equals(field.owner)
                        || !("storageArrays".equals(field.name) || "field_76652_q".equals(field.name))) {
                    continue;
                }
                // The three instructions after the field access, each null when the list ends
                // before it.
                AbstractInsnNode value = field.getNext();
                AbstractInsnNode four = value == null ? null : value.getNext();
                AbstractInsnNode shift = four == null ? null : four.getNext();
                // A read of storageArrays[y >> 4]: GETFIELD followed by ILOAD y, ICONST_4 and
                // ISHR.
                if (field.getOpcode() == Opcodes.GETFIELD && value instanceof VarInsnNode && value.getOpcode() == Opcodes.ILOAD
                        && four != null && four.getOpcode() == Opcodes.ICONST_4 && shift != null && shift.getOpcode() == Opcodes.ISHR) {
                    // The shift is undone: ICONST_4 goes, ISHR becomes ALOAD 0, and the call turns
                    // the raw y and this into the storage index, leaving array and index on the
                    // stack as before. Example: y = 300 in an extended world is section 18, index
                    // 22.
                    method.instructions.remove(four);
                    method.instructions.set(shift, new VarInsnNode(Opcodes.ALOAD, 0));
                    // value.getNext() is now the new ALOAD 0, so the call lands right after it.
                    method.instructions.insert(value.getNext(),
                            call(HEIGHT, "storageIndexForChunk", "(ILnet/minecraft/world/chunk/Chunk;)I"));
                } else if (field.getOpcode() == Opcodes.PUTFIELD && "<init>".equals(method.name)) {
                    // In a constructor, the array stored into the field is expected to come from
                    // BIPUSH 16 followed by ANEWARRAY.
                    AbstractInsnNode array = field.getPrevious();
                    AbstractInsnNode size = array == null ? null : array.getPrevious();
                    // Only constructors whose first parameter is a World are changed, because
                    // local 1 has to hold that world.
                    if (array != null && array.getOpcode() == Opcodes.ANEWARRAY && size instanceof IntInsnNode
                            && ((IntInsnNode) size).operand == 16 && method.desc.startsWith("(Lnet/minecraft/world/World;")) {
                        // The size becomes sectionCount(world): 16 in normal worlds, 24 in the
                        // extended overworld, for sections -4 to 19.
                        method.instructions.set(size, new VarInsnNode(Opcodes.ALOAD, 1));
                        // sectionCount goes right before ANEWARRAY, so its int is taken as the
                        // array length.
                        method.instructions.insertBefore(array,
                                call(HEIGHT, "sectionCount", "(Lnet/minecraft/world/World;)I"));
                    }
                }
            }
        }
    }

    /**
     * A saved chunk reads its sections into an array with one slot for each section of the world's
     * height, each at the storage index of its "Y".
     */
    private static void chunkLoader(ClassNode node) {
        String world = "Lnet/minecraft/world/World;";
        for (MethodNode method : node.methods) {
            // Only readChunkFromNBT is changed; its local 1 is the World the sections belong to.
            if (!is(method, "readChunkFromNBT", "func_75823_a", "(" + world + "Lnet/minecraft/nbt/NBTTagCompound;)L" + CHUNK + ";")) continue;
            // array is the local slot of the section array, -1 until its ASTORE is seen, so stores
            // are only rewritten after the array exists.
            int array = -1;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Pattern: BIPUSH 16, ANEWARRAY ExtendedBlockStorage, ASTORE slot.
                if (instruction instanceof IntInsnNode size && size.operand == 16 && size.getNext() instanceof TypeInsnNode type
                        && type.getOpcode() == Opcodes.ANEWARRAY && "net/minecraft/world/chunk/storage/ExtendedBlockStorage".equals(type.desc)
                        && type.getNext() instanceof VarInsnNode store && store.getOpcode() == Opcodes.ASTORE) {
                    array = store.var;
                    // The World load and sectionCount call go in front of the 16, which is then
                    // removed, so the array has 24 slots in the extended overworld and 16
                    // elsewhere.
                    method.instructions.insertBefore(size, list(new VarInsnNode(Opcodes.ALOAD, 1),
                            call(HEIGHT, "sectionCount", "(" + world + ")I")));
                    method.instructions.remove(size);
                } else if (instruction.getOpcode() == Opcodes.AASTORE && array >= 0) {
                    // A store is rewritten when the instruction three back loads the section array
                    // and the one two back is an ILOAD index, so the stored value has to be a
                    // single instruction.
                    AbstractInsnNode value = instruction.getPrevious();
                    AbstractInsnNode index = value == null ? null : value.getPrevious();
                    AbstractInsnNode target = index == null ? null : index.getPrevious();
                    if (index != null && index.getOpcode() == Opcodes.ILOAD && target instanceof VarInsnNode load
                            && load.getOpcode() == Opcodes.ALOAD && load.var == array) {
                        // The index loaded is the section's saved Y; storageIndexForSectionY turns
                        // it into the slot, so in an extended world Y = -1 goes to 19 and Y = 17
                        // to 21.
                        method.instructions.insert(index, list(new VarInsnNode(Opcodes.ALOAD, 1),
                                call(HEIGHT, "storageIndexForSectionY", "(I" + world + ")I")));
                    }
                }
            }
        }
    }

    private static void viewFrustum(ClassNode node) {
        // The accessor ffd$getRenderChunk(BlockPos) forwards to the frustum's own getRenderChunk
        // under the SRG or MCP name the class carries.
        node.interfaces.add("xy177/farmersfuturedelight/core/FFDViewFrustumAccess");
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        String desc = "(Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/client/renderer/chunk/RenderChunk;";
        addAccessor(node, "ffd$getRenderChunk", desc, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                new MethodInsnNode(Opcodes.INVOKEVIRTUAL, node.name, mapped ? "func_178161_a" : "getRenderChunk", desc, false),
                new InsnNode(Opcodes.ARETURN)));
    }

    private static void mapData(ClassNode node) {
        // MapData gets two private fields, each with a public getter and setter named ffd$get or
        // ffd$set followed by Decorations or Banners.
        node.interfaces.add("xy177/farmersfuturedelight/common/item/FFDMapDecorationData");
        String banners = "Lxy177/farmersfuturedelight/common/item/FFDMapBanners;";
        // Each row gives the field name, its descriptor and the suffix of its accessor names.
        for (String[] field : new String[][] {{"ffd$decorations", NBT, "Decorations"}, {"ffd$banners", banners, "Banners"}}) {
            // No initialiser is added, so both fields start null.
            node.fields.add(new FieldNode(Opcodes.ACC_PRIVATE, field[0], field[1], null, null));
            addAccessor(node, "ffd$get" + field[2], "()" + field[1], list(new VarInsnNode(Opcodes.ALOAD, 0),
                    new FieldInsnNode(Opcodes.GETFIELD, node.name, field[0], field[1]), new InsnNode(Opcodes.ARETURN)));
            addAccessor(node, "ffd$set" + field[2], "(" + field[1] + ")V", list(new VarInsnNode(Opcodes.ALOAD, 0),
                    new VarInsnNode(Opcodes.ALOAD, 1), new FieldInsnNode(Opcodes.PUTFIELD, node.name, field[0], field[1]),
                    new InsnNode(Opcodes.RETURN)));
        }
        // The decorations are saved and loaded with the map, sent with its packets, and a target
        // they name is placed by them.
        String decorations = ITEMS + "FFDMapDecorations";
        for (MethodNode method : node.methods) {
            // Before each return of readFromNBT, read(this, nbt) loads the decorations after
            // vanilla has read its own data.
            if (is(method, "readFromNBT", "func_76184_a", "(" + NBT + ")V")) {
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(decorations, "read", "(" + MAP_DATA + NBT + ")V")));
            } else if (is(method, "updateDecorations", "func_191095_a", "(Lnet/minecraft/world/storage/MapDecoration$Type;" + WORLD + "Ljava/lang/String;DDD)V")) {
                // Locals of updateDecorations: 1 is the type, which is not passed, 2 the world, 3
                // the id, then doubles at 4, 6 and 8 because each double takes two slots. A true
                // answer from updateTarget returns before vanilla adds the decoration.
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 2), new VarInsnNode(Opcodes.ALOAD, 3),
                        new VarInsnNode(Opcodes.DLOAD, 4), new VarInsnNode(Opcodes.DLOAD, 6), new VarInsnNode(Opcodes.DLOAD, 8),
                        call(decorations, "updateTarget", "(" + MAP_DATA + WORLD + "Ljava/lang/String;DDD)Z")), true);
            }
        }
        // write receives the tag vanilla built and this map, and its returned tag is what
        // writeToNBT returns.
        wrapReturns(node, "writeToNBT", "func_189551_b", "(" + NBT + ")" + NBT, decorations, "write", "(" + NBT + MAP_DATA + ")" + NBT, 0);
        // sync receives the packet, this map and the player in local 3, and the packet it returns
        // is the one getMapPacket returns.
        wrapReturns(node, "getMapPacket", "func_176052_a", "(Lnet/minecraft/item/ItemStack;" + WORLD + PLAYER + ")Lnet/minecraft/network/Packet;",
                decorations, "sync", "(Lnet/minecraft/network/Packet;" + MAP_DATA + PLAYER + ")Lnet/minecraft/network/Packet;", 0, 3);
    }

    /**
     * The static initialiser creates the hooks' data parameter right after the class's own, before
     * any subclass makes its parameters; entityInit, read and write get the hook of the same job.
     */
    private static void entityData(MethodNode method, String hooks, String type) {
        // self is the descriptor of hooks that take only the entity.
        String self = "(L" + type + ";)V";
        // initialize() runs at the end of the static initialiser.
        if ("<clinit>".equals(method.name)) {
            beforeReturns(method, () -> list(call(hooks, "initialize", "()V")));
        } else if (is(method, "entityInit", "func_70088_a", "()V")) {
            // register(this) runs after entityInit has registered the class's own data.
            beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), call(hooks, "register", self)));
        } else if (is(method, "writeEntityToNBT", "func_70014_b", "(" + NBT + ")V")
                || is(method, "readEntityFromNBT", "func_70037_a", "(" + NBT + ")V")) {
            // The hook name follows the method name: write for writeEntityToNBT or func_70014_b,
            // read for the other.
            String hook = method.name.startsWith("write") || "func_70014_b".equals(method.name) ? "write" : "read";
            // These hooks run first in the method, before vanilla reads or writes anything, with
            // this and the compound as arguments.
            method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                    call(hooks, hook, "(L" + type + ";" + NBT + ")V")));
        }
    }

    private static void arrow(ClassNode node) {
        String self = "(L" + ARROW + ";)V";
        String result = "Lnet/minecraft/util/math/RayTraceResult;";
        for (MethodNode method : node.methods) {
            // entityData runs on every method, so the static initialiser, entityInit and the save
            // methods are handled in the same loop as the arrow's own patches.
            entityData(method, ARROW_HOOKS, ARROW);
            if (is(method, "onUpdate", "func_70071_h_", "()V")) {
                // tick(this) runs at the very start of each onUpdate.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), call(ARROW_HOOKS, "tick", self)));
            } else if (is(method, "findEntityOnPath", "func_184551_a",
                    "(Lnet/minecraft/util/math/Vec3d;Lnet/minecraft/util/math/Vec3d;)Lnet/minecraft/entity/Entity;")) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // Right after the query, the list on the stack and the arrow go to
                    // filterTargets, whose list replaces the original for the rest of
                    // findEntityOnPath.
                    if (instruction instanceof MethodInsnNode found
                            && ("getEntitiesInAABBexcluding".equals(found.name) || "func_175674_a".equals(found.name))) {
                        // Entities a piercing shot already passed through are left out of the list.
                        method.instructions.insert(found, list(new VarInsnNode(Opcodes.ALOAD, 0),
                                call(ARROW_HOOKS, "filterTargets", "(Ljava/util/List;L" + ARROW + ";)Ljava/util/List;")));
                    }
                }
            } else if (is(method, "onHit", "func_184549_a", "(" + result + ")V")) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode found)) continue;
                    // Each setDead() call in onHit is swapped; its receiver becomes
                    // discardAfterHit's arrow argument.
                    if (("setDead".equals(found.name) || "func_70106_y".equals(found.name)) && "()V".equals(found.desc)) {
                        method.instructions.set(found, call(ARROW_HOOKS, "discardAfterHit", self));
                    } else if (("playSound".equals(found.name) || "func_184185_a".equals(found.name))
                            && "(Lnet/minecraft/util/SoundEvent;FF)V".equals(found.desc)) {
                        // Receiver, sound, volume and pitch are already on the stack in the order
                        // playHitSound(arrow, sound, float, float) takes them.
                        method.instructions.set(found, call(ARROW_HOOKS, "playHitSound",
                                "(L" + ARROW + ";Lnet/minecraft/util/SoundEvent;FF)V"));
                    }
                }
                // finishHit is added before the returns first, so the RETURN that guard adds below
                // is not wrapped: an arrow whose beginHit answers false leaves onHit without
                // calling finishHit.
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(ARROW_HOOKS, "finishHit", "(L" + ARROW + ";" + result + ")V")));
                // skipOnTrue is false, so beginHit has to answer true for the vanilla onHit body
                // to run.
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(ARROW_HOOKS, "beginHit", "(L" + ARROW + ";" + result + ")Z")), false);
            }
        }
    }

    private static void spectralArrow(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "onUpdate", "func_70071_h_", "()V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // After each particle type constant is pushed, ALOAD 0 and SWAP put the arrow
                // below it, so spectralParticle(arrow, type) returns the type that is actually
                // spawned.
                if (instruction instanceof FieldInsnNode field && field.getOpcode() == Opcodes.GETSTATIC
                        && "net/minecraft/util/EnumParticleTypes".equals(field.owner)) {
                    method.instructions.insert(field, list(new VarInsnNode(Opcodes.ALOAD, 0), new InsnNode(Opcodes.SWAP),
                            call(ARROW_HOOKS, "spectralParticle",
                                    "(L" + ARROW + ";Lnet/minecraft/util/EnumParticleTypes;)Lnet/minecraft/util/EnumParticleTypes;")));
                }
            }
        }
    }

    private static void firework(ClassNode node) {
        String self = "(L" + FIREWORK + ";)V";
        for (MethodNode method : node.methods) {
            // entityData handles the static initialiser, entityInit and the save methods; the rest
            // of the loop only concerns onUpdate.
            entityData(method, FIREWORK_HOOKS, FIREWORK);
            if (!is(method, "onUpdate", "func_70071_h_", "()V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Free flight multiplies the horizontal motion by 1.15 and adds 0.04 upwards.
                if (instruction instanceof LdcInsnNode constant && constant.cst instanceof Double value
                        && (value == 1.15D || value == 0.04D)) {
                    // The constant stays on the stack and the rocket is pushed after it, matching
                    // the (double, rocket) descriptor; the hook's double replaces 1.15 or 0.04 in
                    // the vanilla arithmetic.
                    method.instructions.insert(constant, list(new VarInsnNode(Opcodes.ALOAD, 0),
                            call(FIREWORK_HOOKS, value == 1.15D ? "horizontalAcceleration" : "verticalAcceleration",
                                    "(DL" + FIREWORK + ";)D")));
                }
            }
            // The hit on the rocket's path this tick is found first; when it explodes the tick ends.
            guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), call(FIREWORK_HOOKS, "finishFlightMove", "(L" + FIREWORK + ";)Z")), true);
            // These two calls are inserted in front of the guard added just above, so each tick
            // runs onFlightMove, onAttachedFlight, then finishFlightMove, and the vanilla body
            // only if that answered false.
            method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), call(FIREWORK_HOOKS, "onFlightMove", self),
                    new VarInsnNode(Opcodes.ALOAD, 0), call(FIREWORK_HOOKS, "onAttachedFlight", self)));
        }
    }

    /** Every new set of game rules holds the rules the ported features read. */
    private static void gameRules(ClassNode node) {
        // FFDGameplayHooks gives the sleeping percentage rule the default 100 and the
        // spawn_wardens rule the default true, each only when the set does not already hold it.
        String hooks = "xy177/farmersfuturedelight/core/FFDGameplayHooks";
        for (MethodNode method : node.methods) {
            if ("<init>".equals(method.name)) {
                // Both rules are added before each constructor returns, so a fresh set already has
                // them when game code reads it.
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0),
                        call(hooks, "ensureSleepingPercentageRule", "(Lnet/minecraft/world/GameRules;)V"),
                        new VarInsnNode(Opcodes.ALOAD, 0),
                        call(hooks, "ensurePortingGameRules", "(Lnet/minecraft/world/GameRules;)V")));
            }
        }
    }

    private static final String BED_HOOKS = "xy177/farmersfuturedelight/core/FFDBedHooks";
    private static final String NOTE_HOOKS = "xy177/farmersfuturedelight/core/FFDNoteBlockHooks";
    /**
     * Field descriptors reused by many patchers; PLAYER_MP appears where a hook takes the
     * server-side player.
     */
    private static final String PLAYER = "Lnet/minecraft/entity/player/EntityPlayer;";
    private static final String PLAYER_MP = "Lnet/minecraft/entity/player/EntityPlayerMP;";
    private static final String BLOCK_POS = "Lnet/minecraft/util/math/BlockPos;";

    /**
     * True for a call of either name, whatever its owner or descriptor; callers check the owner or
     * descriptor themselves where names are shared.
     */
    private static boolean calls(AbstractInsnNode instruction, String mcp, String srg) {
        return instruction instanceof MethodInsnNode found && (mcp.equals(found.name) || srg.equals(found.name));
    }

    /** Sleeping in a bed: the vanilla results of trySleep pass through the bed hooks. */
    private static void player(ClassNode node) {
        // Descriptors of SleepResult and AxisAlignedBB, used in the bed hook signatures.
        String result = "Lnet/minecraft/entity/player/EntityPlayer$SleepResult;";
        String box = "Lnet/minecraft/util/math/AxisAlignedBB;";
        for (MethodNode method : node.methods) {
            // Only trySleep is changed; its local 1 is the bed position.
            if (!is(method, "trySleep", "func_180469_a", "(" + BLOCK_POS + ")" + result)) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // A fresh list per instruction starts with this and the bed position; it is only
                // used when one of the cases below matches.
                InsnList hook = list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1));
                if (calls(instruction, "onPlayerSleepInBed", "onPlayerSleepInBed")) {
                    // After Forge's sleep event answer, prepareSleep gets that result, the player
                    // and the position, and returns the result trySleep carries on with.
                    hook.add(call(BED_HOOKS, "prepareSleep", "(" + result + PLAYER + BLOCK_POS + ")" + result));
                } else if (calls(instruction, "bedInRange", "func_190774_a")) {
                    // The vanilla range answer passes through bedInRange(answer, player, pos).
                    hook.add(call(BED_HOOKS, "bedInRange", "(Z" + PLAYER + BLOCK_POS + ")Z"));
                } else if (instruction instanceof MethodInsnNode found && "<init>".equals(found.name)
                        && "net/minecraft/util/math/AxisAlignedBB".equals(found.owner)) {
                    // After the box constructor returns, the new box is on the stack (NEW and DUP
                    // left one reference), and monsterBounds returns the box used for the monster
                    // search.
                    hook.add(call(BED_HOOKS, "monsterBounds", "(" + box + PLAYER + BLOCK_POS + ")" + box));
                } else if (instruction instanceof MethodInsnNode found && "java/util/List".equals(found.owner)
                        && "isEmpty".equals(found.name)) {
                    // The list stays on the stack and the hook answers in place of isEmpty().
                    hook.add(call(BED_HOOKS, "noMonsters", "(Ljava/util/List;" + PLAYER + BLOCK_POS + ")Z"));
                    // The list isEmpty would consume goes to noMonsters instead and isEmpty is
                    // removed; continue skips the insert below, whose anchor is gone.
                    method.instructions.insertBefore(instruction, hook);
                    method.instructions.remove(instruction);
                    continue;
                } else {
                    continue;
                }
                // Every other hook goes right after the matched call and takes that call's result
                // as its first argument.
                method.instructions.insert(instruction, hook);
            }
        }
    }

    /** Respawning: a Nether respawn anchor can stand in for the bed. */
    private static void playerList(ClassNode node) {
        for (MethodNode method : node.methods) {
            // Locals of recreatePlayerEntity: 1 the old player, 2 the dimension, 3 the boolean
            // flag.
            if (!is(method, "recreatePlayerEntity", "func_72368_a", "(" + PLAYER_MP + "IZ)" + PLAYER_MP)) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (calls(instruction, "getBedLocation", "getBedLocation")) {
                    // Once the game has settled the respawn dimension, a usable anchor turns it to
                    // the Nether: "dimension = anchorRespawnDimension(player, dimension)" goes in
                    // front of the "player.getBedLocation(dimension)" read.
                    AbstractInsnNode player = instruction;
                    // Two real instructions back, skipping labels and line numbers whose opcode is
                    // below 0, is the load of the player that getBedLocation is called on; the
                    // dimension load sits between.
                    for (int loads = 0; loads < 2; loads++) {
                        do player = player.getPrevious(); while (player.getOpcode() < 0);
                    }
                    // The dimension local is rewritten before that load, so getBedLocation and
                    // every later read of local 2 see the anchor's dimension.
                    method.instructions.insertBefore(player, list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ILOAD, 2),
                            call(BED_HOOKS, "anchorRespawnDimension", "(" + PLAYER_MP + "I)I"), new VarInsnNode(Opcodes.ISTORE, 2)));
                    // getBedLocation(dimension) becomes respawnPosition(player, dimension), fed by
                    // the receiver and int already on the stack.
                    method.instructions.set(instruction, call(BED_HOOKS, "respawnPosition", "(" + PLAYER_MP + "I)" + BLOCK_POS));
                } else if (calls(instruction, "getBedSpawnLocation", "func_180467_a")) {
                    // The static getBedSpawnLocation(world, pos, forced) gets the old player and
                    // local 3 appended, matching findRespawn(World, BlockPos, boolean,
                    // EntityPlayerMP, boolean).
                    method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ILOAD, 3)));
                    method.instructions.set(instruction, call(BED_HOOKS, "findRespawn",
                            "(Lnet/minecraft/world/World;" + BLOCK_POS + "Z" + PLAYER_MP + "Z)" + BLOCK_POS));
                } else if (calls(instruction, "setLocationAndAngles", "func_70012_b")) {
                    // The new entity with its x, y, z, yaw and pitch stays on the stack; the old
                    // player is appended as placeRespawn's last argument.
                    method.instructions.insertBefore(instruction, new VarInsnNode(Opcodes.ALOAD, 1));
                    method.instructions.set(instruction, call(BED_HOOKS, "placeRespawn", "(" + PLAYER_MP + "DDDFF" + PLAYER_MP + ")V"));
                }
            }
        }
    }

    /** Heads on a note block imitate their mob, and some base blocks swap the instrument. */
    private static void noteBlock(ClassNode node) {
        String state = "Lnet/minecraft/block/state/IBlockState;";
        String world = "Lnet/minecraft/world/World;";
        for (MethodNode method : node.methods) {
            // Locals of onBlockActivated: 1 to 3 are world, position and state, 4 the player, 5
            // the hand and 6 the facing.
            if (is(method, "onBlockActivated", "func_180639_a", "(" + world + BLOCK_POS + state + PLAYER
                    + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;FFF)Z")) {
                // Using a head on the top face places it instead of changing the pitch.
                LabelNode original = new LabelNode();
                // A true answer from placeHead returns false from onBlockActivated at once; the
                // F_SAME frame fits because the stack is empty at the label.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 4), new VarInsnNode(Opcodes.ALOAD, 5),
                        new VarInsnNode(Opcodes.ALOAD, 6),
                        call(NOTE_HOOKS, "placeHead", "(" + PLAYER + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;)Z"),
                        new JumpInsnNode(Opcodes.IFEQ, original), new InsnNode(Opcodes.ICONST_0), new InsnNode(Opcodes.IRETURN),
                        original, new FrameNode(Opcodes.F_SAME, 0, null, 0, null)));
            } else if (is(method, "eventReceived", "func_189539_a", "(" + state + world + BLOCK_POS + "II)Z")) {
                // Every getInstrument result passes through instrument(sound, world, pos, param),
                // with local 4 the first int argument of eventReceived.
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (calls(instruction, "getInstrument", "func_185576_e")) {
                        method.instructions.insert(instruction, list(new VarInsnNode(Opcodes.ALOAD, 2), new VarInsnNode(Opcodes.ALOAD, 3),
                                new VarInsnNode(Opcodes.ILOAD, 4), call(NOTE_HOOKS, "instrument",
                                        "(Lnet/minecraft/util/SoundEvent;" + world + BLOCK_POS + "I)Lnet/minecraft/util/SoundEvent;")));
                    }
                }
                // playHead answers -1 when no head sits above; otherwise its answer is the result.
                LabelNode quiet = new LabelNode();
                LabelNode noHead = new LabelNode();
                // This block goes to the start of eventReceived. An answer below 0 is popped and
                // vanilla runs, 0 returns false, and any positive answer returns true.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 2),
                        new VarInsnNode(Opcodes.ALOAD, 3), new VarInsnNode(Opcodes.ILOAD, 4), new VarInsnNode(Opcodes.ILOAD, 5),
                        call(NOTE_HOOKS, "playHead", "(" + state + world + BLOCK_POS + "II)I"),
                        new InsnNode(Opcodes.DUP), new JumpInsnNode(Opcodes.IFLT, noHead),
                        new JumpInsnNode(Opcodes.IFEQ, quiet), new InsnNode(Opcodes.ICONST_1), new InsnNode(Opcodes.IRETURN),
                        quiet, new FrameNode(Opcodes.F_SAME, 0, null, 0, null), new InsnNode(Opcodes.ICONST_0), new InsnNode(Opcodes.IRETURN),
                        noHead, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER}), new InsnNode(Opcodes.POP)));
            }
        }
    }

    private static void noteTile(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "triggerNote", "func_175108_a", "(Lnet/minecraft/world/World;" + BLOCK_POS + ")V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // The first material read is the block above the note block.
                if (calls(instruction, "getMaterial", "func_185904_a")) {
                    // The state receiver of getMaterial becomes topMaterial's argument; because of
                    // the break, later getMaterial calls stay vanilla.
                    method.instructions.set(instruction, call(NOTE_HOOKS, "topMaterial",
                            "(Lnet/minecraft/block/state/IBlockState;)Lnet/minecraft/block/material/Material;"));
                    break;
                }
            }
        }
    }

    /** A vanilla squid answers isChild from its age in FFDSquidAgeHooks and grows up each tick. */
    private static void squid(ClassNode node) {
        String hooks = "xy177/farmersfuturedelight/core/FFDSquidAgeHooks";
        String self = "(Lnet/minecraft/entity/passive/EntitySquid;)";
        // mapped picks the SRG name func_70631_g_ for an added isChild when the class carries SRG
        // names.
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        for (MethodNode method : node.methods) {
            if (is(method, "onLivingUpdate", "func_70636_d", "()V")) {
                // tick(this) runs at the start of every onLivingUpdate.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), call(hooks, "tick", self + "V")));
            }
        }
        // An isChild override is only added when EntitySquid declares none of its own; it returns
        // FFDSquidAgeHooks.isChild(this).
        if (node.methods.stream().noneMatch(method -> is(method, "isChild", "func_70631_g_", "()Z"))) {
            addAccessor(node, mapped ? "func_70631_g_" : "isChild", "()Z", list(new VarInsnNode(Opcodes.ALOAD, 0),
                    call(hooks, "isChild", self + "Z"), new InsnNode(Opcodes.IRETURN)));
        }
    }

    /**
     * Owner of the structure banner hooks used by the Item, ItemStack and TileEntityBanner
     * patches.
     */
    private static final String BANNERS = "xy177/farmersfuturedelight/common/worldgen/FFDStructureBanners";

    /**
     * Every value the method returns passes through the hook, which takes the original value
     * followed by the method's locals named (this or arguments).
     */
    private static void wrapReturns(ClassNode node, String mcp, String srg, String desc, String owner, String hook,
            String hookDesc, int... locals) {
        // Argument types of the wrapped method, used to pick the load opcode for each requested
        // local.
        org.objectweb.asm.Type[] arguments = org.objectweb.asm.Type.getArgumentTypes(desc);
        // Type.getOpcode(IRETURN) gives the opcode for the return type: IRETURN for boolean and
        // int, FRETURN for float, ARETURN for objects, RETURN for void.
        int returnOpcode = org.objectweb.asm.Type.getReturnType(desc).getOpcode(Opcodes.IRETURN);
        for (MethodNode method : node.methods) {
            if (!is(method, mcp, srg, desc)) continue;
            // A static method has no this, so its arguments start at local 0.
            boolean isStatic = (method.access & Opcodes.ACC_STATIC) != 0;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Each matching return gets its own call list just before it; a non-void original
                // value is already on the stack and becomes the hook's first argument.
                if (instruction.getOpcode() != returnOpcode) continue;
                InsnList call = new InsnList();
                for (int local : locals) {
                    // Local 0 of an instance method is this, typed as the patched class; every
                    // other local is mapped to its argument type through argumentIndex.
                    org.objectweb.asm.Type type = local == 0 && !isStatic ? org.objectweb.asm.Type.getObjectType(node.name)
                            : arguments[argumentIndex(arguments, local, isStatic)];
                    // getOpcode(ILOAD) chooses ILOAD, FLOAD, DLOAD or ALOAD to match the type.
                    call.add(new VarInsnNode(type.getOpcode(Opcodes.ILOAD), local));
                }
                // The hook has to return the wrapped method's return type, because its answer is
                // what the return now returns.
                call.add(call(owner, hook, hookDesc));
                method.instructions.insertBefore(instruction, call);
            }
        }
    }

    /** The argument held in the given local slot. */
    private static int argumentIndex(org.objectweb.asm.Type[] arguments, int local, boolean isStatic) {
        // Slots start at 1 for instance methods and 0 for static ones, and advance by 2 for long
        // and double. Example: for (type, World, String, double, double, double) in an instance
        // method, local 6 is index 4, the second double.
        int slot = isStatic ? 0 : 1;
        for (int index = 0; index < arguments.length; index++) {
            if (slot == local) return index;
            slot += arguments[index].getSize();
        }
        // A local that is not the first slot of an argument cannot be typed, so wrapReturns fails
        // here while the class is being transformed.
        throw new IllegalArgumentException("No argument in local " + local);
    }

    /** The modern villager system answers food, sound and sleeping eye height of plain villagers. */
    private static void villager(ClassNode node) {
        String work = "xy177/farmersfuturedelight/common/registry/FFDVillagerWork";
        String villager = "Lnet/minecraft/entity/passive/EntityVillager;";
        // Each of these wrappers passes the vanilla answer and the villager in local 0 to its
        // hook, and the hook's answer is returned.
        wrapReturns(node, "hasEnoughFoodToBreed", "func_175553_cp", "()Z", work, "hasEnoughFood", "(Z" + villager + ")Z", 0);
        wrapReturns(node, "hasExcessFood", "func_175555_cq", "()Z", work, "hasExcessFood", "(Z" + villager + ")Z", 0);
        wrapReturns(node, "wantsMoreFood", "func_175557_cr", "()Z", work, "wantsMoreFood", "(Z" + villager + ")Z", 0);
        wrapReturns(node, "getAmbientSound", "func_184639_G", "()Lnet/minecraft/util/SoundEvent;", work, "ambientSound",
                "(Lnet/minecraft/util/SoundEvent;" + villager + ")Lnet/minecraft/util/SoundEvent;", 0);
        wrapReturns(node, "getEyeHeight", "func_70047_e", "()F", "xy177/farmersfuturedelight/common/registry/FFDVillagerTypes",
                "eyeHeight", "(F" + villager + ")F", 0);
        // villagerTrades continues on the same node after these wrappers.
        villagerTrades(node);
    }

    /**
     * Trades, offers, saving and professions of the modern villager system: a hook answering true
     * has done the method's work, the save hooks run around the game's own reading and writing.
     */
    private static void villagerTrades(ClassNode node) {
        String registry = "xy177/farmersfuturedelight/common/registry/";
        String restocking = registry + "FFDVillagerRestocking";
        String self = "(Lnet/minecraft/entity/passive/EntityVillager;)";
        for (MethodNode method : node.methods) {
            if (is(method, "useRecipe", "func_70933_a", "(Lnet/minecraft/village/MerchantRecipe;)V")) {
                // A true answer from useRecipe returns before the vanilla trade bookkeeping;
                // populate does the same for populateBuyingList below.
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1), call(restocking, "useRecipe",
                        "(Lnet/minecraft/entity/passive/EntityVillager;Lnet/minecraft/village/MerchantRecipe;)Z")), true);
            } else if (is(method, "populateBuyingList", "func_175554_cu", "()V")) {
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), call(registry + "FFDModernVillagerTrades", "populate", self + "Z")), true);
            } else if (is(method, "readEntityFromNBT", "func_70037_a", "(" + NBT + ")V")) {
                // The saved Forge data is copied before the profession is set from the save (which
                // clears the retention state); the copy is read back once the offers are loaded.
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(restocking, "readVillager", "(Lnet/minecraft/entity/passive/EntityVillager;" + NBT + ")V"),
                        new VarInsnNode(Opcodes.ALOAD, 0), call(registry + "FFDModernVillagerTrades", "refreshUntradedProfile", self + "V")));
                // prepareRead goes in at the start after the return hooks were added, so a read
                // runs prepareRead, vanilla, readVillager, then refreshUntradedProfile.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 1), call(restocking, "prepareRead", "(" + NBT + ")V")));
            } else if (is(method, "writeEntityToNBT", "func_70014_b", "(" + NBT + ")V")) {
                // writeVillager runs after vanilla has written, adding to the same compound.
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(restocking, "writeVillager", "(Lnet/minecraft/entity/passive/EntityVillager;" + NBT + ")V")));
            } else if (is(method, "setCustomer", "func_70932_a_", "(" + PLAYER + ")V")) {
                // The prices of the new customer's gossip and Hero of the Village apply once it is set.
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), call(restocking, "onCustomerChanged", self + "V")));
            } else if ("setProfession".equals(method.name)
                    && "(Lnet/minecraftforge/fml/common/registry/VillagerRegistry$VillagerProfession;)V".equals(method.desc)) {
                // setProfession is a Forge method with no SRG name, so only the plain name and
                // full descriptor are matched.
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0),
                        call(registry + "FFDVillagerProfessionRetention", "onExplicitProfession", self + "V")));
            } else if (is(method, "getDisplayName", "func_145748_c_", "()Lnet/minecraft/util/text/ITextComponent;")) {
                // A name the hook gives is returned; with null the game names the villager.
                LabelNode original = new LabelNode();
                // A non-null name from displayName is returned at once; null is popped and vanilla
                // names the villager. The frame records the duplicated ITextComponent on the stack
                // at the label.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), call(registry + "FFDVillagerTypes", "displayName",
                        self + "Lnet/minecraft/util/text/ITextComponent;"), new InsnNode(Opcodes.DUP), new JumpInsnNode(Opcodes.IFNULL, original),
                        new InsnNode(Opcodes.ARETURN), original,
                        new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {"net/minecraft/util/text/ITextComponent"}), new InsnNode(Opcodes.POP)));
            } else if (is(method, "processInteract", "func_184645_a", "(" + PLAYER + "Lnet/minecraft/util/EnumHand;)Z")) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // The first super call is the branch of a villager whose offer list is empty; the
                    // main hand's use refuses, with the call's answer left on the stack.
                    if (instruction.getOpcode() == Opcodes.INVOKESPECIAL && calls(instruction, "processInteract", "func_184645_a")) {
                        LabelNode done = new LabelNode();
                        // When the hand in local 2 is the main hand, refuseTrade(this) runs; the
                        // super call's boolean stays on the stack throughout, which the F_SAME1
                        // frame at done records.
                        method.instructions.insert(instruction, list(new VarInsnNode(Opcodes.ALOAD, 2),
                                new FieldInsnNode(Opcodes.GETSTATIC, "net/minecraft/util/EnumHand", "MAIN_HAND", "Lnet/minecraft/util/EnumHand;"),
                                new JumpInsnNode(Opcodes.IF_ACMPNE, done), new VarInsnNode(Opcodes.ALOAD, 0),
                                call(registry + "FFDVillagerTypes", "refuseTrade", self + "V"),
                                done, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER})));
                        // Only the first super call is hooked.
                        break;
                    }
                }
            }
        }
        // A villager taken out of the world gives up its home and workstation.
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        // The name a generated setDead override gets, following the names the class carries.
        String setDead = mapped ? "func_70106_y" : "setDead";
        Supplier<InsnList> removed = () -> list(new VarInsnNode(Opcodes.ALOAD, 0), call(registry + "FFDVillagerRoutines", "onRemoved", self + "V"));
        // An existing setDead override gets onRemoved before each return; otherwise one is added
        // that calls the superclass setDead first and onRemoved after it.
        MethodNode existing = node.methods.stream().filter(method -> is(method, "setDead", "func_70106_y", "()V")).findFirst().orElse(null);
        if (existing != null) {
            beforeReturns(existing, removed);
        } else {
            // INVOKESPECIAL on the superclass keeps the vanilla removal as the first step of the
            // added method.
            InsnList body = list(new VarInsnNode(Opcodes.ALOAD, 0), new MethodInsnNode(Opcodes.INVOKESPECIAL, node.superName, setDead, "()V", false));
            body.add(removed.get());
            body.add(new InsnNode(Opcodes.RETURN));
            addAccessor(node, setDead, "()V", body);
        }
    }

    /**
     * Owner of the villager routine hooks used by the path navigation and path finder patches.
     */
    private static final String ROUTINES = "xy177/farmersfuturedelight/common/registry/FFDVillagerRoutines";

    /** Villagers search their paths across the longer range of the modern system. */
    private static void pathNavigate(ClassNode node) {
        // mapped picks the SRG or MCP name of the entity field read below.
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        for (MethodNode method : node.methods) {
            if (!is(method, "getPathSearchRange", "func_111269_d", "()F")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction.getOpcode() != Opcodes.FRETURN) continue;
                // Before each FRETURN the entity is loaded and swapped below the float, so
                // navigationRange(entity, range) returns the range used; the patch itself does not
                // check the entity's type.
                method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 0),
                        new FieldInsnNode(Opcodes.GETFIELD, node.name, mapped ? "field_75515_a" : "entity", "Lnet/minecraft/entity/EntityLiving;"),
                        new InsnNode(Opcodes.SWAP), call(ROUTINES, "navigationRange", "(Lnet/minecraft/entity/EntityLiving;F)F")));
            }
        }
    }

    /**
     * The node budget of a path search (200) comes from the entity and range searched for, kept in
     * a field from the search's entry to its loop; a step costs what navigationStep answers.
     */
    private static void pathFinder(ClassNode node) {
        String point = "Lnet/minecraft/pathfinding/PathPoint;";
        // ffd$budget belongs to each PathFinder instance: written by the entry method, read by the
        // search loop.
        node.fields.add(new FieldNode(Opcodes.ACC_PRIVATE, "ffd$budget", "I", null, null));
        for (MethodNode method : node.methods) {
            if ("<init>".equals(method.name)) {
                // Constructors start the budget at 200, the vanilla limit, until the entry method
                // sets it.
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), new IntInsnNode(Opcodes.SIPUSH, 200),
                        new FieldInsnNode(Opcodes.PUTFIELD, node.name, "ffd$budget", "I")));
            } else if (method.desc.equals("(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/entity/EntityLiving;DDDF)Lnet/minecraft/pathfinding/Path;")) {
                // Matched by descriptor alone; local 2 is the entity and local 9 the float range,
                // after doubles at 3, 5 and 7. The budget is set at the start, before the search
                // that reads it.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 2),
                        new VarInsnNode(Opcodes.FLOAD, 9), call(ROUTINES, "navigationBudget", "(Lnet/minecraft/entity/EntityLiving;F)I"),
                        new FieldInsnNode(Opcodes.PUTFIELD, node.name, "ffd$budget", "I")));
            } else if (method.desc.equals("(" + point + point + "F)Lnet/minecraft/pathfinding/Path;")) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (instruction instanceof IntInsnNode limit && limit.getOpcode() == Opcodes.SIPUSH && limit.operand == 200) {
                        // Each SIPUSH 200 in the search becomes this.ffd$budget, with ALOAD 0
                        // placed in front for the field read.
                        method.instructions.insertBefore(limit, new VarInsnNode(Opcodes.ALOAD, 0));
                        method.instructions.set(limit, new FieldInsnNode(Opcodes.GETFIELD, node.name, "ffd$budget", "I"));
                    } else if (calls(instruction, "distanceManhattan", "func_186281_c") && instruction.getNext() != null
                            && instruction.getNext().getOpcode() == Opcodes.FSTORE) {
                        // The cost of the step to a neighbouring node, the one distance stored in a local.
                        method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 0),
                                new FieldInsnNode(Opcodes.GETFIELD, node.name, "ffd$budget", "I")));
                        // Both path points stay on the stack and the budget is pushed after them,
                        // matching navigationStep(point, point, int).
                        method.instructions.set(instruction, call(ROUTINES, "navigationStep", "(" + point + point + "I)F"));
                    }
                }
            }
        }
    }

    /** The game's own iron golem roll of a village passes through the modern golem summoning. */
    private static void village(ClassNode node) {
        for (MethodNode method : node.methods) {
            // Static methods are skipped, because the hook needs this.
            if ((method.access & Opcodes.ACC_STATIC) != 0) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // An int operand 7000 directly followed by a nextInt call; calls answers false for
                // anything that is not a method call.
                if (instruction instanceof IntInsnNode bound && bound.operand == 7000 && calls(bound.getNext(), "nextInt", "nextInt")) {
                    // The roll nextInt returned passes with the village through legacySpawnRoll,
                    // whose int takes the roll's place.
                    method.instructions.insert(bound.getNext(), list(new VarInsnNode(Opcodes.ALOAD, 0),
                            call("xy177/farmersfuturedelight/common/registry/FFDVillagerGolems", "legacySpawnRoll", "(ILnet/minecraft/village/Village;)I")));
                }
            }
        }
    }

    /** Pillager outposts are located and tested by name beside whatever generator the world has. */
    private static void chunkProvider(ClassNode node) {
        String structures = "xy177/farmersfuturedelight/common/worldgen/FFDModernStructures";
        String world = "Lnet/minecraft/world/World;";
        for (MethodNode method : node.methods) {
            // locate is true for getNearestStructurePos and false for isInsideStructure; both have
            // the world in local 1, the name in 2 and the position in 3, and only locate has the
            // boolean in 4.
            boolean locate = is(method, "getNearestStructurePos", "func_180513_a", "(" + world + "Ljava/lang/String;" + BLOCK_POS + "Z)" + BLOCK_POS);
            if (!locate && !is(method, "isInsideStructure", "func_193413_a", "(" + world + "Ljava/lang/String;" + BLOCK_POS + ")Z")) continue;
            // "if (isOutpost(name)) return locateOutpost(world, pos, unexplored);" or insideOutpost(world, pos).
            LabelNode original = new LabelNode();
            // isOutpost(name) false jumps to original and vanilla runs; true loads the world and
            // position for the outpost hook.
            InsnList hook = list(new VarInsnNode(Opcodes.ALOAD, 2), call(structures, "isOutpost", "(Ljava/lang/String;)Z"),
                    new JumpInsnNode(Opcodes.IFEQ, original), new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 3));
            hook.add(locate ? list(new VarInsnNode(Opcodes.ILOAD, 4),
                    call(structures, "locateOutpost", "(" + world + BLOCK_POS + "Z)" + BLOCK_POS), new InsnNode(Opcodes.ARETURN))
                    : list(call(structures, "insideOutpost", "(" + world + BLOCK_POS + ")Z"), new InsnNode(Opcodes.IRETURN)));
            hook.add(original);
            hook.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
            // The block goes to the start of the method; the F_SAME frame at original holds
            // because the stack is empty and the locals are just the arguments.
            method.instructions.insert(hook);
        }
    }

    /** This mod's Nether structures are found and located beside the game's own. */
    private static void netherGenerator(ClassNode node) {
        String compat = "xy177/farmersfuturedelight/common/world/nether/NetherApiCompat";
        String world = "Lnet/minecraft/world/World;";
        // The vanilla answer and locals 1 to 3 go to isInsideStructure, whose answer is returned.
        wrapReturns(node, "isInsideStructure", "func_193414_a", "(" + world + "Ljava/lang/String;" + BLOCK_POS + ")Z",
                compat, "isInsideStructure", "(Z" + world + "Ljava/lang/String;" + BLOCK_POS + ")Z", 1, 2, 3);
        // locateStructure gets the vanilla position first, then the world, name, position and
        // boolean.
        wrapReturns(node, "getNearestStructurePos", "func_180513_a", "(" + world + "Ljava/lang/String;" + BLOCK_POS + "Z)" + BLOCK_POS,
                compat, "locateStructure", "(" + BLOCK_POS + world + "Ljava/lang/String;" + BLOCK_POS + "Z)" + BLOCK_POS, 1, 2, 3, 4);
    }

    /** The Nether's generator is made by NetherGeneration, which picks the modern engine or the vanilla one. */
    private static void netherProvider(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "createChunkGenerator", "func_186060_c", "()Lnet/minecraft/world/gen/IChunkGenerator;")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // "new ChunkGeneratorHell(world, features, seed)" becomes "NetherGeneration.create(world, features, seed)".
                if (instruction instanceof TypeInsnNode type && type.getOpcode() == Opcodes.NEW
                        && "net/minecraft/world/gen/ChunkGeneratorHell".equals(type.desc) && type.getNext().getOpcode() == Opcodes.DUP) {
                    // The DUP is removed before the NEW because a node taken out of the list loses
                    // its links, so type.getNext() would no longer reach the DUP.
                    method.instructions.remove(type.getNext());
                    method.instructions.remove(type);
                } else if (instruction instanceof MethodInsnNode found && "<init>".equals(found.name)
                        && "net/minecraft/world/gen/ChunkGeneratorHell".equals(found.owner)) {
                    // The constructor arguments (world, boolean, long) stay on the stack and feed
                    // create, whose IChunkGenerator is returned; without removing NEW and DUP, an
                    // uninitialised reference would be left on the stack.
                    method.instructions.set(found, call("xy177/farmersfuturedelight/common/world/nether/NetherGeneration", "create",
                            "(Lnet/minecraft/world/World;ZJ)Lnet/minecraft/world/gen/IChunkGenerator;"));
                }
            }
        }
    }

    /** The chunks around the spawn are prepared by the modern engine when the overworld runs it. */
    private static void server(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (is(method, "initialWorldChunkLoad", "func_71222_d", "()V")) {
                // A true answer from prepare returns before the vanilla spawn chunk loading.
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), call("xy177/farmersfuturedelight/common/world/modern/ModernSpawnPreparation",
                        "prepare", "(Lnet/minecraft/server/MinecraftServer;)Z")), true);
            }
        }
    }

    /**
     * Stronghold positions: a chunk inside the ring where no stronghold can be answers false
     * without computing them (and queues their preparation), and generatePositions takes the
     * prepared positions right after reading the saved starts.
     */
    private static void stronghold(ClassNode node) {
        String hooks = "xy177/farmersfuturedelight/common/world/modern/ModernStructurePreparation";
        String self = "Lnet/minecraft/world/gen/structure/MapGenStronghold;";
        String coordinates = "[Lnet/minecraft/util/math/ChunkPos;";
        // mapped picks SRG or MCP names for the inherited world and structure map fields.
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        // Template nodes for the inherited fields; each use below takes a clone, since one node
        // cannot sit in two places.
        FieldInsnNode world = new FieldInsnNode(Opcodes.GETFIELD, "net/minecraft/world/gen/MapGenBase",
                mapped ? "field_75039_c" : "world", "Lnet/minecraft/world/World;");
        FieldInsnNode starts = new FieldInsnNode(Opcodes.GETFIELD, "net/minecraft/world/gen/structure/MapGenStructure",
                mapped ? "field_75053_d" : "structureMap", "Lit/unimi/dsi/fastutil/longs/Long2ObjectMap;");
        // The private fields are told apart by their types: ranBiomeCheck, distance, spread, structureCoords.
        java.util.Map<String, FieldInsnNode> fields = new java.util.HashMap<>();
        for (FieldNode field : node.fields) {
            // Only instance fields are kept, keyed by descriptor, so they can be read with
            // GETFIELD on this.
            if ((field.access & Opcodes.ACC_STATIC) == 0) fields.put(field.desc, new FieldInsnNode(Opcodes.GETFIELD, node.name, field.name, field.desc));
        }
        for (MethodNode method : node.methods) {
            if (is(method, "canSpawnStructureAtCoords", "func_75047_a", "(II)Z")) {
                LabelNode original = new LabelNode();
                // skipStronghold gets this, the world, the boolean field, the double field, the
                // length of the ChunkPos array, the int field, then chunk x and z from locals 1
                // and 2; true returns false before the vanilla check.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 0), world.clone(null),
                        new VarInsnNode(Opcodes.ALOAD, 0), fields.get("Z").clone(null), new VarInsnNode(Opcodes.ALOAD, 0), fields.get("D").clone(null),
                        new VarInsnNode(Opcodes.ALOAD, 0), fields.get(coordinates).clone(null), new InsnNode(Opcodes.ARRAYLENGTH),
                        new VarInsnNode(Opcodes.ALOAD, 0), fields.get("I").clone(null), new VarInsnNode(Opcodes.ILOAD, 1), new VarInsnNode(Opcodes.ILOAD, 2),
                        call(hooks, "skipStronghold", "(" + self + "Lnet/minecraft/world/World;ZDIIII)Z"),
                        new JumpInsnNode(Opcodes.IFEQ, original), new InsnNode(Opcodes.ICONST_0), new InsnNode(Opcodes.IRETURN),
                        original, new FrameNode(Opcodes.F_SAME, 0, null, 0, null)));
            } else if ("()V".equals(method.desc)) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!calls(instruction, "initializeStructureData", "func_143027_a")) continue;
                    LabelNode computed = new LabelNode();
                    // Any no-argument method calling initializeStructureData is patched right
                    // after that call: applyPositions gets this, the world, the ChunkPos array,
                    // the structure map and the double and int fields, and true returns before the
                    // vanilla position computation.
                    method.instructions.insert(instruction, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 0), world.clone(null),
                            new VarInsnNode(Opcodes.ALOAD, 0), fields.get(coordinates).clone(null), new VarInsnNode(Opcodes.ALOAD, 0), starts.clone(null),
                            new VarInsnNode(Opcodes.ALOAD, 0), fields.get("D").clone(null), new VarInsnNode(Opcodes.ALOAD, 0), fields.get("I").clone(null),
                            call(hooks, "applyPositions", "(" + self + "Lnet/minecraft/world/World;" + coordinates + "Ljava/util/Map;DI)Z"),
                            new JumpInsnNode(Opcodes.IFEQ, computed), new InsnNode(Opcodes.RETURN),
                            computed, new FrameNode(Opcodes.F_SAME, 0, null, 0, null)));
                }
            }
        }
    }

    /**
     * Each tick of the player chunk map starts the modern engines' budget and orders the entries
     * waiting for a chunk and those waiting to be sent, the two lists tick sorts in that order.
     */
    private static void playerChunks(ClassNode node) {
        // The first WorldServer field; without one, tick is left unpatched.
        FieldNode world = node.fields.stream().filter(field -> "Lnet/minecraft/world/WorldServer;".equals(field.desc)).findFirst().orElse(null);
        for (MethodNode method : node.methods) {
            if (world == null || !is(method, "tick", "func_72693_b", "()V")) continue;
            java.util.List<FieldInsnNode> sorted = new java.util.ArrayList<>();
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // For each Collections.sort call, the nearest earlier List field read is taken as
                // the list being sorted.
                if (!(instruction instanceof MethodInsnNode found && "java/util/Collections".equals(found.owner) && "sort".equals(found.name))) continue;
                AbstractInsnNode entries = instruction;
                do entries = entries.getPrevious(); while (entries != null && !(entries instanceof FieldInsnNode field && "Ljava/util/List;".equals(field.desc)));
                if (entries != null) sorted.add((FieldInsnNode) entries);
            }
            // With fewer than two sorts found, nothing is inserted.
            if (sorted.size() < 2) continue;
            // beginPlayerTick(world, first sorted list, second sorted list) runs at the start of
            // tick, in the order the sorts appear.
            method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), new FieldInsnNode(Opcodes.GETFIELD, node.name, world.name, world.desc),
                    new VarInsnNode(Opcodes.ALOAD, 0), sorted.get(0).clone(null), new VarInsnNode(Opcodes.ALOAD, 0), sorted.get(1).clone(null),
                    call("xy177/farmersfuturedelight/common/world/modern/ModernGenerationLifecycle", "beginPlayerTick",
                            "(Lnet/minecraft/world/WorldServer;Ljava/util/List;Ljava/util/List;)V")));
        }
    }

    private static final String MOOSHROOM_HOOKS = "xy177/farmersfuturedelight/client/FFDClientMooshroomHooks";
    private static final String MOOSHROOM = "Lnet/minecraft/entity/passive/EntityMooshroom;";

    private static void mooshroomTexture(ClassNode node) {
        String texture = "Lnet/minecraft/util/ResourceLocation;";
        for (MethodNode method : node.methods) {
            // Only getEntityTexture taking a mooshroom is changed; local 1 is that mooshroom.
            if (!is(method, "getEntityTexture", "func_110775_a", "(" + MOOSHROOM + ")" + texture)) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction.getOpcode() == Opcodes.ARETURN) {
                    // The hook takes the entity first, so it is loaded below the original value.
                    method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 1), new InsnNode(Opcodes.SWAP),
                            call(MOOSHROOM_HOOKS, "getTexture", "(" + MOOSHROOM + texture + ")" + texture)));
                }
            }
        }
    }

    private static void mooshroomMushroom(ClassNode node) {
        for (MethodNode method : node.methods) {
            // The descriptor check keeps the method whose first parameter is EntityMooshroom and
            // leaves out any same-named method taking another entity type.
            if (!("doRenderLayer".equals(method.name) || "func_177141_a".equals(method.name)) || !method.desc.startsWith("(" + MOOSHROOM)) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof FieldInsnNode field && field.getOpcode() == Opcodes.GETSTATIC
                        && "net/minecraft/init/Blocks".equals(field.owner)
                        && ("RED_MUSHROOM".equals(field.name) || "field_150337_Q".equals(field.name))) {
                    // The red mushroom block constant passes with the mooshroom in local 1 through
                    // getMushroom, whose block is used in its place.
                    method.instructions.insert(field, list(new VarInsnNode(Opcodes.ALOAD, 1),
                            call(MOOSHROOM_HOOKS, "getMushroom", "(Lnet/minecraft/block/BlockBush;" + MOOSHROOM + ")Lnet/minecraft/block/BlockBush;")));
                }
            }
        }
    }

    /** The subtitle box takes the text background opacity of the accessibility options. */
    private static void subtitles(ClassNode node) {
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Every method is searched; each LDC of this exact int colour is followed by
                // textBackgroundColor, which takes the constant and returns the colour drawn.
                if (instruction instanceof LdcInsnNode constant && Integer.valueOf(-872415232).equals(constant.cst)) {
                    method.instructions.insert(constant, call("xy177/farmersfuturedelight/client/FFDClientOptions",
                            "textBackgroundColor", "(I)I"));
                }
            }
        }
    }

    /**
     * Package prefix of the client hook classes.
     */
    private static final String CLIENT = "xy177/farmersfuturedelight/client/";

    /** Darkness dims the lightmap colours just before they are uploaded. */
    private static void lightmap(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "updateLightmap", "func_78472_g", "(F)V")) continue;
            // colors is the last int array field read before updateDynamicTexture.
            FieldInsnNode colors = null;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof FieldInsnNode field && "[I".equals(field.desc)) {
                    colors = field;
                } else if (colors != null && calls(instruction, "updateDynamicTexture", "func_110564_a")) {
                    // Before the upload, the array read from this and the partial ticks in local 1
                    // go to dimLightmap, which returns nothing and leaves the stack as it was.
                    method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 0),
                            new FieldInsnNode(Opcodes.GETFIELD, colors.owner, colors.name, "[I"), new VarInsnNode(Opcodes.FLOAD, 1),
                            call(CLIENT + "DarknessClientEffects", "dimLightmap", "([IF)V")));
                }
            }
        }
    }

    /**
     * F4 toggles the shader through the game mode switcher, and the F3 release that closed the
     * switcher counts as an F3 combination, so it does not toggle the debug screen.
     */
    private static void debugKeys(ClassNode node) {
        String switcher = CLIENT + "FFDGameModeSwitcher";
        for (MethodNode method : node.methods) {
            // releaseOfF3 is set at a comparison with 61 followed by IF_ICMPNE, and cleared once
            // the next boolean field read after it is hooked.
            boolean releaseOfF3 = false;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof MethodInsnNode shader && calls(shader, "switchUseShader", "func_175071_c")) {
                    // The receiver of switchUseShader becomes toggleShader's EntityRenderer
                    // argument.
                    method.instructions.set(shader, call(switcher, "toggleShader", "(Lnet/minecraft/client/renderer/EntityRenderer;)V"));
                } else if (instruction instanceof IntInsnNode key && key.operand == 61 && key.getNext().getOpcode() == Opcodes.IF_ICMPNE) {
                    releaseOfF3 = true;
                } else if (releaseOfF3 && instruction instanceof FieldInsnNode handled && handled.getOpcode() == Opcodes.GETFIELD
                        && "Z".equals(handled.desc)) {
                    // The boolean read is ORed with consumeDebugRelease(), so when the hook
                    // answers true the flag reads as set and the release counts as a combination.
                    method.instructions.insert(handled, list(call(switcher, "consumeDebugRelease", "()Z"), new InsnNode(Opcodes.IOR)));
                    releaseOfF3 = false;
                }
            }
        }
    }

    /** The chat line background takes the text background opacity, from the text alpha before the chat opacity. */
    private static void chat(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "drawChat", "func_146230_a", "(I)V")) continue;
            // maxLocals is the first unused local slot, so the copy takes a new variable;
            // COMPUTE_MAXS raises the count when writing.
            int unfaded = method.maxLocals;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // "alpha = (int) ((float) alpha * opacity)" keeps a copy of the alpha it loads.
                if (instruction instanceof VarInsnNode alpha && alpha.getOpcode() == Opcodes.ILOAD
                        && alpha.getNext().getOpcode() == Opcodes.I2F && alpha.getNext().getNext().getOpcode() == Opcodes.FLOAD
                        && alpha.getNext().getNext().getNext().getOpcode() == Opcodes.FMUL) {
                    // DUP then ISTORE keeps the loaded alpha in the new slot while the original
                    // value goes on into the multiply by opacity.
                    method.instructions.insert(alpha, list(new InsnNode(Opcodes.DUP), new VarInsnNode(Opcodes.ISTORE, unfaded)));
                } else if (instruction.getOpcode() == Opcodes.ICONST_2 && instruction.getNext().getOpcode() == Opcodes.IDIV
                        && instruction.getNext().getNext() instanceof IntInsnNode shift && shift.operand == 24
                        && shift.getNext().getOpcode() == Opcodes.ISHL && instruction.getPrevious() instanceof VarInsnNode load) {
                    // "alpha / 2 << 24" becomes chatBackgroundColor(unfaded alpha).
                    load.var = unfaded;
                    // Order matters, as a removed node loses its links: IDIV goes before ICONST_2,
                    // and ISHL is replaced before BIPUSH 24 is removed. What remains is ILOAD
                    // unfaded then chatBackgroundColor, whose int stands where alpha / 2 << 24
                    // was.
                    method.instructions.remove(instruction.getNext());
                    method.instructions.remove(instruction);
                    method.instructions.set(shift.getNext(), call(CLIENT + "FFDClientOptions", "chatBackgroundColor", "(I)I"));
                    method.instructions.remove(shift);
                }
            }
        }
    }

    /** A map's decorations take their textures before it is drawn, and banner markers get their names. */
    private static void mapRenderer(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (is(method, "renderMap", "func_148250_a", "(" + MAP_DATA + "Z)V")) {
                // prepare(data) runs at the start of renderMap, before anything is drawn.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 1),
                        call(CLIENT + "FFDMapDecorationRenderer", "prepare", "(" + MAP_DATA + ")V")));
                // renderBannerLabels(data) runs before each return, after the map has been drawn.
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 1),
                        call(CLIENT + "FFDMapDecorationRenderer", "renderBannerLabels", "(" + MAP_DATA + ")V")));
            }
        }
    }

    /** The book's page buttons play the page turn sound instead of the button click. */
    private static void pageButton(ClassNode node) {
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        String sounds = "(Lnet/minecraft/client/audio/SoundHandler;)V";
        // The added playPressSound(SoundHandler) passes the handler in local 1 to playPageTurn and
        // returns.
        addAccessor(node, mapped ? "func_146113_a" : "playPressSound", sounds, list(new VarInsnNode(Opcodes.ALOAD, 1),
                call(CLIENT + "GuiWritableBookEditor", "playPageTurn", sounds), new InsnNode(Opcodes.RETURN)));
    }

    /** Below the horizon the sky occlusion pass, when it draws, takes the place of the dark void plane. */
    private static void sky(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "renderSky", "func_174976_a", "(FI)V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // "if (eyeHeightAboveHorizon < 0.0D)" also skips its block when the pass drew.
                if (instruction.getOpcode() == Opcodes.DCMPG && instruction.getPrevious().getOpcode() == Opcodes.DCONST_0
                        && instruction.getNext() instanceof JumpInsnNode aboveHorizon && aboveHorizon.getOpcode() == Opcodes.IFGE) {
                    // Inserted after IFGE, so it runs only below the horizon: render(partialTicks)
                    // answering true jumps to the IFGE's own target, skipping the block as if
                    // above the horizon, while false runs the vanilla block.
                    method.instructions.insert(aboveHorizon, list(new VarInsnNode(Opcodes.FLOAD, 1),
                            call(CLIENT + "ModernSkyOcclusion", "render", "(F)Z"), new JumpInsnNode(Opcodes.IFNE, aboveHorizon.label)));
                    // Only the first such comparison is patched.
                    break;
                }
            }
        }
    }

    private static final String ITEMS = "xy177/farmersfuturedelight/common/item/";
    /**
     * Descriptors shared by the item, map, seed and liquid patchers below and by several patchers
     * above.
     */
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String MAP_DATA = "Lnet/minecraft/world/storage/MapData;";

    /**
     * An item looked up by the retired smooth stone slab's id is the vanilla stone slab, and each
     * held item's tick lets a bound compass check its lodestone.
     */
    private static void itemIds(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (is(method, "getByNameOrId", "func_111206_d", "(Ljava/lang/String;)Lnet/minecraft/item/Item;")) {
                // getByNameOrId is static, so local 0 is the id; it is replaced by
                // normalizeItemId's answer before the vanilla lookup reads it.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), call("xy177/farmersfuturedelight/common/registry/FFDLegacySmoothStoneSlabMigration",
                        "normalizeItemId", "(Ljava/lang/String;)Ljava/lang/String;"), new VarInsnNode(Opcodes.ASTORE, 0)));
            } else if (is(method, "onUpdate", "func_77663_a", "(Lnet/minecraft/item/ItemStack;" + WORLD + "Lnet/minecraft/entity/Entity;IZ)V")) {
                // tick(stack, world, entity) runs at the start of the base Item.onUpdate.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 2), new VarInsnNode(Opcodes.ALOAD, 3),
                        call("xy177/farmersfuturedelight/common/FFDLodestoneCompass", "tick", "(Lnet/minecraft/item/ItemStack;" + WORLD + "Lnet/minecraft/entity/Entity;)V")));
            }
        }
    }

    /** A locked map is not redrawn, and each sampled column first drops the banner markers that are gone. */
    private static void itemMap(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "updateMapData", "func_77872_a", "(" + WORLD + "Lnet/minecraft/entity/Entity;" + MAP_DATA + ")V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (calls(instruction, "getHeightValue", "func_76611_b") && "(II)I".equals(((MethodInsnNode) instruction).desc)) {
                    method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 3)));
                    // chunk.getHeightValue(x, z) becomes sampleHeight(chunk, x, z, world, data),
                    // with locals 1 and 3 the world and the map data.
                    method.instructions.set(instruction, call(ITEMS + "FFDMapBanners", "sampleHeight", "(L" + CHUNK + ";II" + WORLD + MAP_DATA + ")I"));
                }
            }
            // The guard goes in after the height swap and at the start, so a true shouldSkipUpdate
            // returns before any sampling.
            guard(method, list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 3),
                    call(ITEMS + "FFDMapLockData", "shouldSkipUpdate", "(" + WORLD + MAP_DATA + ")Z")), true);
        }
    }

    /** The decorations a map packet sends to its viewer leave out other players wearing a pumpkin. */
    private static void mapInfo(ClassNode node) {
        // The first EntityPlayer field of MapInfo is taken as the viewer; without one, getPacket
        // is left alone.
        FieldNode player = node.fields.stream().filter(field -> PLAYER.equals(field.desc)).findFirst().orElse(null);
        for (MethodNode method : node.methods) {
            if (player == null || !is(method, "getPacket", "func_176101_a", "(Lnet/minecraft/item/ItemStack;)Lnet/minecraft/network/Packet;")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof FieldInsnNode field && "net/minecraft/world/storage/MapData".equals(field.owner)
                        && ("mapDecorations".equals(field.name) || "field_76203_h".equals(field.name)) && calls(field.getNext(), "values", "values")) {
                    // values() is removed first, while the field node still has its links; the
                    // MapData reference already on the stack and the viewer loaded below feed
                    // visibleDecorations, whose collection stands where values() was.
                    method.instructions.remove(field.getNext());
                    method.instructions.insertBefore(field, list(new VarInsnNode(Opcodes.ALOAD, 0),
                            new FieldInsnNode(Opcodes.GETFIELD, node.name, player.name, PLAYER)));
                    method.instructions.set(field, call(ITEMS + "FFDMapDecorations", "visibleDecorations",
                            "(" + MAP_DATA + PLAYER + ")Ljava/util/Collection;"));
                }
            }
        }
    }

    /** Swift Sneak is left out of the librarian's random enchanted books. */
    private static void enchantedBookTrade(ClassNode node) {
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (calls(instruction, "getRandomObject", "func_186801_a")
                        && "net/minecraft/util/registry/RegistryNamespaced".equals(((MethodInsnNode) instruction).owner)) {
                    // The registry receiver and the Random stay on the stack as randomTrade's
                    // arguments; its Object answer is used as the pick.
                    method.instructions.set(instruction, call("xy177/farmersfuturedelight/common/enchantment/EnchantmentSwiftSneak",
                            "randomTrade", "(Lnet/minecraft/util/registry/RegistryNamespaced;Ljava/util/Random;)Ljava/lang/Object;"));
                }
            }
        }
    }

    /** Planting seeds plays the crop's placement sound. */
    private static void seeds(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "onItemUse", "func_180614_a", "(" + PLAYER + WORLD + BLOCK_POS
                    + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;FFF)Lnet/minecraft/util/EnumActionResult;")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (calls(instruction, "setBlockState", "func_175656_a")) {
                    // The boolean from setBlockState passes through onPlant with the world,
                    // position and player (locals 2, 3 and 1), and the hook's answer stays where
                    // vanilla reads it.
                    method.instructions.insert(instruction, list(new VarInsnNode(Opcodes.ALOAD, 2), new VarInsnNode(Opcodes.ALOAD, 3),
                            new VarInsnNode(Opcodes.ALOAD, 1), call("xy177/farmersfuturedelight/common/FFDGrowthSounds", "onPlant",
                                    "(Z" + WORLD + BLOCK_POS + PLAYER + ")Z")));
                }
            }
        }
    }

    /** Soul Speed boots walk over soul sand without its slowdown. */
    private static void soulSand(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (is(method, "onEntityCollidedWithBlock", "func_180634_a",
                    "(" + WORLD + BLOCK_POS + "Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/entity/Entity;)V")) {
                // Local 4 is the colliding entity.
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 4), call("xy177/farmersfuturedelight/common/FFDNetherMaterials",
                        "ignoreSoulSand", "(Lnet/minecraft/entity/Entity;)Z")), true);
            }
        }
    }

    /** Lava above soul soil beside blue ice turns to basalt before the game mixes it with water. */
    private static void liquid(ClassNode node) {
        String state = "Lnet/minecraft/block/state/IBlockState;";
        for (MethodNode method : node.methods) {
            if (!is(method, "checkForMixing", "func_176365_e", "(" + WORLD + BLOCK_POS + state + ")Z")) continue;
            LabelNode vanilla = new LabelNode();
            // A true answer from basalt returns true from checkForMixing; the F_SAME frame at
            // vanilla holds because the stack is empty there.
            method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 2), new VarInsnNode(Opcodes.ALOAD, 3),
                    call("xy177/farmersfuturedelight/common/FFDNetherMaterials", "basalt", "(" + WORLD + BLOCK_POS + state + ")Z"),
                    new JumpInsnNode(Opcodes.IFEQ, vanilla), new InsnNode(Opcodes.ICONST_1), new InsnNode(Opcodes.IRETURN),
                    vanilla, new FrameNode(Opcodes.F_SAME, 0, null, 0, null)));
        }
    }

    /** A bundle on the cursor or in the clicked slot takes the click first; null lets the game handle it. */
    private static void container(ClassNode node) {
        String stack = "Lnet/minecraft/item/ItemStack;";
        for (MethodNode method : node.methods) {
            if (!is(method, "slotClick", "func_184996_a", "(IILnet/minecraft/inventory/ClickType;" + PLAYER + ")" + stack)) continue;
            LabelNode vanilla = new LabelNode();
            // Locals 1 and 2 are the slot index and drag type, 3 the click type, 4 the player; a
            // non-null stack is returned, and null is popped, which the frame records.
            method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ILOAD, 1),
                    new VarInsnNode(Opcodes.ILOAD, 2), new VarInsnNode(Opcodes.ALOAD, 3), new VarInsnNode(Opcodes.ALOAD, 4),
                    call(ITEMS + "ItemBundle", "handleSlotClick", "(Lnet/minecraft/inventory/Container;IILnet/minecraft/inventory/ClickType;"
                            + PLAYER + ")" + stack),
                    new InsnNode(Opcodes.DUP), new JumpInsnNode(Opcodes.IFNULL, vanilla), new InsnNode(Opcodes.ARETURN),
                    vanilla, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {"net/minecraft/item/ItemStack"}), new InsnNode(Opcodes.POP)));
        }
    }

    /** Sneaking slows the input by the Swift Sneak speed of the player's leggings instead of 0.3. */
    private static void movementInput(ClassNode node) {
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        String minecraft = "net/minecraft/client/Minecraft";
        for (MethodNode method : node.methods) {
            if (!is(method, "updatePlayerMoveState", "func_78898_a", "()V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // The double 0.3 is replaced by the local player's Swift Sneak speed, reached
                // through Minecraft.getMinecraft().player and widened with F2D so the arithmetic
                // stays double.
                if (instruction instanceof LdcInsnNode constant && Double.valueOf(0.3D).equals(constant.cst)) {
                    method.instructions.insertBefore(constant, list(call(minecraft, mapped ? "func_71410_x" : "getMinecraft", "()L" + minecraft + ";"),
                            new FieldInsnNode(Opcodes.GETFIELD, minecraft, mapped ? "field_71439_g" : "player", "Lnet/minecraft/client/entity/EntityPlayerSP;"),
                            call("xy177/farmersfuturedelight/common/enchantment/EnchantmentSwiftSneak", "sneakingSpeed", "(" + PLAYER + ")F"),
                            new InsnNode(Opcodes.F2D)));
                    method.instructions.remove(constant);
                }
            }
        }
    }

    /**
     * A step of a move: the vibrations of a floor step and of a sneaking player's step, and the
     * horse sounds deciding whether a wading step swims.
     */
    private static void stepHooks(MethodNode method) {
        // mapped is judged from the method's own name here, to choose the onGround field name.
        boolean mapped = method.name.startsWith("func_");
        String vibrations = "xy177/farmersfuturedelight/common/vibration/FFDVibrationEvents";
        int vertical = -1;
        AbstractInsnNode inWater = null;
        MethodInsnNode step = null;
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            // After the ladder test, skipping labels and line numbers, must come DCONST_0 and
            // DSTORE; that local is taken as the step's vertical movement.
            if (instruction instanceof FieldInsnNode field && "net/minecraft/init/Blocks".equals(field.owner)
                    && ("LADDER".equals(field.name) || "field_150468_ap".equals(field.name))
                    && field.getNext() instanceof JumpInsnNode && real(field.getNext().getNext()).getOpcode() == Opcodes.DCONST_0
                    && real(field.getNext().getNext()).getNext() instanceof VarInsnNode store && store.getOpcode() == Opcodes.DSTORE) {
                // "if (block != Blocks.LADDER) d16 = 0.0D": the vertical movement of the step.
                vertical = store.var;
            } else if (calls(instruction, "isInWater", "func_70090_H") && step == null) {
                // isInWater is only remembered until playStepSound is found, so inWater is the
                // last such call before the step.
                inWater = instruction;
            } else if (calls(instruction, "playStepSound", "func_180429_a") && instruction.getPrevious() instanceof VarInsnNode) {
                // The step call has to be preceded by a local load, which is taken as the block
                // argument.
                step = (MethodInsnNode) instruction;
            }
        }
        // Without both anchors the method is left unchanged.
        if (step == null || inWater == null) return;
        // The instruction before the call loads the block and the one before that the position.
        AbstractInsnNode block = step.getPrevious();
        VarInsnNode position = (VarInsnNode) block.getPrevious();
        // onStep(this, pos) runs just before the step sound.
        method.instructions.insertBefore(step, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, position.var),
                call(vibrations, "onStep", "(Lnet/minecraft/entity/Entity;" + BLOCK_POS + ")V")));
        // The isInWater answer passes through useSwimSound(answer, this, block); the block load is
        // cloned because the original stays where it is.
        InsnList swim = list(new VarInsnNode(Opcodes.ALOAD, 0), block.clone(null),
                call("xy177/farmersfuturedelight/common/entity/FFDHorseSounds", "useSwimSound",
                        "(ZLnet/minecraft/entity/Entity;Lnet/minecraft/block/Block;)Z"));
        if (vertical >= 0) {
            // When the vertical local was found, onSneakingMovementStep(this, onGround, vertical)
            // follows; it returns nothing, so useSwimSound's boolean stays on top.
            swim.add(list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 0),
                    new FieldInsnNode(Opcodes.GETFIELD, "net/minecraft/entity/Entity", mapped ? "field_70122_E" : "onGround", "Z"),
                    new VarInsnNode(Opcodes.DLOAD, vertical),
                    call(vibrations, "onSneakingMovementStep", "(Lnet/minecraft/entity/Entity;ZD)V")));
        }
        // The list goes right after isInWater so the hooks take its answer.
        method.instructions.insert(inWater, swim);
    }

    /** The instruction itself, or the first real one after the labels and line numbers before it. */
    private static AbstractInsnNode real(AbstractInsnNode instruction) {
        while (instruction.getOpcode() < 0) instruction = instruction.getNext();
        return instruction;
    }

    /** A block change next to soul sand, magma or water starts, turns or ends a bubble column. */
    private static void blockChanges(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (is(method, "notifyNeighborsOfStateChange", "func_175685_c", "(" + BLOCK_POS + "Lnet/minecraft/block/Block;Z)V")) {
                // refreshFromChange(this, pos) runs at the start of each neighbour notification.
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call("xy177/farmersfuturedelight/common/block/BlockBubbleColumn", "refreshFromChange", "(" + WORLD + BLOCK_POS + ")V")));
            }
        }
    }

    /** Step sounds: layered covers replace the normal step, and wading plays the floor quietly. */
    private static void entity(ClassNode node) {
        String support = "(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/BlockPos;)";
        for (MethodNode method : node.methods) {
            if (is(method, "playStepSound", "func_180429_a", "(Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/Block;)V")) {
                // A true answer from playLayeredStep returns before the vanilla step sound.
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(TRAILS, "playLayeredStep", support + "Z")), true);
            } else if (is(method, "move", "func_70091_d", "(Lnet/minecraft/entity/MoverType;DDD)V")) {
                // position is the local loaded two instructions before a playStepSound call in
                // move; when there are several, the last one found is kept.
                int position = -1;
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (instruction instanceof MethodInsnNode found
                            && ("playStepSound".equals(found.name) || "func_180429_a".equals(found.name))
                            && found.getPrevious() != null && found.getPrevious().getPrevious() instanceof VarInsnNode load) {
                        position = load.var;
                    }
                }
                if (position < 0) continue;
                boolean swimming = false;
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode found)) continue;
                    // swimming is set at getSwimSound and cleared at the next playSound, right
                    // after which playMuffledWadingStep(this, pos) is inserted.
                    if ("getSwimSound".equals(found.name) || "func_184184_Z".equals(found.name)) {
                        swimming = true;
                    } else if (swimming && ("playSound".equals(found.name) || "func_184185_a".equals(found.name))) {
                        // Right after the swim sound of a wading step.
                        method.instructions.insert(found, list(new VarInsnNode(Opcodes.ALOAD, 0),
                                new VarInsnNode(Opcodes.ALOAD, position), call(TRAILS, "playMuffledWadingStep", support + "V")));
                        swimming = false;
                    }
                }
                // stepHooks then adds the vibration and swim sound hooks to the same move method.
                stepHooks(method);
            }
        }
    }
}
