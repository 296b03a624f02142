/*
 * Keeps two static registries in insertion order: one maps armor items to their slot and an
 * optional material id, the other maps trim material ids to their ingredient, translation key,
 * color and palettes. A trim on a stack is stored in a sub-compound under the "Trim" key as
 * pattern and material id strings. getTrim reads that compound back, and apply writes it onto the
 * stack it returns. apply only succeeds for registered armor items and registered material ids, so
 * registration has to happen before trims are applied. The registries are plain maps with no
 * locking.
 */
package xy177.farmersfuturedelight.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

public final class ArmorTrims {
    private static final String TAG = "Trim";
    /**
     * Keyed by item. Registering the same item again replaces its entry because put is used,
     * whereas materials reject duplicates.
     */
    private static final Map<Item, Armor> ARMOR = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Material> MATERIALS = new LinkedHashMap<>();

    private ArmorTrims() {}

    public static void registerArmor(Item item, EntityEquipmentSlot slot, @Nullable ResourceLocation material) {
        Objects.requireNonNull(item, "item");
        // Rejects any slot whose type is not ARMOR, so a hand slot cannot be registered.
        if (slot.func_188453_a() != EntityEquipmentSlot.Type.ARMOR)
            throw new IllegalArgumentException("Trim requires an armor slot");
        ARMOR.put(item, new Armor(slot, material));
    }

    public static void registerMaterial(ResourceLocation id,
                                        Ingredient input,
                                        String translationKey,
                                        int color,
                                        ResourceLocation palette,
                                        @Nullable ResourceLocation matchingArmorPalette) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(input, "input");
        Objects.requireNonNull(translationKey, "translationKey");
        Objects.requireNonNull(palette, "palette");
        // A color must fit in 24 bits (0 to 0xFFFFFF), so 0x1000000 and -1 are both rejected. The
        // ingredient is compared by identity against Ingredient.field_193370_a.
        if (input == Ingredient.field_193370_a || color < 0 || color > 0xFFFFFF)
            throw new IllegalArgumentException("Invalid trim material " + id);
        // putIfAbsent keeps the first registration; a non-null return means the id already
        // existed, and that becomes an error.
        if (MATERIALS.putIfAbsent(id, new Material(id, input, translationKey, color, palette, matchingArmorPalette)) != null)
            throw new IllegalArgumentException("Duplicate trim material " + id);
    }

    @Nullable
    public static Armor getArmor(@Nullable ItemStack stack) {
        return stack == null || stack.func_190926_b() ? null : ARMOR.get(stack.func_77973_b());
    }

    @Nullable
    public static Material getMaterial(ResourceLocation id) {
        return MATERIALS.get(id);
    }

    @Nullable
    public static Material findMaterial(@Nullable ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return null;
        // Scans materials in registration order and returns the first whose ingredient accepts the
        // stack, so the earlier registration wins when two ingredients overlap.
        for (Material material : MATERIALS.values()) if (material.input.apply(stack)) return material;
        return null;
    }

    public static List<Material> getMaterials() {
        // Returns a separate list, so later registrations do not change a list already handed out.
        return Collections.unmodifiableList(new ArrayList<>(MATERIALS.values()));
    }

    public static List<Item> getArmorItems() {
        return Collections.unmodifiableList(new ArrayList<>(ARMOR.keySet()));
    }

    @Nullable
    public static Trim getTrim(ItemStack stack) {
        NBTTagCompound tag = stack.func_179543_a(TAG);
        // A missing compound, or either key failing its type check, means the stack has no trim.
        if (tag == null || !tag.func_150297_b("pattern", 8) || !tag.func_150297_b("material", 8)) return null;
        String pattern = tag.func_74779_i("pattern");
        String material = tag.func_74779_i("material");
        // Empty strings also count as no trim, so no ResourceLocation is built from an empty id.
        return pattern.isEmpty() || material.isEmpty() ? null : new Trim(new ResourceLocation(pattern), new ResourceLocation(material));
    }

    public static ItemStack apply(ItemStack stack, ResourceLocation pattern, ResourceLocation material) {
        // Failure returns ItemStack.field_190927_a rather than null, both for a non-armor item and
        // for an unknown material id.
        if (getArmor(stack) == null || getMaterial(material) == null) return ItemStack.field_190927_a;
        // Runs after the registry lookups, so an unregistered stack returns early even when the
        // pattern is null.
        Objects.requireNonNull(pattern, "pattern");
        Trim previous = getTrim(stack);
        // Reapplying the pattern and material already on the stack counts as no change and gives
        // the same return as a failure.
        if (previous != null && previous.pattern.equals(pattern) && previous.material.equals(material))
            return ItemStack.field_190927_a;
        ItemStack result = stack.func_77946_l();
        result.func_190920_e(1);
        // The trim compound is rebuilt from just the two ids rather than edited in place.
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("pattern", pattern.toString());
        tag.func_74778_a("material", material.toString());
        result.func_77983_a(TAG, tag);
        return result;
    }

    /**
     * Registry entry for an armor item: its slot, plus an optional material id that paletteFor
     * compares against trim material ids.
     */
    public static final class Armor {
        public final EntityEquipmentSlot slot;
        @Nullable
        public final ResourceLocation material;

        private Armor(EntityEquipmentSlot slot, @Nullable ResourceLocation material) {
            this.slot = slot;
            this.material = material;
        }
    }

    public static final class Material {
        public final ResourceLocation id;
        public final Ingredient input;
        public final String translationKey;
        public final int color;
        public final ResourceLocation palette;
        @Nullable
        public final ResourceLocation matchingArmorPalette;

        private Material(ResourceLocation id,
                         Ingredient input,
                         String translationKey,
                         int color,
                         ResourceLocation palette,
                         @Nullable ResourceLocation matchingArmorPalette) {
            this.id = id;
            this.input = input;
            this.translationKey = translationKey;
            this.color = color;
            this.palette = palette;
            this.matchingArmorPalette = matchingArmorPalette;
        }

        public ResourceLocation paletteFor(Armor armor) {
            // Uses the alternate palette only when one is set and the armor's material id equals
            // this material's id. For example, armor registered with material x and trimmed with x
            // gets matchingArmorPalette, while any other pairing, or armor with a null material,
            // gets palette.
            return matchingArmorPalette != null && id.equals(armor.material) ? matchingArmorPalette : palette;
        }
    }

    /**
     * Pattern and material ids as getTrim reads them from a stack; the material is not checked
     * against the registry at that point.
     */
    public static final class Trim {
        public final ResourceLocation pattern;
        public final ResourceLocation material;

        private Trim(ResourceLocation pattern, ResourceLocation material) {
            this.pattern = pattern;
            this.material = material;
        }
    }
}
