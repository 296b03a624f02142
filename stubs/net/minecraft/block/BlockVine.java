// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockVine: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockVine extends Block {
    public static final net.minecraft.block.properties.PropertyBool field_176277_a = net.minecraft.block.properties.PropertyBool.func_177716_a("up");
    public static final net.minecraft.block.properties.PropertyBool field_176273_b = net.minecraft.block.properties.PropertyBool.func_177716_a("north");
    public static final net.minecraft.block.properties.PropertyBool field_176278_M = net.minecraft.block.properties.PropertyBool.func_177716_a("east");
    public static final net.minecraft.block.properties.PropertyBool field_176279_N = net.minecraft.block.properties.PropertyBool.func_177716_a("south");
    public static final net.minecraft.block.properties.PropertyBool field_176280_O = net.minecraft.block.properties.PropertyBool.func_177716_a("west");

    public static net.minecraft.block.properties.PropertyBool func_176267_a(net.minecraft.util.EnumFacing side) {  // getPropertyFor
        switch (side) {
            case UP: return field_176277_a;
            case NORTH: return field_176273_b;
            case SOUTH: return field_176279_N;
            case WEST: return field_176280_O;
            case EAST: return field_176278_M;
            default: throw new IllegalArgumentException(side + " is an invalid choice");
        }
    }

    /**
     * The game's constructor also turns on random ticks so vines spread; this stub leaves them
     * off, and it never works out the up side from the block above.
     */
    public BlockVine() {
        super(net.minecraft.block.material.Material.field_151582_l);
        presetDefault(field_176277_a, false, field_176273_b, false, field_176278_M, false, field_176279_N, false, field_176280_O, false);
    }

    @Override
    protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
        return new net.minecraft.block.state.BlockStateContainer(this, field_176277_a, field_176273_b, field_176278_M, field_176279_N, field_176280_O);
    }

}
