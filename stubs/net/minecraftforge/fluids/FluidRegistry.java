// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fluids.FluidRegistry: the fluids by name, water and lava first.
package net.minecraftforge.fluids;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.init.Blocks;

public class FluidRegistry {
    private static final Map<String, Fluid> FLUIDS = new HashMap<>();
    public static final Fluid WATER = registerFluid(new Fluid("water").setBlock(Blocks.field_150355_j));
    public static final Fluid LAVA = registerFluid(new Fluid("lava").setBlock(Blocks.field_150353_l));

    private static Fluid registerFluid(Fluid fluid) {
        FLUIDS.put(fluid.getName(), fluid);
        return fluid;
    }

    public static Fluid getFluid(String name) {
        return FLUIDS.get(name);
    }

    public static boolean isFluidRegistered(String name) {
        return FLUIDS.containsKey(name);
    }
}
