/*
 * A wooden pressure plate that any entity can trigger. Its activation and deactivation sounds are
 * held per instance instead of fixed by the parent, and the one-argument constructor supplies the
 * nether wood defaults.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.BlockPressurePlate;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockNetherPressurePlate extends BlockPressurePlate {
    private final SoundEvent clickOn;
    private final SoundEvent clickOff;

    public BlockNetherPressurePlate(String name) {
        this(name, FFDSounds.NETHER_WOOD, FFDSounds.NETHER_WOOD_PRESSURE_PLATE_CLICK_ON, FFDSounds.NETHER_WOOD_PRESSURE_PLATE_CLICK_OFF);
    }

    /**
     * Stores the sounds, then sets the registry name, translation key, creative tab, a hardness of
     * 0.5 and the given sound type.
     */
    public BlockNetherPressurePlate(String name, SoundType sound, SoundEvent clickOn, SoundEvent clickOff) {
        super(Material.field_151575_d, BlockPressurePlate.Sensitivity.EVERYTHING);
        this.clickOn = clickOn;
        this.clickOff = clickOff;

        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.5F);
        func_149672_a(sound);
    }

    @Override
    protected void func_185507_b(World world, BlockPos pos) {
        // Both sounds pass null as the player, so every nearby player hears them at volume and
        // pitch 1.0.
        world.func_184133_a(null, pos, clickOn, SoundCategory.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    protected void func_185508_c(World world, BlockPos pos) {
        world.func_184133_a(null, pos, clickOff, SoundCategory.BLOCKS, 1.0F, 1.0F);
    }
}
