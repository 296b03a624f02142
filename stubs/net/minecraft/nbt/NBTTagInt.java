// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagInt: holds one int.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagInt extends NBTPrimitive {
    private int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    @Override
    Number number() {
        return data;
    }

    @Override
    void write(DataOutput output) throws IOException {
        output.writeInt(data);
    }

    /**
     * Minecraft charges the size tracker here, while this stub ignores it.
     */
    @Override
    void read(DataInput input, int depth, NBTSizeTracker sizeTracker) throws IOException {
        data = input.readInt();
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public NBTTagInt func_74737_b() {
        return new NBTTagInt(data);
    }

    @Override
    public String toString() {
        return data + "";
    }
}
