// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.util.EnumHelper: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sun.misc.Unsafe;

/** Adds a constant to an enum at run time, as Forge does: the constant's fields get the given values, in declaration order. */
public class EnumHelper {
    /** A horse armour type; the stand-in keeps only its protection. */
    public static net.minecraft.entity.passive.HorseArmorType addHorseArmor(String name, String textureLocation, int armorStrength) {
        // Forge also passes the texture location to the new constant, but this stub drops
        // textureLocation and writes only armorStrength, into the first instance field.
        return addEnum(net.minecraft.entity.passive.HorseArmorType.class, name, new Class<?>[] {int.class}, new Object[] {armorStrength});
    }

    @SuppressWarnings("unchecked")
    public static net.minecraft.item.Item.ToolMaterial addToolMaterial(String name, int harvestLevel, int maxUses, float efficiency, float damage, int enchantability) {
        return addEnum(net.minecraft.item.Item.ToolMaterial.class, name, new Class<?>[] {int.class, int.class, float.class, float.class, int.class},
                new Object[] {harvestLevel, maxUses, efficiency, damage, enchantability});
    }

    public static net.minecraft.item.ItemArmor.ArmorMaterial addArmorMaterial(String name, String textureName, int durability, int[] reductionAmounts,
            int enchantability, net.minecraft.util.SoundEvent soundOnEquip, float toughness) {
        // Only reductionAmounts is written, into the first instance field, while Forge also passes
        // textureName, durability, enchantability, the equip sound and toughness.
        return addEnum(net.minecraft.item.ItemArmor.ArmorMaterial.class, name, new Class<?>[] {int[].class}, new Object[] {reductionAmounts});
    }

    public static net.minecraft.item.EnumAction addAction(String name) {
        return addEnum(net.minecraft.item.EnumAction.class, name, new Class<?>[0], new Object[0]);
    }

    public static <T extends Enum<?>> T addEnum(Class<T> enumType, String enumName, Class<?>[] paramTypes, Object[] paramValues) {
        try {
            // The enum must be initialised before its $VALUES array is read.
            Class.forName(enumType.getName(), true, enumType.getClassLoader());
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) unsafeField.get(null);
            Field valuesField = enumType.getDeclaredField("$VALUES");
            T[] values = (T[]) unsafe.getObject(unsafe.staticFieldBase(valuesField), unsafe.staticFieldOffset(valuesField));
            // allocateInstance runs no constructor, whereas Forge calls the enum's own, so any
            // fields left unset keep Java defaults.
            T constant = (T) unsafe.allocateInstance(enumType);
            unsafe.putObject(constant, unsafe.objectFieldOffset(Enum.class.getDeclaredField("name")), enumName);
            unsafe.putInt(constant, unsafe.objectFieldOffset(Enum.class.getDeclaredField("ordinal")), values.length);
            List<Field> fields = new ArrayList<>();
            for (Field field : enumType.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) fields.add(field);
            }
            for (int i = 0; i < paramValues.length && i < fields.size(); i++) {
                long offset = unsafe.objectFieldOffset(fields.get(i));
                if (fields.get(i).getType() == int.class) unsafe.putInt(constant, offset, (Integer) paramValues[i]);
                else unsafe.putObject(constant, offset, paramValues[i]);
            }
            T[] extended = Arrays.copyOf(values, values.length + 1);
            extended[values.length] = constant;
            unsafe.putObject(unsafe.staticFieldBase(valuesField), unsafe.staticFieldOffset(valuesField), extended);
            return constant;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not add " + enumName + " to " + enumType.getName(), e);
        }
    }

    public static net.minecraft.entity.EntityLiving.SpawnPlacementType addSpawnPlacementType(String name,
            java.util.function.BiPredicate<net.minecraft.world.IBlockAccess, net.minecraft.util.math.BlockPos> predicate) {
        return addEnum(net.minecraft.entity.EntityLiving.SpawnPlacementType.class, name,
                new Class<?>[] {java.util.function.BiPredicate.class}, new Object[] {predicate});
    }
}
