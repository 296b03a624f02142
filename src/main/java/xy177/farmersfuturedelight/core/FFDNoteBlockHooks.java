/*
 * Static hooks that let a head block on top of a note block change its behaviour: topMaterial
 * hides the head's material, placeHead allows a head item to be placed on the top face, and
 * playHead plays a head-specific sound. Before playing, playHead posts a Forge NoteBlockEvent.Play
 * that listeners can cancel. instrument separately swaps the note sound based on the block beneath
 * and the instrument number. The class holds no state; everything is read from the world.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemSkull;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntitySkull;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.NoteBlockEvent;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class FFDNoteBlockHooks {

    private FFDNoteBlockHooks() {
    }

    /**
     * A block accepted by isHead is reported as Material.field_151579_a instead of its own
     * material; every other state passes its material through unchanged.
     */
    public static Material topMaterial(IBlockState state) {
        return isHead(state.func_177230_c()) ? Material.field_151579_a : state.func_185904_a();
    }

    /**
     * True only for the UP face with a skull item or the piglin head item in the given hand; any
     * other face returns false before the held stack is read.
     */
    public static boolean placeHead(EntityPlayer player, EnumHand hand, EnumFacing face) {
        if (face != EnumFacing.UP) return false;
        Item item = player.func_184586_b(hand).func_77973_b();
        return item instanceof ItemSkull || item == FFDItems.PIGLIN_HEAD;
    }

    /**
     * Returns -1 when no head sits at pos.func_177984_a(), 0 when nothing plays, and 1 after
     * playing. The sound plays at the note block's pos with volume 3.0 and a fixed pitch of 1.0,
     * so note reaches only the event.
     */
    public static int playHead(IBlockState state, World world, BlockPos pos, int instrument, int note) {
        BlockPos headPos = pos.func_177984_a();
        Block block = world.func_180495_p(headPos).func_177230_c();
        if (!isHead(block)) return -1;

        NoteBlockEvent.Play event = new NoteBlockEvent.Play(world, pos, state, note, instrument);
        // A cancelled event returns 0, not -1, so the head case still counts as handled although
        // no sound plays.
        if (MinecraftForge.EVENT_BUS.post(event)) return 0;

        SoundEvent sound = headSound(block, world.func_175625_s(headPos));
        if (sound == null) return 0;

        world.func_184133_a(null, pos, sound, SoundCategory.RECORDS, 3.0F, 1.0F);
        return 1;
    }

    private static boolean isHead(Block block) {
        return block == Blocks.field_150465_bP || block == FFDBlocks.PIGLIN_HEAD;
    }

    /**
     * The piglin head is checked before the tile, so it needs no TileEntitySkull. Other blocks
     * without one get null, as does any skull type outside 0 to 5.
     */
    private static SoundEvent headSound(Block block, TileEntity tile) {
        if (block == FFDBlocks.PIGLIN_HEAD) return FFDSounds.NOTE_IMITATE_PIGLIN;
        if (!(tile instanceof TileEntitySkull)) return null;

        switch (((TileEntitySkull) tile).func_145904_a()) {
            case 0:
                return FFDSounds.NOTE_IMITATE_SKELETON;
            case 1:
                return FFDSounds.NOTE_IMITATE_WITHER_SKELETON;
            case 2:
                return FFDSounds.NOTE_IMITATE_ZOMBIE;
            case 3:
                // Player heads may carry a custom sound id in their tile data
                String sound = tile.getTileData().func_74779_i("note_block_sound");
                // An empty string yields null without building a ResourceLocation; otherwise the
                // lookup result in SoundEvent.field_187505_a is returned as is.
                return sound.isEmpty() ? null : SoundEvent.field_187505_a.func_82594_a(new ResourceLocation(sound));
            case 4:
                return FFDSounds.NOTE_IMITATE_CREEPER;
            case 5:
                return FFDSounds.NOTE_IMITATE_DRAGON;
            default:
                return null;
        }
    }

    /**
     * Tests the block at pos.func_177977_b() against six block and instrument pairs in order, and
     * the first match replaces the sound. For example, FFDBlocks.PUMPKIN with instrument 0 returns
     * NOTE_DIDGERIDOO, while the same base with instrument 2 falls through to original.
     */
    public static SoundEvent instrument(SoundEvent original, World world, BlockPos pos, int instrument) {
        Block base = world.func_180495_p(pos.func_177977_b()).func_177230_c();
        if (base == Blocks.field_150339_S && instrument == 0) return FFDSounds.NOTE_IRON_XYLOPHONE;
        if (base == Blocks.field_150425_aM && instrument == 2) return FFDSounds.NOTE_COW_BELL;
        if (base == FFDBlocks.PUMPKIN && instrument == 0) return FFDSounds.NOTE_DIDGERIDOO;
        if (base == Blocks.field_150475_bE && instrument == 0) return FFDSounds.NOTE_BIT;
        if (base == Blocks.field_150407_cf && instrument == 0) return FFDSounds.NOTE_BANJO;
        if (base == Blocks.field_150426_aN && instrument == 3) return FFDSounds.NOTE_PLING;
        return original;
    }

}
