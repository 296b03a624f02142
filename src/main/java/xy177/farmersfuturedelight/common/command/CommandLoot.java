/*
 * Runs a loot command on the server in three stages: parseTarget reads where items should go and
 * records in a Target the argument index where the loot source begins, generateLoot turns the
 * source words into a list of stacks, and deliver places copies of those stacks and returns how
 * many placements took effect. Loot comes from one of four sources: a named table, a table rolled
 * at a block's centre, an entity's own table found by reflection, or the drops of a block in the
 * world. The Target is the only state passed between stages, and its optional count lets the
 * replace modes write more or fewer slots than there are loot stacks.
 */
package xy177.farmersfuturedelight.common.command;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Enchantments;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraft.world.storage.loot.LootTableList;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.FFDBlockLootTables;

/** Implements /loot with fish, kill, loot and mine sources and spawn, give, insert and replace targets. */
public final class CommandLoot extends FFDServerCommand {
    @Override
    public String func_71517_b() {
        return "loot";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.farmers_future_delight.loot.usage";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    /**
     * The target is parsed before any loot is rolled, so a bad destination fails without
     * generating anything. The loot source is then read from target.sourceIndex, which may have
     * moved past an optional count. The number returned by deliver is recorded for predicates and
     * also shown in the success message.
     */
    @Override
    protected void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length < 2) { throw new WrongUsageException(func_71518_a(sender), new Object[0]); }
        Target target = parseTarget(server, sender, args);
        List<ItemStack> generatedLoot = generateLoot(server, sender, args, target.sourceIndex);
        int changed = deliver(server, sender, target, generatedLoot);
        FFDCommandPredicates.recordResult(sender, changed);
        func_152373_a(sender, this, "commands.farmers_future_delight.loot.success", new Object[] { changed });
    }

    /**
     * Suggestions depend on how many words have been typed. args.length is one more than the index
     * of the word being completed, so length 6 under "replace block" completes the slot word at
     * args[5]. Once the target words are complete, getSourceIndex shows where the source keyword
     * goes. If the target is still incomplete it returns -1, and the list ends up empty.
     */
    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      @Nullable BlockPos targetPos) {
        if (args.length == 1) {
            return func_71530_a(args, new String[] { "give", "insert", "replace", "spawn" });
        }
        if (args.length == 2 && "replace".equals(args[0])) {
            return func_71530_a(args, new String[] { "block", "entity" });
        }
        if (args.length == 6 && "replace".equals(args[0]) && "block".equals(args[1])) {
            List<String> suggestions = new ArrayList<String>();
            // Offers container.0 through container.53 as fixed suggestions, whatever the size of
            // the block's inventory.
            for (int i = 0; i < 54; ++i) { suggestions.add("container." + i); }
            return func_175762_a(args, suggestions);
        }
        if (args.length == 4 && "replace".equals(args[0]) && "entity".equals(args[1])) {
            return func_71530_a(args, new String[] { "weapon.mainhand", "weapon.offhand", "armor.head",
                    "armor.chest", "armor.legs", "armor.feet", "container.0" });
        }
        int offset = getSourceIndex(args);
        if (offset >= 0 && args.length == offset + 1) {
            return func_71530_a(args, new String[] { "fish", "kill", "loot", "mine" });
        }
        if (offset >= 0 && args.length == offset + 2 && ("fish".equals(args[offset]) || "loot".equals(args[offset]))) {
            List<String> suggestions = new ArrayList<String>();
            for (ResourceLocation tableId : LootTableList.func_186374_a()) { suggestions.add(tableId.toString()); }
            return func_175762_a(args, suggestions);
        }
        return Collections.<String>emptyList();
    }

    /**
     * Mirrors the layouts in parseTarget for completion only. For example, "replace block 1 2 3
     * container.0 5 loot" has the integer "5" at args[6], so the source starts at 7; without a
     * count it starts at 6.
     */
    private static int getSourceIndex(String[] args) {
        if (args.length >= 5 && "spawn".equals(args[0])) { return 4; }
        if (args.length >= 2 && "give".equals(args[0])) { return 2; }
        if (args.length >= 5 && "insert".equals(args[0])) { return 4; }
        if (args.length >= 6 && "replace".equals(args[0]) && "block".equals(args[1])) {
            return args.length > 6 && isInteger(args[6]) ? 7 : 6;
        }
        if (args.length >= 4 && "replace".equals(args[0]) && "entity".equals(args[1])) {
            return args.length > 4 && isInteger(args[4]) ? 5 : 4;
        }
        return -1;
    }

    /**
     * Each branch checks the minimum length, records the default source index and parses the
     * destination words. For spawn and insert these are coordinates at args[1..3], for give a
     * player selector at args[1], and for replace a position or an entity selector followed by a
     * slot. Any other first word is a usage error.
     */
    private static Target parseTarget(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        String mode = args[0];
        if ("spawn".equals(mode)) {
            require(args, 5);
            Target target = new Target(TargetType.SPAWN, 4);
            target.position = parsePosition(sender, args, 1);
            return target;
        }
        if ("give".equals(mode)) {
            require(args, 3);
            Target target = new Target(TargetType.GIVE, 2);
            target.players = FFDCommandEntities.getPlayers(server, sender, args[1]);
            return target;
        }
        if ("insert".equals(mode)) {
            require(args, 5);
            Target target = new Target(TargetType.INSERT, 4);
            target.blockPos = FFDCommandCoordinates.parseBlockPosition(sender, args, 1);
            return target;
        }
        if ("replace".equals(mode) && args.length > 1 && "block".equals(args[1])) {
            require(args, 7);
            Target target = new Target(TargetType.REPLACE_BLOCK, 6);
            target.blockPos = FFDCommandCoordinates.parseBlockPosition(sender, args, 2);
            target.slot = parseContainerSlot(args[5]);
            // If args[6] is an integer, it is taken as the count and the source index moves from 6
            // to 7.
            target.sourceIndex = parseOptionalCount(args, 6, target);
            return target;
        }
        if ("replace".equals(mode) && args.length > 1 && "entity".equals(args[1])) {
            require(args, 5);
            Target target = new Target(TargetType.REPLACE_ENTITY, 4);
            target.entities = FFDCommandEntities.getEntities(server, sender, args[2]);
            target.slotName = args[3];
            target.sourceIndex = parseOptionalCount(args, 4, target);
            return target;
        }
        throw new WrongUsageException("commands.farmers_future_delight.loot.usage", new Object[0]);
    }

    /**
     * Any word that parses as an integer is taken as a count. A source keyword is never numeric,
     * so the two cannot be confused. When there is no count, target.count stays null, and deliver
     * then uses the number of loot stacks.
     */
    private static int parseOptionalCount(String[] args, int index, Target target) throws CommandException {
        if (index < args.length && isInteger(args[index])) {
            target.count = func_180528_a(args[index], 0);
            return index + 1;
        }
        return index;
    }

    /**
     * requireExact counts words from the source keyword, so any extra trailing words are rejected.
     * loot and kill take exactly 2 words, fish takes 5 or 6 (table, x y z, optional tool) and mine
     * takes 4 or 5 (x y z, optional tool).
     */
    private static List<ItemStack> generateLoot(MinecraftServer server, ICommandSender sender, String[] args,
                                                int index) throws CommandException {
        if (index >= args.length) {
            throw new WrongUsageException("commands.farmers_future_delight.loot.usage", new Object[0]);
        }
        String mode = args[index];
        if ("loot".equals(mode)) {
            requireExact(args, index, 2, 2);
            return generateTable(server, sender, parseTableId(args[index + 1]));
        }
        if ("fish".equals(mode)) {
            requireExact(args, index, 5, 6);
            ResourceLocation tableId = parseTableId(args[index + 1]);
            BlockPos pos = FFDCommandCoordinates.parseBlockPosition(sender, args, index + 2);
            // The fishing origin is the centre of the block, offset by 0.5 on each axis, whereas
            // mine uses the block's corner.
            Vec3d origin = new Vec3d(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D);
            ItemStack tool = args.length == index + 6 ? parseTool(sender, args[index + 5]) : ItemStack.field_190927_a;
            WorldServer world = getWorld(server, sender);
            if (!world.func_175667_e(pos)) {
                throw new CommandException("commands.farmers_future_delight.loot.unloaded_block", new Object[0]);
            }
            List<ItemStack> loot = FFDBlockLootTables.generateTableLoot(world, tableId, tool, null, origin);
            // A null result from the shared loot helper means the table could not be used, and it
            // is reported as an invalid table rather than as empty loot.
            if (loot == null) {
                throw new CommandException("commands.farmers_future_delight.loot.invalid_table", new Object[] { tableId });
            }
            return loot;
        }
        if ("kill".equals(mode)) {
            requireExact(args, index, 2, 2);
            Entity target = FFDCommandEntities.getEntity(server, sender, args[index + 1]);
            // A null id covers non-living entities, entities whose table lookup fails, and a
            // lookup that returns something other than a ResourceLocation.
            ResourceLocation tableId = getEntityLootTable(target);
            if (tableId == null) {
                throw new CommandException("commands.farmers_future_delight.loot.no_entity_table",
                        new Object[] { target.func_145748_c_() });
            }
            return generateTable(server, sender, tableId, target, DamageSource.field_76376_m);
        }
        if ("mine".equals(mode)) {
            requireExact(args, index, 4, 5);
            BlockPos pos = FFDCommandCoordinates.parseBlockPosition(sender, args, index + 1);
            ItemStack tool = args.length > index + 4
                    ? parseTool(sender, args[index + 4])
                    : ItemStack.field_190927_a;
            return generateBlockDrops(server, sender, pos, tool);
        }
        throw new WrongUsageException("commands.farmers_future_delight.loot.usage", new Object[0]);
    }

    /**
     * Uses the sender's own entity as the entity the loot is for. For the console this may be
     * null, in which case no extra entity is added to the context.
     */
    private static List<ItemStack> generateTable(MinecraftServer server, ICommandSender sender, ResourceLocation id)
            throws CommandException {
        return generateTable(server, sender, id, sender.func_174793_f(), null);
    }

    /**
     * The table is registered before lookup. Both a lookup exception and a result equal to
     * LootTable.field_186464_a are reported as invalid_table. When the sender is a player, the
     * player is added to the context first, and causedFor and source are applied after that, so
     * the kill source's entity is the last one set.
     */
    private static List<ItemStack> generateTable(MinecraftServer server, ICommandSender sender, ResourceLocation id,
                                                 @Nullable Entity causedFor, @Nullable DamageSource source)
            throws CommandException {
        WorldServer world = getWorld(server, sender);
        FFDBlockLootTables.registerTable(id);
        LootTable table;
        try {
            table = world.func_184146_ak().func_186521_a(id);
        } catch (RuntimeException ex) {
            throw new CommandException("commands.farmers_future_delight.loot.invalid_table", new Object[] { id });
        }
        if (table == LootTable.field_186464_a) {
            throw new CommandException("commands.farmers_future_delight.loot.invalid_table", new Object[] { id });
        }
        LootContext.Builder context = new LootContext.Builder(world);
        EntityPlayer player = sender.func_174793_f() instanceof EntityPlayer
                ? (EntityPlayer) sender.func_174793_f()
                : null;
        if (player != null) {
            context.func_186472_a(player).func_186470_a(player).func_186469_a(player.func_184817_da());
        }
        if (causedFor != null) { context.func_186472_a(causedFor); }
        if (source != null) { context.func_186473_a(source); }
        return table.func_186462_a(world.field_73012_v, context.func_186471_a());
    }

    /**
     * Drops come from the first of three paths that applies, tried in order: the mod's block loot
     * tables, the silk-touch drop, and then the block's regular drops using the tool's fortune
     * level.
     */
    private static List<ItemStack> generateBlockDrops(MinecraftServer server, ICommandSender sender, BlockPos pos,
                                                      ItemStack tool) throws CommandException {
        WorldServer world = getWorld(server, sender);
        if (!world.func_175667_e(pos)) {
            throw new CommandException("commands.farmers_future_delight.loot.unloaded_block", new Object[0]);
        }
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        EntityPlayer player = sender.func_174793_f() instanceof EntityPlayer
                ? (EntityPlayer) sender.func_174793_f()
                : null;
        Vec3d origin = new Vec3d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        // Block loot-table drops take precedence; otherwise fall back to silk touch or regular drops.
        List<ItemStack> lootTableDrops = FFDBlockLootTables.generateLoot(world, state, tool, player, origin);
        if (lootTableDrops != null) { return lootTableDrops; }

        // Silk touch needs a player sender, because canSilkHarvest takes a player. From the
        // console, a silk-touch tool falls through to the fortune path instead.
        if (player != null && EnchantmentHelper.func_77506_a(Enchantments.field_185306_r, tool) > 0
                && block.canSilkHarvest(world, pos, state, player)) {
            ItemStack silkTouchDrop = getSilkTouchDrop(block, state);
            return silkTouchDrop.func_190926_b() ? Collections.<ItemStack>emptyList()
                    : Collections.singletonList(silkTouchDrop);
        }
        int fortune = EnchantmentHelper.func_77506_a(Enchantments.field_185308_t, tool);
        return block.getDrops(world, pos, state, fortune);
    }

    /**
     * Looks up func_180643_i by reflection on every call. Any failure, or a result that is not an
     * ItemStack, gives an empty stack, which the caller turns into an empty drop list.
     */
    private static ItemStack getSilkTouchDrop(Block block, IBlockState state) {
        try {
            Method method = ObfuscationReflectionHelper.findMethod(Block.class, "func_180643_i",
                    ItemStack.class, new Class<?>[] { IBlockState.class });
            Object stack = method.invoke(block, state);
            return stack instanceof ItemStack ? (ItemStack) stack : ItemStack.field_190927_a;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return ItemStack.field_190927_a;
        }
    }

    /**
     * Every mode works on copies of the loot stacks, so the generated list is never consumed. This
     * matters for give and for the entity mode, where one stack is delivered several times. The
     * return value counts successful placements rather than items.
     */
    private static int deliver(MinecraftServer server, ICommandSender sender, Target target,
                               List<ItemStack> loot) throws CommandException {
        if (target.type == TargetType.SPAWN) {
            WorldServer world = getWorld(server, sender);
            int spawned = 0;
            for (ItemStack stack : loot) {
                EntityItem item = new EntityItem(world, target.position.field_72450_a, target.position.field_72448_b,
                        target.position.field_72449_c, stack.func_77946_l());
                item.func_174869_p();
                if (world.func_72838_d(item)) { ++spawned; }
            }
            return spawned;
        }
        // Counts each pair of stack and player that succeeds. For example, 3 stacks given to 2
        // players can return at most 6.
        if (target.type == TargetType.GIVE) {
            int count = 0;
            for (ItemStack stack : loot) {
                for (EntityPlayerMP player : target.players) {
                    if (player.field_71071_by.func_70441_a(stack.func_77946_l())) { ++count; }
                }
            }
            return count;
        }
        if (target.type == TargetType.INSERT || target.type == TargetType.REPLACE_BLOCK) {
            IInventory inventory = getInventory(server, sender, target.blockPos);
            if (target.type == TargetType.INSERT) {
                int success = 0;
                for (ItemStack stack : loot) {
                    if (insert(inventory, stack.func_77946_l())) { ++success; }
                }
                inventory.func_70296_d();
                return success;
            }
            // With the slot at 3, a count of 4, an inventory of size 5 and 2 loot stacks, the loop
            // writes loot[0] to slot 3 and loot[1] to slot 4, then stops at slot 5. Only the
            // starting slot is checked by checkSlot, and the break stops later slots from going
            // past the end.
            int replaced = target.count == null ? loot.size() : target.count.intValue();
            checkSlot(target.slot, inventory.func_70302_i_());
            int affected = 0;
            for (int i = 0; i < replaced; ++i) {
                int slot = target.slot + i;
                if (slot >= inventory.func_70302_i_()) { break; }
                ItemStack stack = i < loot.size() ? loot.get(i).func_77946_l() : ItemStack.field_190927_a;
                // An empty stack is written without the validity check, so when count is larger
                // than the loot, the extra slots are cleared and each cleared slot still counts as
                // affected.
                if (stack.func_190926_b() || inventory.func_94041_b(slot, stack)) {
                    inventory.func_70299_a(slot, stack);
                    ++affected;
                }
            }
            inventory.func_70296_d();
            return affected;
        }
        // For each entity, stack i goes to the slot id at base + i. For example, armor.feet with a
        // count of 2 writes slot ids 100 + the feet index and the id one above it, as computed in
        // parseEntitySlotId.
        int requested = target.count == null ? loot.size() : target.count.intValue();
        int affected = 0;
        for (Entity entity : target.entities) {
            for (int i = 0; i < requested; ++i) {
                ItemStack stack = i < loot.size() ? loot.get(i).func_77946_l() : ItemStack.field_190927_a;
                if (replaceEntitySlot(entity, target.slotName, i, stack)) { ++affected; }
            }
            if (entity instanceof EntityPlayerMP) { ((EntityPlayerMP) entity).field_71069_bz.func_75142_b(); }
        }
        return affected;
    }

    /**
     * The slot name is parsed again for every call, so an invalid name throws on the first stack,
     * before any slot is written.
     */
    private static boolean replaceEntitySlot(Entity entity, String slotName, int offset, ItemStack stack)
            throws CommandException {
        int base = parseEntitySlotId(slotName);
        return entity.func_174820_d(base + offset, stack);
    }

    /**
     * Maps names to numeric slot ids: mainhand is 98, offhand is 99, armor.<name> is 100 plus the
     * index of the armour slot whose name matches, and container.N is N. An armour name with no
     * match falls through to the invalid_slot error.
     */
    private static int parseEntitySlotId(String slotName) throws CommandException {
        if ("weapon.mainhand".equals(slotName)) { return 98; }
        if ("weapon.offhand".equals(slotName)) { return 99; }
        if (slotName.startsWith("armor.")) {
            String part = slotName.substring("armor.".length());
            for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
                if (slot.func_188453_a() == EntityEquipmentSlot.Type.ARMOR && slot.func_188450_d().equals(part)) {
                    return 100 + slot.func_188454_b();
                }
            }
        }
        if (slotName.startsWith("container.")) { return parseContainerSlot(slotName); }
        throw new CommandException("commands.farmers_future_delight.loot.invalid_slot", new Object[] { slotName });
    }

    /**
     * The block must be loaded and its tile entity must implement IInventory. Any other block,
     * including one with no tile entity, is reported as not_container with its position.
     */
    private static IInventory getInventory(MinecraftServer server, ICommandSender sender, BlockPos pos)
            throws CommandException {
        WorldServer world = getWorld(server, sender);
        if (!world.func_175667_e(pos)) {
            throw new CommandException("commands.farmers_future_delight.loot.unloaded_block", new Object[0]);
        }
        TileEntity tileEntity = world.func_175625_s(pos);
        if (!(tileEntity instanceof IInventory)) {
            throw new CommandException("commands.farmers_future_delight.loot.not_container", new Object[] { pos });
        }
        return (IInventory) tileEntity;
    }

    /**
     * Fills slots in index order and shrinks the incoming stack as it goes, stopping once it is
     * empty, so a partially inserted stack still returns true. An empty slot takes as much as the
     * smallest of three limits allows. A matching stack is topped up: for example, with a cap of
     * 64 and 60 already present, an incoming 10 moves 4 and leaves 6 for later slots.
     */
    private static boolean insert(IInventory inventory, ItemStack stack) {
        boolean changed = false;
        for (int slot = 0; slot < inventory.func_70302_i_() && !stack.func_190926_b(); ++slot) {
            if (!inventory.func_94041_b(slot, stack)) { continue; }
            ItemStack existing = inventory.func_70301_a(slot);
            if (existing.func_190926_b()) {
                int inserted = Math.min(stack.func_190916_E(), Math.min(stack.func_77976_d(),
                        inventory.func_70297_j_()));
                ItemStack copy = stack.func_77946_l();
                copy.func_190920_e(inserted);
                inventory.func_70299_a(slot, copy);
                stack.func_190918_g(inserted);
                changed = true;
            } else if (ItemStack.func_179545_c(existing, stack) && ItemStack.func_77970_a(existing, stack)) {
                int maxSize = Math.min(existing.func_77976_d(), inventory.func_70297_j_());
                int inserted = Math.min(stack.func_190916_E(), Math.max(0, maxSize - existing.func_190916_E()));
                if (inserted > 0) {
                    existing.func_190917_f(inserted);
                    stack.func_190918_g(inserted);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Accepts only "container." followed by an int. Negative numbers parse here, and checkSlot
     * rejects them later for block targets.
     */
    private static int parseContainerSlot(String slotName) throws CommandException {
        if (!slotName.startsWith("container.")) {
            throw new CommandException("commands.farmers_future_delight.loot.invalid_slot", new Object[] { slotName });
        }
        try { return Integer.parseInt(slotName.substring("container.".length())); }
        catch (NumberFormatException ex) {
            throw new CommandException("commands.farmers_future_delight.loot.invalid_slot", new Object[] { slotName });
        }
    }

    private static void checkSlot(int slot, int count) throws CommandException {
        if (slot < 0 || slot >= count) {
            throw new CommandException("commands.farmers_future_delight.loot.invalid_slot",
                    new Object[] { "container." + slot });
        }
    }

    /**
     * The words "mainhand" and "offhand" copy the sender's held stack only when the sender is a
     * living entity. Every other name, including those two words from a non-living sender, is
     * passed to func_147179_f, and a new stack of one is built from the result.
     */
    private static ItemStack parseTool(ICommandSender sender, String name) throws CommandException {
        Entity entity = sender.func_174793_f();
        if (("mainhand".equals(name) || "offhand".equals(name)) && entity instanceof EntityLivingBase) {
            return ((EntityLivingBase) entity).func_184586_b("mainhand".equals(name) ? EnumHand.MAIN_HAND
                    : EnumHand.OFF_HAND).func_77946_l();
        }
        return new ItemStack(func_147179_f(sender, name));
    }

    private static Vec3d parsePosition(ICommandSender sender, String[] args, int index) throws CommandException {
        return FFDCommandCoordinates.parse(sender, args, index, false);
    }

    private static ResourceLocation parseTableId(String value) throws CommandException {
        try { return new ResourceLocation(value); }
        catch (RuntimeException ex) {
            throw new CommandException("commands.farmers_future_delight.loot.invalid_table", new Object[] { value });
        }
    }

    /**
     * Applies only to EntityLiving instances. Method lookup failures move up one class, and any
     * other reflective or runtime failure gives null, as does a return value that is not a
     * ResourceLocation.
     */
    private static ResourceLocation getEntityLootTable(Entity entity) {
        if (!(entity instanceof EntityLiving)) { return null; }
        Class<?> current = entity.getClass();
        // This walks up from the concrete class. The first class that declares func_184647_J wins,
        // so subclass overrides take precedence.
        while (current != null && EntityLiving.class.isAssignableFrom(current)) {
            try {
                Method method = current.getDeclaredMethod("func_184647_J");
                method.setAccessible(true);
                Object value = method.invoke(entity);
                return value instanceof ResourceLocation ? (ResourceLocation) value : null;
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Resolves the server world from the dimension id of the sender's world, so all lookups use
     * the sender's dimension.
     */
    private static WorldServer getWorld(MinecraftServer server, ICommandSender sender) {
        return server.func_71218_a(sender.func_130014_f_().field_73011_w.getDimension());
    }

    private static void require(String[] args, int length) throws WrongUsageException {
        if (args.length < length) {
            throw new WrongUsageException("commands.farmers_future_delight.loot.usage", new Object[0]);
        }
    }

    /**
     * min and max are counted from index, so index 4 with a min and max of 2 requires a total
     * length of exactly 6.
     */
    private static void requireExact(String[] args, int index, int min, int max) throws WrongUsageException {
        if (args.length < index + min || args.length > index + max) {
            throw new WrongUsageException("commands.farmers_future_delight.loot.usage", new Object[0]);
        }
    }

    /**
     * Accepts anything Integer.parseInt accepts, including negative numbers and a leading plus
     * sign.
     */
    private static boolean isInteger(String value) {
        try { Integer.parseInt(value); return true; }
        catch (NumberFormatException ex) { return false; }
    }

    private enum TargetType { SPAWN, GIVE, INSERT, REPLACE_BLOCK, REPLACE_ENTITY }

    /**
     * Holds the parsed destination. Only the fields used by its type are set, and count is null
     * unless an integer was given after a replace slot.
     */
    private static final class Target {
        private final TargetType type;
        /**
         * Not final, because parseOptionalCount moves it forward by one when a count is present.
         */
        private int sourceIndex;
        private BlockPos blockPos;
        private Vec3d position;
        private List<EntityPlayerMP> players;
        private List<Entity> entities;
        private int slot;
        private String slotName;
        private Integer count;

        private Target(TargetType type, int sourceIndex) {
            this.type = type;
            this.sourceIndex = sourceIndex;
        }
    }
}
