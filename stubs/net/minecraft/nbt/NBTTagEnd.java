// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagEnd: the empty tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;

public class NBTTagEnd extends NBTBase {
    @Override
    void write(DataOutput output) {
    }

    /**
     * Minecraft's read charges the size tracker, but this stub ignores it.
     */
    @Override
    void read(DataInput input, int depth, NBTSizeTracker sizeTracker) {
    }

    @Override
    public byte func_74732_a() {
        return 0;
    }

    @Override
    public NBTTagEnd func_74737_b() {
        return new NBTTagEnd();
    }

    @Override
    public String toString() {
        return "END";
    }
}
