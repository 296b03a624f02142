// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.CompressedStreamTools: reads and writes a named root compound, gzipped or plain.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CompressedStreamTools {
    public static NBTTagCompound func_74796_a(InputStream input) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(input)))) {
            return func_152456_a(data, NBTSizeTracker.field_152451_a);
        }
    }

    public static NBTTagCompound func_152456_a(DataInput input, NBTSizeTracker sizeTracker) throws IOException {
        if (input.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
        input.readUTF();
        NBTTagCompound compound = new NBTTagCompound();
        // This stub's tracker counts nothing, so no size limit applies; the game throws once a
        // tracker's limit is passed.
        compound.read(input, 0, sizeTracker);
        return compound;
    }

    public static void func_74800_a(NBTTagCompound compound, DataOutput output) throws IOException {
        output.writeByte(10);
        output.writeUTF("");
        compound.write(output);
    }
}
