// Stand-in for Minecraft 1.12.2's net.minecraft.world.border.WorldBorder: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.border;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

public class WorldBorder {

    /**
     * The size stays 6.0E7 and the centre stays at the origin in this stub, while Minecraft's
     * border can be moved and resized.
     */
    private double size = 6.0E7D;

    public boolean func_177746_a(BlockPos pos) {
        return Math.abs(pos.func_177958_n() + 0.5D) < size / 2.0D && Math.abs(pos.func_177952_p() + 0.5D) < size / 2.0D;
    }

    public double func_177741_h() {
        return size;
    }

    public boolean func_177743_a(AxisAlignedBB box) {
        return box.field_72336_d > -size / 2.0D && box.field_72340_a < size / 2.0D && box.field_72334_f > -size / 2.0D && box.field_72339_c < size / 2.0D;
    }

    public double func_177736_c() {
        return -size / 2.0D;
    }

    public double func_177726_b() {
        return -size / 2.0D;
    }

    public double func_177728_d() {
        return size / 2.0D;
    }

    public double func_177733_e() {
        return size / 2.0D;
    }
}
