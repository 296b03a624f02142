// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagLong: holds one long.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLong extends NBTPrimitive {
    private long data;

    public NBTTagLong(long data) {
        this.data = data;
    }

    @Override
    Number number() {
        return data;
    }

    @Override
    void write(DataOutput output) throws IOException {
        output.writeLong(data);
    }

    /**
     * Unlike Minecraft, this read ignores the size tracker.
     */
    @Override
    void read(DataInput input, int depth, NBTSizeTracker sizeTracker) throws IOException {
        data = input.readLong();
    }

    @Override
    public byte func_74732_a() {
        return 4;
    }

    @Override
    public NBTTagLong func_74737_b() {
        return new NBTTagLong(data);
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
