/*
 * Rendering hooks for mooshrooms that FFDMooshroomData marks as brown. Each hook returns the given
 * original unless that check passes.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.block.BlockBush;
import net.minecraft.entity.passive.EntityMooshroom;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.common.entity.FFDMooshroomData;

public final class FFDClientMooshroomHooks {
    private static final ResourceLocation BROWN_TEXTURE = new ResourceLocation(
        "farmers_future_delight", "textures/entity/cow/mooshroom_brown.png");
    private static final ResourceLocation BROWN_BABY_TEXTURE = new ResourceLocation(
        "farmers_future_delight", "textures/entity/cow/mooshroom_brown_baby.png");

    private FFDClientMooshroomHooks() {
    }

    public static BlockBush getMushroom(BlockBush original, EntityMooshroom entity) {
        // Brown mooshrooms get this vanilla block in place of the given one.
        return FFDMooshroomData.isBrown(entity) ? Blocks.field_150338_P : original;
    }

    public static ResourceLocation getTexture(EntityMooshroom entity, ResourceLocation original) {
        if (!FFDMooshroomData.isBrown(entity)) return original;
        // The baby texture is chosen when the entity's check returns true, the adult brown texture
        // otherwise.
        return entity.func_70631_g_() ? BROWN_BABY_TEXTURE : BROWN_TEXTURE;
    }
}
