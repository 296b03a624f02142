/*
 * Reads and writes per-mooshroom state in the entity's persistent data compound: a brown flag, the
 * id of the last lightning bolt seen, and one stored stew effect kept as a registry name plus a
 * duration. It also builds the suspicious stew stack for an effect, using whichever item
 * FFDItems.effectiveItem returns.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.Collections;
import java.util.UUID;

import net.minecraft.entity.passive.EntityMooshroom;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.potion.PotionUtils;

import xy177.farmersfuturedelight.common.item.ItemSuspiciousStew;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSuspiciousStewIngredients;

/** Mooshroom colour and stew state kept in the entity data. */
public final class FFDMooshroomData {

    public static final String BROWN_TAG = "FFDBrownMooshroom";
    private static final String STEW_TAG = "FFDMooshroomStew";
    private static final String LIGHTNING_TAG = "FFDMooshroomLightning";

    public static boolean isBrown(final EntityMooshroom mooshroom) {
        // An absent key reads as false, so a mooshroom counts as not brown until setBrown stores
        // true.
        return mooshroom.getEntityData().func_74767_n(BROWN_TAG);
    }

    public static void setBrown(final EntityMooshroom mooshroom, final boolean brown) {
        mooshroom.getEntityData().func_74757_a(BROWN_TAG, brown);
    }

    /** Whether this bolt already struck the mooshroom; records the bolt otherwise. */
    public static boolean wasStruckBy(final EntityMooshroom mooshroom, final UUID bolt) {
        final NBTTagCompound data = mooshroom.getEntityData();
        final String id = bolt.toString();
        // Only the latest bolt id is kept, so a different bolt overwrites it and an earlier bolt
        // striking again would count as new.
        if (id.equals(data.func_74779_i(LIGHTNING_TAG)))
            return true;
        data.func_74778_a(LIGHTNING_TAG, id);
        return false;
    }

    public static PotionEffect getStewEffect(final EntityMooshroom mooshroom) {
        final NBTTagCompound data = mooshroom.getEntityData();
        // Type 10 is the NBT compound tag id; a missing key or a value of another type gives null.
        if (!data.func_150297_b(STEW_TAG, 10))
            return null;
        final NBTTagCompound effect_data = data.func_74775_l(STEW_TAG);
        final Potion effect = Potion.func_180142_b(effect_data.func_74779_i("EffectId"));
        final int duration = effect_data.func_74762_e("Duration");
        // An unknown effect name or a duration of zero or less both give null, so such a record
        // acts as no stored stew.
        return effect == null || duration <= 0 ? null : new PotionEffect(effect, duration);
    }

    public static void setStewEffect(
        final EntityMooshroom mooshroom,
        final PotionEffect effect
    ) {
        final NBTTagCompound effect_data = new NBTTagCompound();
        // Stored by registry name and duration only; the amplifier and any other effect settings
        // are not kept.
        effect_data.func_74778_a("EffectId", effect.func_188419_a().getRegistryName().toString());
        effect_data.func_74768_a("Duration", effect.func_76459_b());
        mooshroom.getEntityData().func_74782_a(STEW_TAG, effect_data);
    }

    public static void clearStewEffect(final EntityMooshroom mooshroom) {
        mooshroom.getEntityData().func_82580_o(STEW_TAG);
    }

    public static PotionEffect getFlowerEffect(final ItemStack stack) {
        return FFDSuspiciousStewIngredients.getEffect(stack);
    }

    public static ItemStack createStew(final PotionEffect effect) {
        // A null item gives an empty stack; the mod's own stew item builds its stack through
        // createStack, and any other item gets the effect applied with PotionUtils.func_185184_a.
        final Item item = FFDItems.effectiveItem(FFDItems.SUSPICIOUS_STEW);
        if (item == null)
            return ItemStack.field_190927_a;
        if (item == FFDItems.SUSPICIOUS_STEW)
            return ((ItemSuspiciousStew) item)
                .createStack(effect.func_188419_a(), effect.func_76459_b());
        return PotionUtils.func_185184_a(
            new ItemStack(item), Collections.singletonList(effect));
    }

    private FFDMooshroomData() {
    }
}
