// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagFloat: holds one float.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTPrimitive {
    private float data;

    public NBTTagFloat(float data) {
        this.data = data;
    }

    @Override
    Number number() {
        return data;
    }

    @Override
    void write(DataOutput output) throws IOException {
        output.writeFloat(data);
    }

    /**
     * Unlike Minecraft, this read charges nothing to the size tracker.
     */
    @Override
    void read(DataInput input, int depth, NBTSizeTracker sizeTracker) throws IOException {
        data = input.readFloat();
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public NBTTagFloat func_74737_b() {
        return new NBTTagFloat(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
