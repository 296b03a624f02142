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
    @SuppressWarnings("unchecked")
    public static <T extends Enum<?>> T addEnum(Class<T> enumType, String enumName, Class<?>[] paramTypes, Object[] paramValues) {
        try {
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) unsafeField.get(null);
            Field valuesField = enumType.getDeclaredField("$VALUES");
            T[] values = (T[]) unsafe.getObject(unsafe.staticFieldBase(valuesField), unsafe.staticFieldOffset(valuesField));
            T constant = (T) unsafe.allocateInstance(enumType);
            unsafe.putObject(constant, unsafe.objectFieldOffset(Enum.class.getDeclaredField("name")), enumName);
            unsafe.putInt(constant, unsafe.objectFieldOffset(Enum.class.getDeclaredField("ordinal")), values.length);
            List<Field> fields = new ArrayList<>();
            for (Field field : enumType.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) fields.add(field);
            }
            for (int i = 0; i < paramValues.length && i < fields.size(); i++) {
                unsafe.putObject(constant, unsafe.objectFieldOffset(fields.get(i)), paramValues[i]);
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
