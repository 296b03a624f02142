// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockDispenser: the dispense behaviour registry and the dispenser's facing.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.dispenser.BehaviorDefaultDispenseItem;
import net.minecraft.dispenser.IBehaviorDispenseItem;
import net.minecraft.dispenser.IBlockSource;
import net.minecraft.dispenser.IPosition;
import net.minecraft.dispenser.PositionImpl;
import net.minecraft.item.Item;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityDispenser;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;

/**
 * Unlike the real dispenser, this stub keeps the inherited invisible render type instead of a
 * model and has no redstone or right-click handling, so nothing here fires it.
 */
public class BlockDispenser extends BlockContainer {
    public static final PropertyDirection field_176441_a = PropertyDirection.func_177714_a("facing");
    public static final PropertyBool field_176440_b = PropertyBool.func_177716_a("triggered");
    public static final RegistryNamespaced<Item, IBehaviorDispenseItem> field_149943_a = new RegistryNamespaced<Item, IBehaviorDispenseItem>() {
        private final IBehaviorDispenseItem defaultBehavior = new BehaviorDefaultDispenseItem();

        @Override
        public IBehaviorDispenseItem func_82594_a(Item key) {
            IBehaviorDispenseItem behavior = super.func_82594_a(key);
            return behavior == null ? defaultBehavior : behavior;
        }
    };

    protected BlockDispenser() {
        super(Material.field_151576_e);
        presetDefault(field_176441_a, EnumFacing.NORTH, field_176440_b, false);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176441_a, field_176440_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176441_a, EnumFacing.func_82600_a(meta & 7)).func_177226_a(field_176440_b, (meta & 8) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176441_a).func_176745_a() | (state.func_177229_b(field_176440_b) ? 8 : 0);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityDispenser();
    }

    public static IPosition func_149939_a(IBlockSource source) {
        EnumFacing facing = source.func_189992_e().func_177229_b(field_176441_a);
        return new PositionImpl(source.func_82615_a() + 0.7D * facing.func_82601_c(), source.func_82617_b() + 0.7D * facing.func_96559_d(),
                source.func_82616_c() + 0.7D * facing.func_82599_e());
    }
}
