// Stand-in for Minecraft 1.12.2's net.minecraft.util.Mirror: mirroring across the X or Z axis.
package net.minecraft.util;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    public int func_185802_a(int rotation, int rotationCount) {
        int half = rotationCount / 2;
        int value = rotation > half ? rotation - rotationCount : rotation;
        switch (this) {
            case FRONT_BACK: return (rotationCount - value) % rotationCount;
            case LEFT_RIGHT: return (half - value + rotationCount) % rotationCount;
            default: return rotation;
        }
    }

    public Rotation func_185800_a(EnumFacing facing) {
        EnumFacing.Axis axis = facing.func_176740_k();
        return (this != LEFT_RIGHT || axis != EnumFacing.Axis.Z) && (this != FRONT_BACK || axis != EnumFacing.Axis.X) ? Rotation.NONE : Rotation.CLOCKWISE_180;
    }

    public EnumFacing func_185803_b(EnumFacing facing) {
        switch (this) {
            case FRONT_BACK:
                if (facing == EnumFacing.WEST) return EnumFacing.EAST;
                if (facing == EnumFacing.EAST) return EnumFacing.WEST;
                return facing;
            case LEFT_RIGHT:
                if (facing == EnumFacing.NORTH) return EnumFacing.SOUTH;
                if (facing == EnumFacing.SOUTH) return EnumFacing.NORTH;
                return facing;
            default:
                return facing;
        }
    }
}
