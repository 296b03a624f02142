/*
 * Keeps a per-world table from block position, packed into a long, to fluid name, plus one flag
 * for whether an operator has decided what to do with those fluids. get loads or creates the
 * single instance for a world. put, clear and setDecided change the state and mark it dirty so it
 * is written back. The NBT methods store the table as a list of position and name pairs.
 */
package xy177.farmersfuturedelight.common.fluid;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Fluids held in blocks that are not waterloggable themselves (taken over from another fluid mod's
 * saved data), kept per world by position with the fluid's name.
 */
public class FFDStoredFluidStates extends WorldSavedData {
    public static final String NAME = "farmers_future_delight_fluid_states";
    /**
     * Keys are BlockPos.toLong values, so a second put at the same position replaces the fluid.
     */
    private final Map<Long, String> fluids = new HashMap<>();
    private boolean decided;

    public FFDStoredFluidStates(String name) {
        super(name);
    }

    public static FFDStoredFluidStates get(World world) {
        // Loads this world's saved instance, or creates one and registers it so that later calls
        // and saving find the same object.
        FFDStoredFluidStates data = (FFDStoredFluidStates) world.getPerWorldStorage().func_75742_a(FFDStoredFluidStates.class, NAME);
        if (data == null) {
            data = new FFDStoredFluidStates(NAME);
            world.getPerWorldStorage().func_75745_a(NAME, data);
        }
        return data;
    }

    /** Whether a fluid is stored at pos; only worlds keep stored fluids. */
    public static boolean has(IBlockAccess world, BlockPos pos) {
        // Any other block access, such as a chunk cache, reports no fluid.
        return world instanceof World && get((World) world).fluids.containsKey(pos.func_177986_g());
    }

    public void put(BlockPos pos, String fluid) {
        fluids.put(pos.func_177986_g(), fluid);
        func_76185_a();
    }

    public int size() {
        return fluids.size();
    }

    public void clear() {
        fluids.clear();
        func_76185_a();
    }

    /** Whether an operator has decided to keep or discard the stored fluids. */
    public boolean isDecided() {
        return decided;
    }

    public void setDecided() {
        decided = true;
        func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Cleared first so entries from before the load do not survive it. A missing list reads as
        // empty and a missing flag as false.
        fluids.clear();
        NBTTagList list = nbt.func_150295_c("Fluids", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            fluids.put(entry.func_74763_f("Pos"), entry.func_74779_i("Fluid"));
        }
        decided = nbt.func_74767_n("Decided");
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Long, String> fluid : fluids.entrySet()) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74772_a("Pos", fluid.getKey());
            entry.func_74778_a("Fluid", fluid.getValue());
            list.func_74742_a(entry);
        }
        compound.func_74782_a("Fluids", list);
        compound.func_74757_a("Decided", decided);
        return compound;
    }
}
