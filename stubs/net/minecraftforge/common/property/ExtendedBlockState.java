// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.property.ExtendedBlockState: a state container that also names unlisted
// properties; the stand-in keeps only the listed ones in its states.
package net.minecraftforge.common.property;

import com.google.common.collect.ImmutableMap;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;

public class ExtendedBlockState extends BlockStateContainer {
    private final IUnlistedProperty<?>[] unlistedProperties;

    public ExtendedBlockState(Block block, IProperty<?>[] properties, IUnlistedProperty<?>[] unlistedProperties) {
        super(block, properties, ImmutableMap.of());
        this.unlistedProperties = unlistedProperties.clone();
    }

    public IUnlistedProperty<?>[] getUnlistedProperties() {
        return unlistedProperties.clone();
    }
}
