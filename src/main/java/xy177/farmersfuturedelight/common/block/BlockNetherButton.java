/*
 * A wooden button block whose press and release play sounds held per instance rather than fixed by
 * the parent. The one-argument constructor fills in the nether wood sound type and the two button
 * click sounds from FFDSounds.
 */
package xy177.farmersfuturedelight.common.block;

import javax.annotation.Nullable;

import net.minecraft.block.BlockButtonWood;
import net.minecraft.block.SoundType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockNetherButton extends BlockButtonWood {
    private final SoundEvent clickOn;
    private final SoundEvent clickOff;

    public BlockNetherButton(String name) {
        this(name, FFDSounds.NETHER_WOOD, FFDSounds.NETHER_WOOD_BUTTON_CLICK_ON, FFDSounds.NETHER_WOOD_BUTTON_CLICK_OFF);
    }

    /**
     * Stores the sounds and registers the name under farmers_future_delight, both as the registry
     * path and as the suffix of the translation key; hardness is 0.5.
     */
    public BlockNetherButton(String name, SoundType sound, SoundEvent clickOn, SoundEvent clickOff) {
        this.clickOn = clickOn;
        this.clickOff = clickOff;

        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.5F);
        func_149672_a(sound);
    }

    @Override
    protected void func_185615_a(@Nullable EntityPlayer player, World world, BlockPos pos) {
        // Passing the pressing player leaves them out of the server broadcast, since their own
        // client plays the sound; the release sound passes null, so every nearby player hears it.
        world.func_184133_a(player, pos, clickOn, SoundCategory.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    protected void func_185617_b(World world, BlockPos pos) {
        world.func_184133_a(null, pos, clickOff, SoundCategory.BLOCKS, 1.0F, 1.0F);
    }
}
