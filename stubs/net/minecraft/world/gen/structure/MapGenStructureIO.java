// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenStructureIO: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class MapGenStructureIO {
    private static final Map<String, Class<? extends StructureStart>> startNameToClassMap = new HashMap<>();
    private static final Map<Class<? extends StructureStart>, String> startClassToNameMap = new HashMap<>();
    private static final Map<String, Class<? extends StructureComponent>> componentNameToClassMap = new HashMap<>();
    private static final Map<Class<? extends StructureComponent>, String> componentClassToNameMap = new HashMap<>();

    // The game's own structures, as vanilla registers them.
    static {
        // Vanilla also registers the Monument, EndCity and Mansion starts and every structure
        // piece; this stub registers only these five starts, so func_143032_b gives null for any
        // piece not registered through func_143031_a.
        func_143034_b(StructureMineshaftStart.class, "Mineshaft");
        func_143034_b(MapGenVillage.Start.class, "Village");
        func_143034_b(MapGenNetherBridge.Start.class, "Fortress");
        func_143034_b(MapGenStronghold.Start.class, "Stronghold");
        func_143034_b(MapGenScatteredFeature.Start.class, "Temple");
    }

    public static void func_143034_b(Class<? extends StructureStart> startClass, String structureName) {
        startNameToClassMap.put(structureName, startClass);
        startClassToNameMap.put(startClass, structureName);
    }

    public static void func_143031_a(Class<? extends StructureComponent> componentClass, String componentName) {
        componentNameToClassMap.put(componentName, componentClass);
        componentClassToNameMap.put(componentClass, componentName);
    }

    public static String func_143033_a(StructureStart start) {
        return startClassToNameMap.get(start.getClass());
    }

    public static String func_143036_a(StructureComponent component) {
        return componentClassToNameMap.get(component.getClass());
    }

    public static StructureStart func_143035_a(NBTTagCompound tagCompound, World worldIn) {
        Class<? extends StructureStart> type = startNameToClassMap.get(tagCompound.func_74779_i("id"));
        // This stub returns null silently for an unknown id or a failed construction, where
        // vanilla logs a warning.
        if (type == null) return null;
        try {
            StructureStart start = type.getDeclaredConstructor().newInstance();
            start.func_143020_a(worldIn, tagCompound);
            return start;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static StructureComponent func_143032_b(NBTTagCompound tagCompound, World worldIn) {
        Class<? extends StructureComponent> type = componentNameToClassMap.get(tagCompound.func_74779_i("id"));
        if (type == null) return null;
        try {
            StructureComponent component = type.getDeclaredConstructor().newInstance();
            component.func_143009_a(worldIn, tagCompound);
            return component;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
