/*
 * Spawns small groups of persistent allays in woodland mansions, either from "Group of Allays"
 * data markers or into fixed cells of the 15×8×15 "2x2_a1" mansion template when that template has
 * no such marker. Both paths go through spawnGroup, and no spawning happens on the client or when
 * getAllayEntry finds no allay entity.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Map;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponentTemplate;
import net.minecraft.world.gen.structure.WoodlandMansionPieces;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDEntities;

public final class FFDMansionAllayHooks {
    private static final String ALLAY_GROUP_MARKER = "Group of Allays";
    /**
     * Template size used to recognise the prison-style mansion room before its name is checked.
     */
    private static final BlockPos PRISON_SIZE = new BlockPos(15, 8, 15);
    /**
     * Cell positions in the template's local coordinates; they are rotated and mirrored by the
     * placement settings before use.
     */
    private static final BlockPos[] PRISON_CELLS = {
            new BlockPos(2, 2, 8), new BlockPos(4, 2, 2),
            new BlockPos(5, 2, 12), new BlockPos(12, 2, 12)
    };

    private FFDMansionAllayHooks() {
    }

    @SuppressWarnings("unused")
    public static void onDataMarker(String function, BlockPos pos, World world, Random rand) {
        if (world.field_72995_K) return;
        if (!ALLAY_GROUP_MARKER.equals(function) || getAllayEntry() == null) return;
        spawnGroup(world, pos, rand);
    }

    @SuppressWarnings("unused")
    public static void onTemplatePlaced(StructureComponentTemplate self, World world, StructureBoundingBox roughBox, Template template, BlockPos pos, PlacementSettings settings) {
        // Exact class match, so subclasses of MansionTemplate are skipped.
        if (self.getClass() != WoodlandMansionPieces.MansionTemplate.class || world.field_72995_K) return;
        if (!PRISON_SIZE.equals(template.func_186259_a())) return;
        if (getAllayEntry() == null) return;
        if (!"2x2_a1".equals(self.func_143010_b().func_74779_i("Template"))) return;
        // Templates that already carry the allay marker spawn their own group.
        Map<BlockPos, String> dataBlocks = template.func_186258_a(pos, settings.func_186217_a().func_186223_a(null));
        if (dataBlocks.containsValue(ALLAY_GROUP_MARKER)) return;
        for (BlockPos cell : PRISON_CELLS) {
            // Transforms the local cell by the settings, then offsets it by the template origin to
            // get a world position.
            BlockPos spawn = Template.func_186266_a(settings, cell).func_177971_a(pos);
            // Spawns only in cells inside the box being generated and only on empty blocks;
            // seeding from the world seed and the position makes each cell's group repeatable.
            if (roughBox.func_175898_b(spawn) && world.func_175623_d(spawn)) {
                spawnGroup(world, spawn, new Random(world.func_72905_C() ^ spawn.func_177986_g()));
            }
        }
    }

    private static void spawnGroup(World world, BlockPos pos, Random rand) {
        EntityEntry entry = getAllayEntry();
        if (entry == null) return;
        // One to three allays.
        int count = 1 + rand.nextInt(3);
        for (int i = 0; i < count; i++) {
            Entity entity = entry.newInstance(world);
            if (entity instanceof EntityLiving) {
                // Spreads the group evenly on a circle of radius 0.22 around the block centre;
                // with count 3 the angles are 0, 120 and 240 degrees, while a single allay stands
                // exactly at the centre.
                double angle = Math.PI * 2.0D * i / count;
                double distance = count == 1 ? 0.0D : 0.22D;
                entity.func_70012_b(pos.func_177958_n() + 0.5 + Math.cos(angle) * distance, pos.func_177956_o(), pos.func_177952_p() + 0.5 + Math.sin(angle) * distance, rand.nextFloat() * 360.0F, 0.0F);
                ((EntityLiving) entity).func_110163_bv();
                world.func_72838_d(entity);
            }
        }
    }

    private static EntityEntry getAllayEntry() {
        // The local allay wins; an external one is used only in AUTO mode, and null disables every
        // spawn path.
        if (FFDEntities.isLocalAllayEnabled()) {
            return ForgeRegistries.ENTITIES.getValue(FFDEntities.ALLAY_ID);
        }
        return FFDConfig.allayMode == FFDConfig.FeatureMode.AUTO
                ? FFDCompat.getExternalEntityEntry(FFDCompat.Feature.ALLAY, "allay")
                : null;
    }
}
