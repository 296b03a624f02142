// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandBase: the base of the server's commands.
package net.minecraft.command;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() {
        return 4;
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.emptyList();
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return false;
    }

    public static List<String> func_71530_a(String[] args, String... possibilities) {
        return func_175762_a(args, java.util.Arrays.asList(possibilities));
    }

    public static List<String> func_175762_a(String[] inputArgs, java.util.Collection<?> possibleCompletions) {
        String last = inputArgs[inputArgs.length - 1];
        List<String> matching = new java.util.ArrayList<>();
        for (Object candidate : possibleCompletions) {
            String text = candidate instanceof net.minecraft.util.ResourceLocation ? candidate.toString() : String.valueOf(candidate);
            // Only whole strings are matched. When nothing matches, vanilla also matches a
            // resource location by its path alone, so "sto" finds "minecraft:stone"; this stub
            // does not.
            if (text.regionMatches(true, 0, last, 0, last.length())) matching.add(text);
        }
        return matching;
    }

    public static int func_180528_a(String input, int min) throws NumberInvalidException {
        int value;
        try {
            value = Integer.parseInt(input);
        } catch (NumberFormatException exception) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
        if (value < min) throw new NumberInvalidException("commands.generic.num.tooSmall", value, min);
        return value;
    }

    private static double parseDouble(String input) throws NumberInvalidException {
        try {
            double value = Double.parseDouble(input);
            if (Double.isFinite(value)) return value;
        } catch (NumberFormatException ignored) {
            // Reported below.
        }
        throw new NumberInvalidException("commands.generic.num.invalid", input);
    }

    /** A coordinate, relative to base when it starts with ~; a whole block number gets +0.5 when centerBlock. */
    public static double func_175769_b(double base, String input, int min, int max, boolean centerBlock) throws NumberInvalidException {
        boolean relative = input.startsWith("~");
        if (relative && Double.isNaN(base)) throw new NumberInvalidException("commands.generic.num.invalid", base);
        double value = relative ? base : 0.0D;
        if (!relative || input.length() > 1) {
            boolean decimal = input.contains(".");
            value += parseDouble(relative ? input.substring(1) : input);
            if (!decimal && !relative && centerBlock) value += 0.5D;
        }
        if (min != 0 || max != 0) {
            if (value < min) throw new NumberInvalidException("commands.generic.num.tooSmall", String.format("%.2f", value), min);
            if (value > max) throw new NumberInvalidException("commands.generic.num.tooBig", String.format("%.2f", value), max);
        }
        return value;
    }

    public static double func_175761_b(double base, String input, boolean centerBlock) throws NumberInvalidException {
        return func_175769_b(base, input, -30000000, 30000000, centerBlock);
    }

    public static BlockPos func_175757_a(ICommandSender sender, String[] args, int startIndex, boolean centerBlock) throws NumberInvalidException {
        BlockPos pos = sender.func_180425_c();
        return new BlockPos(func_175769_b(pos.func_177958_n(), args[startIndex], -30000000, 30000000, centerBlock),
            func_175769_b(pos.func_177956_o(), args[startIndex + 1], 0, 256, false),
            func_175769_b(pos.func_177952_p(), args[startIndex + 2], -30000000, 30000000, centerBlock));
    }

    public static Item func_147179_f(ICommandSender sender, String id) throws NumberInvalidException {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        // The message carries the text as typed, while vanilla gives the parsed ResourceLocation,
        // which adds the default namespace.
        if (item == null) throw new NumberInvalidException("commands.give.item.notFound", id);
        return item;
    }

    public static ITextComponent func_147178_a(ICommandSender sender, String[] args, int index) {
        return new TextComponentString(String.join(" ", java.util.Arrays.copyOfRange(args, index, args.length)));
    }

    /** Tells the sender the command's result. */
    public static void func_152373_a(ICommandSender sender, ICommand command, String translationKey, Object... args) {
        // Only the sender is told here. Vanilla passes this to the command listener, which also
        // informs operators and the server log as the game rules allow.
        sender.func_145747_a(new TextComponentTranslation(translationKey, args));
    }

    public static List<EntityPlayerMP> func_193513_a(MinecraftServer server, ICommandSender sender, String target) throws CommandException {
        List<EntityPlayerMP> players = EntitySelector.func_82377_a(target)
            ? EntitySelector.func_179656_b(sender, target, EntityPlayerMP.class)
            : new java.util.ArrayList<>();
        // A name that is not a selector is looked up by player name only, while vanilla also
        // accepts a player's UUID.
        if (!EntitySelector.func_82377_a(target)) {
            EntityPlayerMP player = server.func_184103_al().func_152612_a(target);
            if (player != null) players.add(player);
        }
        if (players.isEmpty()) throw new PlayerNotFoundException("commands.generic.player.notFound", target);
        return players;
    }

    public static List<Entity> func_184890_c(MinecraftServer server, ICommandSender sender, String target) throws CommandException {
        if (!EntitySelector.func_82377_a(target)) return new java.util.ArrayList<>(Collections.singletonList(getEntity(server, sender, target)));
        List<Entity> entities = EntitySelector.func_179656_b(sender, target, Entity.class);
        if (entities.isEmpty()) throw new EntityNotFoundException(target);
        return entities;
    }

    private static Entity getEntity(MinecraftServer server, ICommandSender sender, String target) throws CommandException {
        EntityPlayerMP player = server.func_184103_al().func_152612_a(target);
        if (player != null) return player;
        try {
            // Only dimension 0 is searched in this stub, while vanilla's UUID lookup searches
            // every loaded world.
            Entity entity = server.func_71218_a(0).func_175733_a(java.util.UUID.fromString(target));
            if (entity != null) return entity;
        } catch (IllegalArgumentException ignored) {
            // Not a UUID.
        }
        throw new EntityNotFoundException(target);
    }

    /** A player's name, an entity's UUID, or else the text itself (a score holder that is not an entity). */
    public static String func_184891_e(MinecraftServer server, ICommandSender sender, String target) throws CommandException {
        try {
            return func_193513_a(server, sender, target).get(0).func_70005_c_();
        } catch (CommandException exception) {
            try {
                return func_184890_c(server, sender, target).get(0).func_189512_bd();
            } catch (EntityNotFoundException notFound) {
                if (!target.startsWith("@")) return target;
                throw notFound;
            }
        }
    }

    /** "*" and "-1" match any state, a number matches the metadata, and "a=b,c=d" matches those property values. */
    public static Predicate<IBlockState> func_190791_b(Block block, String arg) throws InvalidBlockStateException {
        if ("*".equals(arg) || "-1".equals(arg)) return state -> true;
        try {
            int meta = Integer.parseInt(arg);
            return state -> meta == block.func_176201_c(state);
        } catch (NumberFormatException ignored) {
            // A property list.
        }
        java.util.Map<IProperty<?>, Comparable<?>> values = new java.util.HashMap<>();
        for (String pair : arg.split(",")) {
            String[] parts = pair.split("=", 2);
            IProperty<?> property = parts.length == 2 ? block.func_176194_O().func_185920_a(parts[0]) : null;
            Comparable<?> value = property == null ? null : property.func_185929_b(parts[1]).orNull();
            if (value == null) throw new InvalidBlockStateException("commands.generic.blockstate.invalid", arg, block.getRegistryName());
            values.put(property, value);
        }
        return state -> {
            if (state == null || state.func_177230_c() != block) return false;
            for (java.util.Map.Entry<IProperty<?>, Comparable<?>> entry : values.entrySet()) {
                if (!state.func_177228_b().get(entry.getKey()).equals(entry.getValue())) return false;
            }
            return true;
        };
    }

    @Override
    public int compareTo(ICommand other) {
        return func_71517_b().compareTo(other.func_71517_b());
    }
}
