// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockBed: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

/**
 * Unlike the real bed, this stub has no colour tile entity and no metadata packing of facing, part
 * and occupied.
 */
public class BlockBed extends BlockHorizontal {
    public static final net.minecraft.block.properties.PropertyEnum<EnumPartType> field_176472_a = net.minecraft.block.properties.PropertyEnum.func_177709_a("part", EnumPartType.class);
    public static final net.minecraft.block.properties.PropertyBool field_176471_b = net.minecraft.block.properties.PropertyBool.func_177716_a("occupied");

    public BlockBed() {
        super(net.minecraft.block.material.Material.field_151580_n);
        presetDefault(field_176472_a, EnumPartType.FOOT, field_176471_b, false);
    }

    @Override
    protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
        return new net.minecraft.block.state.BlockStateContainer(this, field_185512_D, field_176472_a, field_176471_b);
    }

    public static enum EnumPartType implements net.minecraft.util.IStringSerializable {
        HEAD,
        FOOT;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
