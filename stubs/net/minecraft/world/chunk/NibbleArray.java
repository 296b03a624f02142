// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.NibbleArray: 4096 four-bit values packed in 2048 bytes.
package net.minecraft.world.chunk;

public class NibbleArray {
    private final byte[] data;

    public NibbleArray() {
        this(new byte[2048]);
    }

    public NibbleArray(byte[] data) {
        // Any length is accepted here. Minecraft requires exactly 2048 bytes.
        this.data = data;
    }

    public int func_76582_a(int x, int y, int z) {
        return func_177480_a(y << 8 | z << 4 | x);
    }

    public void func_76581_a(int x, int y, int z, int value) {
        int index = y << 8 | z << 4 | x;
        int shift = (index & 1) * 4;
        data[index >> 1] = (byte) (data[index >> 1] & ~(15 << shift) | (value & 15) << shift);
    }

    public int func_177480_a(int index) {
        return data[index >> 1] >> (index & 1) * 4 & 15;
    }

    public byte[] func_177481_a() {
        return data;
    }
}
