/*
 * Reads the fluid and its block state at a position from the optional Fluidlogged API. It resolves
 * FluidloggedUtils.getFluidState and FluidState.getFluid and getState by reflection the first time
 * either getter runs. If the mod is absent or the lookup fails, getFluidState stays null and both
 * getters return null. A failed call also sets getFluidState to null, so after one warning every
 * later read returns null early.
 */
package xy177.farmersfuturedelight.common.fluid;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fml.common.Loader;

import org.apache.logging.log4j.LogManager;

/** Reads Fluidlogged API fluid states through reflection, so that mod stays optional. */
public final class FFDFluidloggedApiAccess {
    /**
     * Set once under the initialize lock; volatile so callers can skip the lock once it is true.
     */
    private static volatile boolean initialized;
    /**
     * Null means reads are off, either from the start or after a failed call.
     */
    private static volatile Method getFluidState;
    private static Method getFluid;
    private static Method getState;

    private FFDFluidloggedApiAccess() {}

    @Nullable
    public static Fluid getFluid(IBlockAccess world, BlockPos pos) {
        if (!initialized) initialize();
        // Local copy so a concurrent reset to null cannot take effect between the null check and
        // the invoke.
        Method reader = getFluidState;
        if (reader == null) return null;
        try {
            // Static call with a null receiver returns a FluidState object, and getFluid is then
            // invoked on that object.
            return (Fluid) getFluid.invoke(reader.invoke(null, world, pos));
        } catch (ReflectiveOperationException | LinkageError exception) {
            getFluidState = null;
            LogManager.getLogger("FFD Fluidlogged Compatibility")
                    .warn("Could not read external fluid state at {}", pos, exception);
            return null;
        }
    }

    @Nullable
    public static IBlockState getState(IBlockAccess world, BlockPos pos) {
        if (!initialized) initialize();
        Method reader = getFluidState;
        if (reader == null) return null;
        try {
            return (IBlockState) getState.invoke(reader.invoke(null, world, pos));
        } catch (ReflectiveOperationException | LinkageError exception) {
            getFluidState = null;
            LogManager.getLogger("FFD Fluidlogged Compatibility")
                    .warn("Could not read external fluid state at {}", pos, exception);
            return null;
        }
    }

    /**
     * Synchronized and re-checked, so only one thread resolves the methods.
     */
    private static synchronized void initialize() {
        if (initialized) return;
        if (Loader.isModLoaded("fluidlogged_api")) {
            try {
                Class<?> utils = Class.forName("git.jbredwards.fluidlogged_api.api.util.FluidloggedUtils");
                Class<?> state = Class.forName("git.jbredwards.fluidlogged_api.api.util.FluidState");
                getFluid = state.getMethod("getFluid");
                getState = state.getMethod("getState");
                // Resolved last, so getFluidState is non-null only when getFluid and getState were
                // also found.
                getFluidState = utils.getMethod("getFluidState", IBlockAccess.class, BlockPos.class);
            } catch (ReflectiveOperationException | LinkageError e) {
                LogManager.getLogger("FFD Fluidlogged Compatibility")
                        .warn("Could not access external fluid states", e);
            }
        }
        // Set last, after the method references are resolved.
        initialized = true;
    }
}
