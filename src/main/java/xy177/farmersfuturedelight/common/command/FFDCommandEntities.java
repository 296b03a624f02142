/*
 * Resolves entity selector tokens for commands, adding the newer limit, sort, distance, type and
 * nbt keys on top of the native selector engine. parse returns null for any token without those
 * keys, and the public getters then pass the token to CommandBase unchanged. Otherwise parse
 * splits the bracketed arguments, consumes the keys it implements and rewrites the rest into a
 * native selector string. select runs that native selector and then narrows the result in memory
 * by type, NBT, world and distance, before sorting it and applying the limit.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.EntityNotFoundException;
import net.minecraft.command.EntitySelector;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.PlayerNotFoundException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;

public final class FFDCommandEntities {

    /**
     * Checked before numeric parsing. INTEGER admits no sign, DECIMAL admits unsigned forms such
     * as 3, 3. and .5, and COORDINATE also admits a leading + or -.
     */
    private static final Pattern INTEGER = Pattern.compile("[0-9]+");
    private static final Pattern DECIMAL = Pattern.compile("(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)");
    private static final Pattern COORDINATE = Pattern.compile("[+-]?(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)");

    private FFDCommandEntities() {}

    public static List<Entity> getEntities(MinecraftServer server, ICommandSender sender, String token)
            throws CommandException {
        // Null means vanilla syntax, so native resolution is used. Both paths end in
        // EntityNotFoundException when nothing matches.
        Selection selection = parse(sender, token);
        List<Entity> entities = selection == null
                ? CommandBase.func_184890_c(server, sender, token)
                : select(sender, token, selection, Entity.class);
        if (entities.isEmpty()) throw new EntityNotFoundException(token);
        return entities;
    }

    public static Entity getEntity(MinecraftServer server, ICommandSender sender, String token)
            throws CommandException {
        List<Entity> entities = getEntities(server, sender, token);
        // A token matching several entities fails here as well, so @e[type=pig,limit=2] with two
        // pigs cannot fill a single-entity argument.
        if (entities.size() != 1) throw new EntityNotFoundException(token);
        return entities.get(0);
    }

    public static List<EntityPlayerMP> getPlayers(MinecraftServer server, ICommandSender sender, String token)
            throws CommandException {
        Selection selection = parse(sender, token);
        // Vanilla tokens return the native player list directly, without the emptiness check that
        // rewritten tokens get below.
        if (selection == null) return CommandBase.func_193513_a(server, sender, token);
        List<EntityPlayerMP> players = select(sender, token, selection, EntityPlayerMP.class);
        if (players.isEmpty()) throw new PlayerNotFoundException("commands.generic.player.notFound", token);
        return players;
    }

    public static EntityPlayerMP getPlayer(MinecraftServer server, ICommandSender sender, String token)
            throws CommandException {
        List<EntityPlayerMP> players = getPlayers(server, sender, token);
        if (players.size() != 1) throw new PlayerNotFoundException("commands.generic.player.notFound", token);
        return players.get(0);
    }

    public static String scoreHolder(Entity entity) {
        return entity instanceof EntityPlayer ? entity.func_70005_c_() : entity.func_189512_bd();
    }

    private static Selection parse(ICommandSender sender, String token) throws CommandException {
        // Only @p, @a, @r, @e and @s are handled here. Any other token, and a bare two-character
        // selector, is left to native parsing.
        if (token.length() < 2 || token.charAt(0) != '@' || "pares".indexOf(token.charAt(1)) < 0) return null;
        if (token.length() == 2) return null;
        // A bracket must follow the letter immediately and must close the token, so @e x or @e[x=1
        // throws selector.invalid.
        if (token.charAt(2) != '[' || token.charAt(token.length() - 1) != ']') throw invalid(token);

        String type = token.substring(1, 2);
        List<String> rawArguments = splitSelectorArguments(token.substring(3, token.length() - 1), token);
        boolean modern = false;
        // This first pass only detects whether a newer key is present. Arguments without = are
        // skipped here and rejected in the second pass. If no newer key is found, null hands the
        // whole token, @e[] included, to native parsing.
        for (String rawArgument : rawArguments) {
            int separator = rawArgument.indexOf('=');
            if (separator <= 0) continue;
            String key = rawArgument.substring(0, separator).trim();
            if ("limit".equals(key) || "sort".equals(key) || "distance".equals(key)
                    || "type".equals(key) || "nbt".equals(key)) {
                modern = true;
                break;
            }
        }
        if (!modern) return null;

        // Defaults depend on the letter: @p, @r and @s take one entity, @p sorts nearest and @r
        // sorts randomly. x, y and z start at the sender's position.
        int limit = "p".equals(type) || "r".equals(type) || "s".equals(type) ? 1 : Integer.MAX_VALUE;
        String sort = "p".equals(type) ? "nearest" : "r".equals(type) ? "random" : "arbitrary";
        Vec3d position = sender.func_174791_d();
        double x = position.field_72450_a;
        double y = position.field_72448_b;
        double z = position.field_72449_c;
        boolean worldLimited = false;
        DistanceRange distance = null;
        String entityType = null;
        List<NbtFilter> nbtFilters = new ArrayList<NbtFilter>();
        List<String> nativeArguments = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();

        // The second pass consumes the implemented keys and forwards every other key=value pair
        // unchanged. seen makes limit, sort, distance, x, y, z and type single-use.
        for (String rawArgument : rawArguments) {
            int separator = rawArgument.indexOf('=');
            if (separator <= 0) throw invalid(token);
            String key = rawArgument.substring(0, separator).trim();
            String value = rawArgument.substring(separator + 1).trim();
            if ("limit".equals(key) || "sort".equals(key) || "distance".equals(key)) {
                if (!seen.add(key)) throw invalid(token);
                if ("limit".equals(key)) limit = parseLimit(value, token);
                else if ("sort".equals(key)) {
                    if (!"nearest".equals(value) && !"furthest".equals(value)
                            && !"random".equals(value) && !"arbitrary".equals(value))
                        throw invalid(token);
                    sort = value;
                } else {
                    // Setting a distance also restricts matches to the sender's world.
                    distance = parseDistance(value, token);
                    worldLimited = true;
                }
                continue;
            }
            // These keys are rejected once the token is in the newer form, which also keeps the
            // c=0 appended below the only c argument.
            if ("c".equals(key) || "r".equals(key) || "rm".equals(key)) throw invalid(token);
            if ("x".equals(key) || "y".equals(key) || "z".equals(key)) {
                if (!seen.add(key)) throw invalid(token);
                // x, y and z are not forwarded; they move the origin handed to select. Passing
                // false selects the signed COORDINATE pattern.
                double parsed = parseNumber(value, token, false);
                if ("x".equals(key)) x = parsed;
                else if ("y".equals(key)) y = parsed;
                else z = parsed;
                worldLimited = true;
                continue;
            }
            // dx, dy and dz are still forwarded, but they also restrict results to the sender's
            // world.
            if ("dx".equals(key) || "dy".equals(key) || "dz".equals(key)) worldLimited = true;
            if ("type".equals(key)) {
                if (!seen.add(key) || value.isEmpty()) throw invalid(token);
                entityType = value;
                continue;
            }
            if ("nbt".equals(key)) {
                // nbt may repeat, and each occurrence becomes its own filter, inverted by a
                // leading !. A parse failure or a non-compound value such as nbt=[1] is reported
                // as selector.invalid.
                boolean inverted = value.startsWith("!");
                String compound = inverted ? value.substring(1) : value;
                NBTBase parsed;
                try {
                    parsed = JsonToNBT.func_180713_a(compound);
                } catch (Exception exception) {
                    throw invalid(token);
                }
                if (!(parsed instanceof NBTTagCompound)) throw invalid(token);
                nbtFilters.add(new NbtFilter((NBTTagCompound) parsed, inverted));
                continue;
            }
            nativeArguments.add(key + "=" + value);
        }
        // c=0 is appended to every rewritten selector. @p and @r become @a, which leaves the
        // choice and ordering of entities to select.
        nativeArguments.add("c=0");
        String nativeType = "p".equals(type) || "r".equals(type) ? "a" : type;
        return new Selection("@" + nativeType + "[" + String.join(",", nativeArguments) + "]",
                new Vec3d(x, y, z), limit, sort, distance, worldLimited, entityType, nbtFilters);
    }

    /**
     * Splits on commas only at bracket and brace depth zero and outside single or double quotes; a
     * backslash escapes only inside quotes. Worked: nbt={Tags:["a","b"]},limit=1 yields two
     * arguments. Unbalanced quotes or brackets throw.
     */
    private static List<String> splitSelectorArguments(String content, String token) throws CommandException {
        List<String> arguments = new ArrayList<String>();
        int argumentStart = 0;
        int squareDepth = 0;
        int curlyDepth = 0;
        char quote = 0;
        boolean escaping = false;
        for (int index = 0; index < content.length(); index++) {
            char character = content.charAt(index);
            if (quote != 0) {
                if (escaping) escaping = false;
                else if (character == '\\') escaping = true;
                else if (character == quote) quote = 0;
                continue;
            }
            if (character == '\'' || character == '"') {
                quote = character;
                continue;
            }
            if (character == '[') squareDepth++;
            else if (character == ']') {
                if (--squareDepth < 0) throw invalid(token);
            } else if (character == '{') curlyDepth++;
            else if (character == '}') {
                if (--curlyDepth < 0) throw invalid(token);
            } else if (character == ',' && squareDepth == 0 && curlyDepth == 0) {
                addSelectorArgument(arguments, content.substring(argumentStart, index), token);
                argumentStart = index + 1;
            }
        }
        if (quote != 0 || squareDepth != 0 || curlyDepth != 0) throw invalid(token);
        // Empty content yields no arguments, but a trailing comma leaves an empty last segment,
        // which addSelectorArgument rejects.
        if (!content.isEmpty()) addSelectorArgument(arguments, content.substring(argumentStart), token);
        return arguments;
    }

    private static void addSelectorArgument(List<String> arguments, String raw, String token)
            throws CommandException {
        String value = raw.trim();
        // Empty segments, as in a=1,,b=2, are rejected rather than skipped.
        if (value.isEmpty()) throw invalid(token);
        arguments.add(value);
    }

    /**
     * Only plain positive digits pass. A value beyond Integer.MAX_VALUE makes parseInt throw,
     * which is reported as selector.invalid, and 0 is rejected.
     */
    private static int parseLimit(String value, String token) throws CommandException {
        if (!INTEGER.matcher(value).matches()) throw invalid(token);
        try {
            int parsed = Integer.parseInt(value);
            if (parsed <= 0) throw invalid(token);
            return parsed;
        } catch (NumberFormatException exception) {
            throw invalid(token);
        }
    }

    /**
     * allowNegative true uses the unsigned DECIMAL pattern and rejects negative results; false
     * uses the signed COORDINATE pattern. The pattern check also keeps out forms that parseDouble
     * would accept, such as NaN or 1e3.
     */
    private static double parseNumber(String value, String token, boolean allowNegative) throws CommandException {
        if (!(allowNegative ? DECIMAL : COORDINATE).matcher(value).matches()) throw invalid(token);
        try {
            double parsed = Double.parseDouble(value);
            if (!Double.isFinite(parsed) || (allowNegative && parsed < 0.0)) throw invalid(token);
            return parsed;
        } catch (NumberFormatException exception) {
            throw invalid(token);
        }
    }

    /**
     * An exact value gives a zero-width range, and an open end defaults to 0 or positive infinity:
     * 5 → [5,5], ..5 → [0,5], 2.. → [2,∞). Both ends empty, a second .., or a minimum above the
     * maximum throws.
     */
    private static DistanceRange parseDistance(String value, String token) throws CommandException {
        int range = value.indexOf("..");
        if (range < 0) {
            double exact = parseNumber(value, token, true);
            return new DistanceRange(exact, exact);
        }
        if (value.indexOf("..", range + 2) >= 0) throw invalid(token);
        String minimumText = value.substring(0, range);
        String maximumText = value.substring(range + 2);
        if (minimumText.isEmpty() && maximumText.isEmpty()) throw invalid(token);
        double minimum = minimumText.isEmpty() ? 0.0 : parseNumber(minimumText, token, true);
        double maximum = maximumText.isEmpty()
                ? Double.POSITIVE_INFINITY
                : parseNumber(maximumText, token, true);
        if (minimum > maximum) throw invalid(token);
        return new DistanceRange(minimum, maximum);
    }

    private static <TargetEntity extends Entity> List<TargetEntity> select(ICommandSender sender, String token,
            Selection selection, Class<TargetEntity> targetClass) throws CommandException {
        // The native selector runs through a ContextSender that carries the selection origin.
        // targetClass restricts the native result to the requested entity class.
        ICommandSender contexted = new ContextSender(
                sender, sender.func_174793_f(), sender.func_130014_f_(), selection.origin);
        List<TargetEntity> matches = new ArrayList<TargetEntity>(
                EntitySelector.func_179656_b(contexted, selection.nativeSelector, targetClass));

        if (selection.entityType != null) {
            // A leading ! negates the type. The identifier is parsed only here, after native
            // selection, so a # tag or an empty name surfaces as selector.invalid at this point.
            boolean negatedType = selection.entityType.startsWith("!");
            ResourceLocation requested;
            try {
                String value = negatedType
                        ? selection.entityType.substring(1)
                        : selection.entityType;
                if (value.startsWith("#") || value.isEmpty()) throw new IllegalArgumentException(value);
                requested = new ResourceLocation(value);
            } catch (IllegalArgumentException exception) {
                throw invalid(token);
            }
            // An entity is dropped when its type test equals the negation flag. With type=pig the
            // non-pigs go, and with type=!pig the pigs go.
            matches.removeIf(entity -> EntityList.func_180123_a(entity, requested) == negatedType);
        }

        if (!selection.nbtFilters.isEmpty()) {
            matches.removeIf(entity -> {
                // Saved data is reshaped before it is compared. id is removed, and UUIDMost and
                // UUIDLeast are replaced by a four-int UUID array, high half first.
                NBTTagCompound data = entity.func_189511_e(new NBTTagCompound());
                data.func_82580_o("id");
                UUID uuid = entity.func_110124_au();
                long most = uuid.getMostSignificantBits();
                long least = uuid.getLeastSignificantBits();
                data.func_74783_a("UUID", new int[] {
                        (int) (most >> 32), (int) most,
                        (int) (least >> 32), (int) least
                });
                data.func_82580_o("UUIDMost");
                data.func_82580_o("UUIDLeast");
                addSelectedItemData(entity, data);
                // Every filter must hold. An entity is dropped at the first filter whose outcome
                // equals its inverted flag, meaning a plain filter that fails or an inverted one
                // that matches.
                for (NbtFilter filter : selection.nbtFilters) {
                    boolean result = matchesCompound(filter.expected, data);
                    if (result == filter.inverted) return true;
                }
                return false;
            });
        }

        // The world check compares against the sender's own world, not the world of the context
        // sender.
        matches.removeIf(entity -> (selection.worldLimited && entity.func_130014_f_() != sender.func_130014_f_())
                || (selection.distance != null
                && !selection.distance.contains(distance(entity, selection.origin))));

        // nearest and furthest order by straight-line distance from the origin, and random
        // shuffles with the sender world's random source. arbitrary keeps the native order.
        if ("nearest".equals(selection.sort) || "furthest".equals(selection.sort)) {
            Comparator<TargetEntity> comparator = Comparator.comparingDouble(
                    entity -> distance(entity, selection.origin));
            matches.sort("furthest".equals(selection.sort) ? comparator.reversed() : comparator);
        } else if ("random".equals(selection.sort)) {
            Collections.shuffle(matches, sender.func_130014_f_().field_73012_v);
        }
        // The limit is applied last, after filtering and sorting, and the sublist is copied into a
        // new list.
        return matches.size() > selection.limit
                ? new ArrayList<TargetEntity>(matches.subList(0, selection.limit))
                : matches;
    }

    /**
     * Equals sqrt(dx²+dy²+dz²). For offsets 3, 4 and 12 the inner hypot gives 5 and the outer
     * gives 13.
     */
    private static double distance(Entity entity, Vec3d origin) {
        double dx = entity.field_70165_t - origin.field_72450_a;
        double dy = entity.field_70163_u - origin.field_72448_b;
        double dz = entity.field_70161_v - origin.field_72449_c;
        return Math.hypot(Math.hypot(dx, dy), dz);
    }

    /**
     * Subset match: every expected key must exist and match, while extra keys in the actual data
     * are ignored. An empty expected compound matches anything.
     */
    private static boolean matchesCompound(NBTTagCompound expected, NBTTagCompound actual) {
        for (String name : expected.func_150296_c()) {
            if (!actual.func_74764_b(name)
                    || !matchesTag(expected.func_74781_a(name), actual.func_74781_a(name)))
                return false;
        }
        return true;
    }

    private static void addSelectedItemData(Entity entity, NBTTagCompound data) {
        // Only players get SelectedItem, which holds the held stack's registry id and count. An
        // empty stack, or one whose item has no registry name, adds nothing.
        if (!(entity instanceof EntityPlayer)) return;
        ItemStack stack = ((EntityPlayer) entity).func_184614_ca();
        if (stack.func_190926_b() || stack.func_77973_b().getRegistryName() == null) return;
        NBTTagCompound item = new NBTTagCompound();
        item.func_74778_a("id", stack.func_77973_b().getRegistryName().toString());
        item.func_74768_a("count", stack.func_190916_E());
        data.func_74782_a("SelectedItem", item);
    }

    private static boolean matchesTag(NBTBase expected, NBTBase actual) {
        if (expected instanceof NBTTagCompound) {
            return actual instanceof NBTTagCompound
                    && matchesCompound((NBTTagCompound) expected, (NBTTagCompound) actual);
        }
        if (expected instanceof NBTTagList) {
            if (!(actual instanceof NBTTagList)) return false;
            NBTTagList require = (NBTTagList) expected;
            NBTTagList value = (NBTTagList) actual;
            // An empty expected list matches only an empty list. Otherwise each expected element
            // must match some actual element, in any order, and one actual element may satisfy
            // several: expected [1,1] matches actual [1,2].
            if (require.func_74745_c() == 0) return value.func_74745_c() == 0;
            if (value.func_74745_c() < require.func_74745_c()) return false;
            for (int expectedIndex = 0; expectedIndex < require.func_74745_c(); expectedIndex++) {
                boolean found = false;
                for (int actualIndex = 0; actualIndex < value.func_74745_c(); actualIndex++) {
                    if (matchesTag(require.func_179238_g(expectedIndex), value.func_179238_g(actualIndex))) {
                        found = true;
                        break;
                    }
                }
                if (!found) return false;
            }
            return true;
        }
        // Other tags use plain equality, which for NBT tags includes the tag type, so 1b does not
        // equal 1.
        return expected.equals(actual);
    }

    private static CommandException invalid(String token) {
        return new CommandException("commands.farmers_future_delight.selector.invalid", token);
    }

    /**
     * Parsed form of a newer-style selector: the rewritten native string plus everything that
     * select applies in memory.
     */
    private static final class Selection {
        private final String nativeSelector;
        private final Vec3d origin;
        private final int limit;
        private final String sort;
        /**
         * Null when no distance key was given.
         */
        private final DistanceRange distance;
        private final boolean worldLimited;
        /**
         * The raw type value, which may start with !; select validates it.
         */
        private final String entityType;
        private final List<NbtFilter> nbtFilters;

        private Selection(String nativeSelector, Vec3d origin, int limit, String sort, DistanceRange distance,
                boolean worldLimited, String entityType, List<NbtFilter> nbtFilters) {
            this.nativeSelector = nativeSelector;
            this.origin = origin;
            this.limit = limit;
            this.sort = sort;
            this.distance = distance;
            this.worldLimited = worldLimited;
            this.entityType = entityType;
            this.nbtFilters = nbtFilters;
        }
    }

    private static final class NbtFilter {
        private final NBTTagCompound expected;
        private final boolean inverted;

        private NbtFilter(NBTTagCompound expected, boolean inverted) {
            this.expected = expected;
            this.inverted = inverted;
        }
    }

    private static final class DistanceRange {
        private final double minimum;
        private final double maximum;

        private DistanceRange(double minimum, double maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
        }

        /**
         * Inclusive at both ends.
         */
        private boolean contains(double value) {
            return value >= minimum && value <= maximum;
        }
    }
}
