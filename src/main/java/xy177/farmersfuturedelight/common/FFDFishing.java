/*
 * Decides whether a bobbing fishing hook sits in open water, and gates the vanilla fishing
 * treasure entry on that. On the server, while the hook state prints as BOBBING, update stores two
 * values in the hook's entity data: an open flag and a 0–10 counter of updates spent out of water.
 * isOpen combines the stored flag with a fresh calculate scan. The OpenWater condition, registered
 * by register() and appended to the treasure entry by adjust, calls isOpen at loot time. adjust
 * also moves the lily pad entry from one fishing table to another.
 */
package xy177.farmersfuturedelight.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootEntry;
import net.minecraft.world.storage.loot.LootEntryItem;
import net.minecraft.world.storage.loot.LootPool;
import net.minecraft.world.storage.loot.LootTableList;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;

@net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDFishing {
    /**
     * Reflective handles on the conditions array of a LootEntry and on three EntityFishHook
     * fields: two are read as ints, and the third is compared by its toString to BOBBING.
     */
    private static final Field CONDITIONS = ObfuscationReflectionHelper.findField(LootEntry.class, "field_186366_e");
    private static final Field CATCHABLE = ObfuscationReflectionHelper.findField(EntityFishHook.class, "field_146045_ax");
    private static final Field APPROACH = ObfuscationReflectionHelper.findField(EntityFishHook.class, "field_146038_az");
    private static final Field STATE = ObfuscationReflectionHelper.findField(EntityFishHook.class, "field_190627_av");
    /**
     * Entity-data keys: OPEN holds the last open-water result and OUT holds the out-of-water
     * counter.
     */
    private static final String OPEN = "FFDOpenWater";
    private static final String OUT = "FFDOutOfWater";

    private FFDFishing() {
    }

    public static void register() {
        LootConditionManager.func_186639_a(new OpenWater.Serializer());
    }

    public static void update(EntityFishHook hook) {
        if (hook.field_70170_p.field_72995_K)
            return;
        try {
            if (!"BOBBING".equals(STATE.get(hook).toString()))
                return;
            // A missing OUT reads as 0, and a missing OPEN key counts as open.
            int out = hook.getEntityData().func_74762_e(OUT);
            boolean active = CATCHABLE.getInt(hook) > 0 || APPROACH.getInt(hook) > 0;
            boolean open = !hook.getEntityData().func_74764_b(OPEN) || hook.getEntityData().func_74767_n(OPEN);
            // While both hook counters are 0, the flag resets to open. Once either is positive,
            // the hook stays open only if it already was, out is under 10 and calculate passes. So
            // a single failure keeps the hook closed until both counters return to 0. For example,
            // ten dry updates bring out to 10, which closes the hook.
            open = !active || open && out < 10 && calculate(hook.field_70170_p, hook.func_180425_c());
            boolean water = WaterloggedBlockApi.containsWater(hook.field_70170_p, hook.func_180425_c());
            // The counter moves one step per update, up to 10 when out of water and down to 0 in
            // water.
            hook.getEntityData().func_74768_a(OUT, water ? Math.max(0, out - 1) : Math.min(10, out + 1));
            hook.getEntityData().func_74757_a(OPEN, open);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Unable to update fishing water", exception);
        }
    }

    public static boolean isOpen(EntityFishHook hook) {
        // Both the stored flag and a new scan must pass; a hook with no OPEN key relies on the
        // scan alone.
        return (!hook.getEntityData().func_74764_b(OPEN) || hook.getEntityData().func_74767_n(OPEN)) && calculate(hook.field_70170_p, hook.func_180425_c());
    }

    /**
     * Scans four 5x5 layers, from one below to two above center. Each block must be loaded and be
     * either air or a lily pad (0), or a water source with a null func_185890_d (1), and every
     * layer must be a single type.
     */
    public static boolean calculate(World world, BlockPos center) {
        int previous = -1;
        for (int offsetY = -1; offsetY <= 2; offsetY++) {
            int layer = -1;
            for (BlockPos pos : BlockPos.func_177980_a(center.func_177982_a(-2, offsetY, -2), center.func_177982_a(2, offsetY, 2))) {
                if (!world.func_175667_e(pos))
                    return false;
                IBlockState state = world.func_180495_p(pos);
                // 0 = air or lily pad, 1 = clear water source, -1 = anything else
                int type = state.func_177230_c().isAir(state, world, pos) || state.func_177230_c() == Blocks.field_150392_bi ? 0 :
                        WaterloggedBlockApi.isWaterSource(world, pos) && state.func_185890_d(world, pos) == null ? 1 : -1;
                if (type == -1 || layer != -1 && layer != type)
                    return false;
                layer = type;
            }
            // The bottom layer can't be type 0, and water can't lie above a type-0 layer. So
            // water, water, air, air passes, while air at the bottom, or water, air, water, fails.
            if (layer == 0 && previous == -1 || layer == 1 && previous == 0)
                return false;
            previous = layer;
        }
        return true;
    }

    @net.minecraftforge.fml.common.eventhandler.SubscribeEvent
    public static void adjust(LootTableLoadEvent event) {
        LootPool pool = event.getTable().getPool("main");
        if (pool == null)
            return;
        if (LootTableList.field_186387_al.equals(event.getName())) {
            LootEntry entry = pool.getEntry("minecraft:gameplay/fishing/treasure");
            if (entry == null)
                return;
            try {
                // Appends OpenWater by writing a one-longer copy of the conditions array back into
                // the entry; the early return keeps repeated loads from adding it twice.
                LootCondition[] conditions = (LootCondition[]) CONDITIONS.get(entry);
                for (LootCondition condition : conditions) {
                    if (condition instanceof OpenWater)
                        return;
                }
                LootCondition[] updated = Arrays.copyOf(conditions, conditions.length + 1);
                updated[conditions.length] = new OpenWater();
                CONDITIONS.set(entry, updated);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException("Unable to extend fishing treasure conditions", exception);
            }
        } else if (LootTableList.field_186389_an.equals(event.getName())) {
            // Lily pads are removed from field_186389_an's main pool and added with weight 17 to
            // field_186388_am's, but only if that pool does not already have the entry.
            pool.removeEntry("minecraft:waterlily");
        } else if (LootTableList.field_186388_am.equals(event.getName()) && pool.getEntry("minecraft:waterlily") == null) {
            pool.addEntry(new LootEntryItem(Item.func_150898_a(Blocks.field_150392_bi), 17, 0, new LootFunction[0], new LootCondition[0], "minecraft:waterlily"));
        }
    }

    public static final class OpenWater implements LootCondition {
        @Override
        public boolean func_186618_a(Random random, LootContext context) {
            // Fails for any context whose func_186493_a is not a fishing hook.
            return context.func_186493_a() instanceof EntityFishHook && isOpen((EntityFishHook) context.func_186493_a());
        }

        public static final class Serializer extends LootCondition.Serializer<OpenWater> {
            public Serializer() {
                super(new ResourceLocation("farmers_future_delight", "open_water"), OpenWater.class);
            }

            @Override
            public void func_186605_a(JsonObject object, OpenWater condition, JsonSerializationContext context) {
            }

            @Override
            public OpenWater func_186603_b(JsonObject object, JsonDeserializationContext context) {
                return new OpenWater();
            }
        }
    }
}
