// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagDouble: holds one double.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTPrimitive {
    private double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    Number number() {
        return data;
    }

    @Override
    void write(DataOutput output) throws IOException {
        output.writeDouble(data);
    }

    /**
     * Minecraft charges the size tracker here, while this stub ignores it.
     */
    @Override
    void read(DataInput input, int depth, NBTSizeTracker sizeTracker) throws IOException {
        data = input.readDouble();
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public NBTTagDouble func_74737_b() {
        return new NBTTagDouble(data);
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
