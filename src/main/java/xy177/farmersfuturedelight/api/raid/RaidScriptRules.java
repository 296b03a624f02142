/*
 * Parses and checks an NBT compound of raid overrides: display names, area shape and size, how
 * players are treated, per-wave rules with mob pools, and target and hostile selectors. The
 * constructor checks every value up front and throws IllegalArgumentException on the first bad
 * one. It then keeps the compound and answers typed queries from it. validateReferences later
 * checks the same data against the Forge registries and a RaidEventDefinition. At run time,
 * numbers lists which waves exist, WaveRule.draw builds a wave's participants from pools and the
 * original participants, and contains, isTarget and isHostile answer area and targeting questions.
 */
package xy177.farmersfuturedelight.api.raid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.EnumDifficulty;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Validated raid script data read from NBT. */
public final class RaidScriptRules {
    private final NBTTagCompound data;
    private final Map<Integer, WaveRule> waves;
    private final List<String> targets;
    private final List<String> hostiles;
    private final Map<String, String> names;

    public RaidScriptRules(NBTTagCompound source) {
        this.data = source.func_74737_b();
        // NameKey is optional, but when present it must be a string that passes nameText: not
        // blank and at most 256 characters.
        if (data.func_74764_b("NameKey")) {
            if (!data.func_150297_b("NameKey", 8))
                throw new IllegalArgumentException("Raid name key must be a string");
            nameText(data.func_74779_i("NameKey"));
        }
        if (data.func_74764_b("Names") && !data.func_150297_b("Names", 10))
            throw new IllegalArgumentException("Raid names must be a compound");
        Map<String, String> localized = new TreeMap<>();
        NBTTagCompound entries = data.func_74775_l("Names");
        // Each language key is normalized by languageCode, so "EN-US" and "en_us" land on the same
        // TreeMap key and only one of those two names survives.
        for (String language : entries.func_150296_c()) {
            if (!entries.func_150297_b(language, 8))
                throw new IllegalArgumentException("Raid name must be a string");
            localized.put(languageCode(language), nameText(entries.func_74779_i(language)));
        }
        names = Collections.unmodifiableMap(localized);
        // Shape is optional; when present only "circle" or "square" is accepted.
        if (data.func_74764_b("Shape")
                && !"circle".equals(data.func_74779_i("Shape"))
                && !"square".equals(data.func_74779_i("Shape")))
            throw new IllegalArgumentException("Raid shape must be circle or square");
        // Bounds apply only when Shape is set, and the defaults of 96 are used when Size or Height
        // is missing. Double.isFinite is needed because NaN fails both the <= 0 and the > 1024
        // comparisons and would otherwise pass.
        if (hasGeometry()
                && (!Double.isFinite(size())
                        || size() <= 0.0
                        || size() > 1024.0
                        || !Double.isFinite(height())
                        || height() <= 0.0
                        || height() > 2048.0))
            throw new IllegalArgumentException("Raid size must be in (0,1024], height in (0,2048]");
        if (!"normal".equals(playerAttitude())
                && !"hostile".equals(playerAttitude())
                && !"attack".equals(playerAttitude()))
            throw new IllegalArgumentException("Player attitude must be normal, hostile or attack");
        // A TreeMap keeps the rules sorted by wave number; a second rule with the same number is
        // rejected.
        Map<Integer, WaveRule> copy = new TreeMap<>();
        NBTTagList list = data.func_150295_c("Waves", 10);
        for (int index = 0; index < list.func_74745_c(); index++) {
            WaveRule rule = new WaveRule(list.func_150305_b(index));
            if (copy.put(rule.number, rule) != null)
                throw new IllegalArgumentException("Duplicate raid wave " + rule.number);
        }
        if (copy.size() > 64) throw new IllegalArgumentException("Too many raid waves");
        waves = Collections.unmodifiableMap(copy);
        targets = selectors("Targets");
        hostiles = selectors("Hostiles");
    }

    /**
     * Each selector is either "uuid:" followed by a value UUID.fromString accepts, or a string
     * identifier accepts; a malformed one throws. The parsed result is discarded and the raw
     * string is stored, so matches compares exact strings.
     */
    private List<String> selectors(String key) {
        List<String> result = new ArrayList<>();
        NBTTagList list = data.func_150295_c(key, 8);
        for (int index = 0; index < list.func_74745_c(); index++) {
            String value = list.func_150307_f(index);
            if (value.startsWith("uuid:")) UUID.fromString(value.substring(5));
            else RaidEventDefinition.identifier(value);
            result.add(value);
        }
        return Collections.unmodifiableList(result);
    }

    public NBTTagCompound write() {
        return data.func_74737_b();
    }

    /**
     * Lowercases with Locale.ROOT and turns hyphens into underscores, then requires alphanumeric
     * runs joined by single underscores, at most 32 characters. For example, "EN-US" becomes
     * "en_us", while "en__us" and "_en" are rejected.
     */
    public static String languageCode(String language) {
        if (language == null) throw new IllegalArgumentException("Expected a language code");
        String code = language.toLowerCase(Locale.ROOT).replace('-', '_');
        if (code.length() > 32 || !code.matches("[a-z0-9]+(?:_[a-z0-9]+)*"))
            throw new IllegalArgumentException("Invalid language code " + language);
        return code;
    }

    /**
     * Blank-only text is rejected. The length limit counts the untrimmed text, which is returned
     * unchanged.
     */
    public static String nameText(String text) {
        if (text == null || text.trim().isEmpty() || text.length() > 256)
            throw new IllegalArgumentException("Expected a nonempty raid name or translation key of at most 256 characters");
        return text;
    }

    /**
     * Tries, in order: a literal name for the requested language; the NameKey translation; the
     * literal en_us name; the first name in sorted language order; and finally fallbackKey. A null
     * language counts as en_us. The code is normalized here but not validated. Example: names
     * {de_de, fr_fr}, no NameKey, request "ja_jp" gives the de_de text, because TreeMap order puts
     * de_de first.
     */
    public ITextComponent displayName(String language, String fallbackKey) {
        String code = language == null ? "en_us" : language.toLowerCase(Locale.ROOT).replace('-', '_');
        String text = names.get(code);
        if (text != null) return new TextComponentString(text);
        if (data.func_150297_b("NameKey", 8)) {
            return new TextComponentTranslation(data.func_74779_i("NameKey"));
        }
        text = names.get("en_us");
        if (text == null && !names.isEmpty()) text = names.values().iterator().next();
        return text == null ? new TextComponentTranslation(fallbackKey) : new TextComponentString(text);
    }

    public boolean hasGeometry() { return data.func_74764_b("Shape"); }
    public boolean followsPlayer() { return data.func_74767_n("Follow"); }
    public boolean replacesWaves() { return data.func_74767_n("ReplaceWaves"); }
    public boolean hasFixedCenter() { return data.func_74764_b("Center"); }
    public BlockPos fixedCenter() { return BlockPos.func_177969_a(data.func_74763_f("Center")); }
    public boolean hasDimension() { return data.func_74764_b("Dimension"); }
    public int dimension() { return data.func_74762_e("Dimension"); }
    /**
     * Size is the full width of the area; contains halves it to get the radius.
     */
    public double size() { return data.func_74764_b("Size") ? data.func_74769_h("Size") : 96.0; }
    public double height() { return data.func_74764_b("Height") ? data.func_74769_h("Height") : 96.0; }
    public String playerAttitude() { return data.func_74764_b("Players") ? data.func_74779_i("Players") : "normal"; }
    /**
     * Returns null when no rule exists for that wave number.
     */
    public WaveRule rule(int number) { return waves.get(number); }
    public Map<Integer, WaveRule> waves() { return waves; }

    /**
     * Unless ReplaceWaves is set, includes 1..N, where N is the definition's wave count plus its
     * bonus waves once omen reaches a positive bonus omen level. Then adds the number of every
     * rule that has pools; rules without pools only adjust existing waves. Example: 3 waves, 2
     * bonus waves, bonus level 2, omen 1 gives 1,2,3; omen 2 gives 1..5; a pooled rule 8 then
     * gives 1..5,8. The TreeSet sorts the numbers and removes duplicates.
     */
    public List<Integer> numbers(RaidEventDefinition definition, EnumDifficulty difficulty, int omen) {
        Set<Integer> numbers = new TreeSet<>();
        if (!replacesWaves()) {
            int count = definition.getWaves(difficulty).size();
            if (definition.getBonusOmenLevel() > 0 && omen >= definition.getBonusOmenLevel())
                count += definition.getBonusWaves(difficulty).size();
            for (int index = 1; index <= count; index++) numbers.add(index);
        }
        for (WaveRule rule : waves.values()) if (!rule.pools.isEmpty()) numbers.add(rule.number);
        return Collections.unmodifiableList(new ArrayList<>(numbers));
    }

    /**
     * Without Shape, the area is the legacy test against legacyRadius squared. With Shape, the
     * vertical offset may reach height in either direction, and the horizontal offset must lie
     * within size/2. Example: size 96, radius 48: offset (48,48) is inside a square but outside a
     * circle, since 48²+48² > 48².
     */
    public boolean contains(BlockPos center, BlockPos position, double legacyRadius) {
        if (!hasGeometry()) return center.func_177951_i(position) < legacyRadius * legacyRadius;
        double horizontalX = (double) position.func_177958_n() - center.func_177958_n();
        double horizontalZ = (double) position.func_177952_p() - center.func_177952_p();
        double radius = size() / 2.0;
        return Math.abs((double) position.func_177956_o() - center.func_177956_o()) <= height()
                && ("square".equals(data.func_74779_i("Shape"))
                        ? Math.abs(horizontalX) <= radius && Math.abs(horizontalZ) <= radius
                        : horizontalX * horizontalX + horizontalZ * horizontalZ <= radius * radius);
    }

    /**
     * Attitude "attack" makes every player a target even when no target selectors are given.
     */
    public boolean hasTargets() { return !targets.isEmpty() || "attack".equals(playerAttitude()); }
    public boolean hasTargeting() { return hasTargets() || !hostiles.isEmpty() || "hostile".equals(playerAttitude()); }
    public boolean isTarget(EntityLivingBase entity) { return (entity instanceof EntityPlayer && "attack".equals(playerAttitude())) || matches(targets, entity); }
    /**
     * Anything that is a target is also hostile, so isHostile always covers isTarget.
     */
    public boolean isHostile(EntityLivingBase entity) { return isTarget(entity) || (entity instanceof EntityPlayer && "hostile".equals(playerAttitude())) || matches(hostiles, entity); }

    /**
     * Compares raw selector strings with "uuid:" plus the entity's UUID text, or with the string
     * form of its entity type id when that id is not null.
     */
    private static boolean matches(List<String> values, EntityLivingBase entity) {
        ResourceLocation type = EntityList.func_191301_a(entity);
        for (String value : values) {
            if (value.equals("uuid:" + entity.func_110124_au()) || (type != null && value.equals(type.toString()))) return true;
        }
        return false;
    }

    /**
     * Called by the registry before storing. Pool mobs must be living registered entities, and
     * non-uuid selectors must be registered entity ids. Each rule's number must appear in numbers
     * for EASY, NORMAL or HARD with omen 255, so every bonus wave counts. Pooled rules always add
     * their own number, so only pool-less rules can fail this check. Example: a pool-less rule 5
     * on a 3-wave definition is rejected.
     */
    public void validateReferences(RaidEventDefinition definition) {
        for (WaveRule rule : waves.values()) {
            for (Pool pool : rule.pools) {
                EntityEntry entry = ForgeRegistries.ENTITIES.getValue(pool.entity);
                if (entry == null || entry.getEntityClass() == null
                        || !EntityLiving.class.isAssignableFrom(entry.getEntityClass()))
                    throw new IllegalArgumentException("Expected registered living mob " + pool.entity);
            }
        }
        for (String selector : concat(targets, hostiles)) {
            if (!selector.startsWith("uuid:") && !ForgeRegistries.ENTITIES.containsKey(new ResourceLocation(selector)))
                throw new IllegalArgumentException("Unknown raid target " + selector);
        }
        for (WaveRule rule : waves.values()) {
            boolean found = false;
            for (EnumDifficulty difficulty : new EnumDifficulty[] {EnumDifficulty.EASY, EnumDifficulty.NORMAL, EnumDifficulty.HARD}) {
                if (numbers(definition, difficulty, 255).contains(rule.number)) {
                    found = true;
                }
            }
            if (!found) throw new IllegalArgumentException("Undefined raid wave " + rule.number);
        }
        // The 64-wave limit is checked only for difficulties that are keys of the definition's
        // wave map.
        for (EnumDifficulty difficulty : definition.getWaves().keySet()) {
            if (numbers(definition, difficulty, 255).size() > 64)
                throw new IllegalArgumentException("Too many combined raid waves");
        }
    }

    private static List<String> concat(List<String> first, List<String> second) {
        List<String> result = new ArrayList<>(first);
        result.addAll(second);
        return result;
    }

    public static final class WaveRule {
        public final int number;
        public final int delay;
        public final int cycles;
        public final int minimum;
        public final int maximum;
        public final List<Pool> pools;
        private final boolean replacePool;

        /**
         * Number must be positive. A missing Delay or Min becomes -1, a missing Cycles becomes 1,
         * and a missing Max copies Min. So Min 3 alone fixes the count at 3, and with neither set
         * both are -1, which passes the range check.
         */
        private WaveRule(NBTTagCompound value) {
            number = value.func_74762_e("Number");
            delay = value.func_74764_b("Delay") ? value.func_74762_e("Delay") : -1;
            cycles = value.func_74764_b("Cycles") ? value.func_74762_e("Cycles") : 1;
            minimum = value.func_74764_b("Min") ? value.func_74762_e("Min") : -1;
            maximum = value.func_74764_b("Max") ? value.func_74762_e("Max") : minimum;
            replacePool = value.func_74767_n("ReplacePool");
            if (number <= 0
                    || delay < -1
                    || cycles < 0
                    || minimum < -1
                    || maximum < minimum
                    || maximum > 1024)
                throw new IllegalArgumentException("Invalid wave number, delay, cycles or count range");
            List<Pool> entries = new ArrayList<>();
            Set<ResourceLocation> seen = new LinkedHashSet<>();
            // Only the minima of adjust pools are summed, because draw enforces minima only for
            // those. A long avoids overflow before the 1024 limit is tested.
            long sumMin = 0;
            NBTTagList list = value.func_150295_c("Pools", 10);
            for (int index = 0; index < list.func_74745_c(); index++) {
                Pool entry = new Pool(list.func_150305_b(index));
                if (!seen.add(entry.entity)) throw new IllegalArgumentException("Duplicate wave mob " + entry.entity);
                if (entry.adjust) sumMin += entry.minimum;
                entries.add(entry);
            }
            if (entries.size() > 1024 || sumMin > 1024) throw new IllegalArgumentException("Wave exceeds entity limit");
            pools = Collections.unmodifiableList(entries);
        }

        public List<RaidEventDefinition.Participant> draw(Random random, List<RaidEventDefinition.Participant> original, int budget) {
            List<Pool> entries = pools;
            // With no pools and no fixed count, the wave keeps its original participants.
            if (entries.isEmpty() && minimum < 0) return original;
            // When ReplacePool is set or the original wave is empty, only configured pools are
            // drawn from. Otherwise original entries come first and keep budget priority.
            if (!replacePool && !original.isEmpty()) {
                // Original participants not overridden by a configured pool join the draw as adjustable entries.
                entries = new ArrayList<>();
                for (RaidEventDefinition.Participant participant : original) {
                    boolean overridden = false;
                    for (Pool configured : pools) if (configured.entity.equals(participant.getEntity())) overridden = true;
                    if (!overridden) entries.add(new Pool(participant));
                }
                entries.addAll(pools);
            }
            if (entries.isEmpty()) return Collections.emptyList();
            // A fixed Min draws the count uniformly from [minimum, maximum]; Min 2 and Max 5 gives
            // 2 + nextInt(4), so 2..5. Without Min, the count is the total original count, or the
            // number of entries when the original wave is empty.
            int count = minimum < 0 ? (original.isEmpty() ? entries.size() : count(original)) : minimum + random.nextInt(maximum - minimum + 1);
            int[] quantities = new int[entries.size()];
            double[] weights = new double[entries.size()];
            for (int index = 0; index < weights.length; index++) weights[index] = entries.get(index).weight;
            // Each slot makes a weighted pick. An adjust entry already at its cap gets weight zero
            // and the pick is repeated. A capped non-adjust entry uses up the slot without
            // growing.
            for (int slot = 0; slot < count; slot++) {
                int selected = pick(random, weights);
                while (selected >= 0 && quantities[selected] >= entries.get(selected).maximum && entries.get(selected).adjust) {
                    weights[selected] = 0.0;
                    selected = pick(random, weights);
                }
                // Stops early once every weight is zero.
                if (selected < 0) break;
                if (quantities[selected] < entries.get(selected).maximum) quantities[selected]++;
            }
            // Minima of adjust entries are raised after drawing, so the total can exceed the drawn
            // count.
            for (int index = 0; index < quantities.length; index++) {
                if (entries.get(index).adjust) {
                    quantities[index] = Math.max(quantities[index], entries.get(index).minimum);
                }
            }
            List<RaidEventDefinition.Participant> result = new ArrayList<>();
            // Copies are added in entry order while the budget still covers the entry's cost. An
            // entry that no longer fits stops only its own loop, so later cheaper entries can
            // still be added.
            for (int index = 0; index < quantities.length; index++) {
                Pool entry = entries.get(index);
                for (int quantity = 0; quantity < quantities[index] && budget >= entry.cost; quantity++, budget -= entry.cost) {
                    result.add(entry.participant);
                }
            }
            return result;
        }

        private static int count(List<RaidEventDefinition.Participant> participants) {
            int count = 0;
            for (RaidEventDefinition.Participant participant : participants) count += participant.getCount();
            return count;
        }

        /**
         * Roulette selection. Example: weights {1,3}, total 4, value 2.5: 2.5-1 = 1.5 stays
         * non-negative, then 1.5-3 < 0 picks index 1. Returns -1 when the total is not positive;
         * the final -1 covers floating-point rounding at the end.
         */
        private static int pick(Random random, double[] weights) {
            double total = 0.0;
            for (double weight : weights) total += weight;
            if (total <= 0.0) return -1;
            double value = random.nextDouble() * total;
            for (int index = 0; index < weights.length; index++) {
                value -= weights[index];
                if (value < 0.0) return index;
            }
            return -1;
        }
    }

    public static final class Pool {
        public final ResourceLocation entity;
        public final int minimum;
        public final int maximum;
        public final double weight;
        public final boolean adjust;
        private final RaidEventDefinition.Participant participant;
        private final int cost;

        /**
         * An NBT pool's Min defaults to 0 and Max to 1024. Weight must be finite, positive and at
         * most 1e9. Each copy is a single bare participant costing 1.
         */
        private Pool(NBTTagCompound value) {
            entity = RaidEventDefinition.identifier(value.func_74779_i("Entity"));
            minimum = value.func_74764_b("Min") ? value.func_74762_e("Min") : 0;
            maximum = value.func_74764_b("Max") ? value.func_74762_e("Max") : 1024;
            weight = value.func_74769_h("Weight");
            adjust = value.func_74767_n("Adjust");
            if (minimum < 0 || maximum < minimum || maximum > 1024
                    || !Double.isFinite(weight) || weight <= 0.0 || weight > 1_000_000_000.0)
                throw new IllegalArgumentException("Invalid mob bounds or weight");
            participant = new RaidEventDefinition.Participant(entity, 1, false, new NBTTagCompound(), Collections.emptyList());
            cost = 1;
        }

        /**
         * Wraps an original participant. Its weight is the original count, so larger groups are
         * picked more often, and it is always adjustable. Its cost is what Wave.getEntityCount
         * reports for a wave holding one copy with its passengers.
         */
        private Pool(RaidEventDefinition.Participant source) {
            entity = source.getEntity();
            minimum = 0;
            maximum = 1024;
            weight = source.getCount();
            adjust = true;
            participant = new RaidEventDefinition.Participant(entity, 1, false, source.getNbt(), source.getPassengers());
            cost = new RaidEventDefinition.Wave(Collections.singletonList(participant)).getEntityCount();
        }
    }
}
