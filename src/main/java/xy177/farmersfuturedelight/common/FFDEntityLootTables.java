/*
 * Names the mod's entity and gameplay loot tables, registers them along with three custom loot
 * conditions, and adds pools or entries to some tables as they load. onLoad appends single-entry
 * pools to the drowned, phantom, glow squid, turtle, panda and cat tables, and adds a weighted
 * entry to the cat morning gift table. onFrogKill rolls the magma_cube_frog table when an
 * EntityFrog kills a magma cube. Its loot context comes from deathContext, which reads an
 * EntityLivingBase field by reflection. PlayerCredit and DamageType also read private state by
 * reflection when they are tested.
 */
package xy177.farmersfuturedelight.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityMagmaCube;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootEntryItem;
import net.minecraft.world.storage.loot.LootPool;
import net.minecraft.world.storage.loot.LootTableList;
import net.minecraft.world.storage.loot.RandomValueRange;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraft.world.storage.loot.conditions.RandomChanceWithLooting;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraft.world.storage.loot.functions.LootingEnchantBonus;
import net.minecraft.world.storage.loot.functions.SetCount;
import net.minecraft.world.storage.loot.functions.SetMetadata;
import net.minecraft.world.storage.loot.functions.SetNBT;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.entity.EntityFrog;
import xy177.farmersfuturedelight.common.entity.EntityTurtle;
import xy177.farmersfuturedelight.common.registry.FFDItems;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDEntityLootTables {
    /**
     * Reflective handle on an EntityLivingBase field, resolved once when the class loads;
     * deathContext casts the value it holds to EntityPlayer.
     */
    private static final Field ATTACKING_PLAYER = ObfuscationReflectionHelper.findField(EntityLivingBase.class, "field_70717_bb");
    /**
     * Entity tables are built by table(), so DROWNED becomes
     * farmers_future_delight:entities/drowned; note that FROGLIGHTS uses the name magma_cube_frog.
     */
    public static final ResourceLocation DROWNED = table("drowned");
    public static final ResourceLocation COD = table("cod");
    public static final ResourceLocation SALMON = table("salmon");
    public static final ResourceLocation PUFFERFISH = table("pufferfish");
    public static final ResourceLocation TROPICAL_FISH = table("tropical_fish");
    public static final ResourceLocation DOLPHIN = table("dolphin");
    public static final ResourceLocation PHANTOM = table("phantom");
    public static final ResourceLocation TURTLE = table("turtle");
    public static final ResourceLocation FROG = table("frog");
    public static final ResourceLocation TADPOLE = table("tadpole");
    public static final ResourceLocation WARDEN = table("warden");
    public static final ResourceLocation FROGLIGHTS = table("magma_cube_frog");
    public static final ResourceLocation GLOW_SQUID = table("glow_squid");
    public static final ResourceLocation PANDA = table("panda");
    public static final ResourceLocation CAT = table("cat");
    public static final ResourceLocation PIGLIN = table("piglin");
    public static final ResourceLocation PIGLIN_BRUTE = table("piglin_brute");
    /**
     * Gameplay tables sit under gameplay/ rather than entities/, so they are built directly
     * instead of through table().
     */
    public static final ResourceLocation PIGLIN_BARTERING = new ResourceLocation("farmers_future_delight", "gameplay/piglin_bartering");
    public static final ResourceLocation STRIDER = table("strider");
    public static final ResourceLocation HOGLIN = table("hoglin");
    public static final ResourceLocation ZOGLIN = table("zoglin");
    public static final ResourceLocation CAT_MORNING_GIFT = new ResourceLocation("farmers_future_delight", "gameplay/cat_morning_gift");
    public static final ResourceLocation PANDA_SNEEZE = new ResourceLocation("farmers_future_delight", "gameplay/panda_sneeze");
    public static final ResourceLocation SNIFFER_DIGGING = new ResourceLocation("farmers_future_delight", "gameplay/sniffer_digging");
    public static final ResourceLocation RAID_CAPTAIN = new ResourceLocation("farmers_future_delight", "gameplay/raid_captain");
    public static final ResourceLocation CREEPER_MUSIC_DISCS = new ResourceLocation("farmers_future_delight", "gameplay/creeper_music_discs");

    private FFDEntityLootTables() {
    }

    private static ResourceLocation table(String name) {
        return new ResourceLocation("farmers_future_delight", "entities/" + name);
    }

    /**
     * Passes every constant here, plus pillager, ravager and camel tables built inline, to
     * LootTableList.func_186375_a unless LootTableList.func_186374_a() already contains it, so
     * calling this again passes no name twice.
     */
    public static void register() {
        for (ResourceLocation name : new ResourceLocation[] { DROWNED, COD, SALMON, PUFFERFISH, TROPICAL_FISH, DOLPHIN,
                PHANTOM, TURTLE, FROG, TADPOLE, WARDEN, FROGLIGHTS, GLOW_SQUID, PANDA, CAT, CAT_MORNING_GIFT,
                PANDA_SNEEZE, SNIFFER_DIGGING, RAID_CAPTAIN, CREEPER_MUSIC_DISCS, table("pillager"), table("ravager"),
                table("camel"), HOGLIN, ZOGLIN, STRIDER, PIGLIN, PIGLIN_BRUTE, PIGLIN_BARTERING }) {
            if (!LootTableList.func_186374_a().contains(name))
                LootTableList.func_186375_a(name);
        }
        // These serializers tie the IDs damage_source, player_credit and frog_variant to the
        // nested condition classes, so JSON tables can refer to them by those IDs.
        LootConditionManager.func_186639_a(new DamageType.Serializer());
        LootConditionManager.func_186639_a(new PlayerCredit.Serializer());
        LootConditionManager.func_186639_a(new FrogVariant.Serializer());
    }

    /**
     * Adds the FROGLIGHTS table's rolls to a magma cube's drops when the entity returned by the
     * damage source's func_76346_g is an EntityFrog.
     */
    @SubscribeEvent
    public static void onFrogKill(LivingDropsEvent event) {
        EntityLivingBase victim = event.getEntityLiving();
        // Any failed check leaves the drops untouched. The cube must answer 1 from func_70809_q,
        // the killer must be an EntityFrog, the world must be a WorldServer (whose loot table
        // manager is used below), and the doMobLoot rule must be on.
        if (!(victim instanceof EntityMagmaCube) || ((EntityMagmaCube) victim).func_70809_q() != 1 || !(event.getSource().func_76346_g() instanceof EntityFrog) || !(victim.field_70170_p instanceof WorldServer) || !victim.field_70170_p.func_82736_K().func_82766_b("doMobLoot")) {
            return;
        }
        WorldServer world = (WorldServer) victim.field_70170_p;
        LootContext context = deathContext(world, victim, event.getSource(), event.isRecentlyHit());
        // Rolls with the victim's own Random and wraps each stack in an EntityItem at the victim's
        // position, applying func_174869_p before adding it to the event's drop list.
        for (ItemStack stack : world.func_184146_ak().func_186521_a(FROGLIGHTS).func_186462_a(victim.func_70681_au(), context)) {
            EntityItem drop = new EntityItem(world, victim.field_70165_t, victim.field_70163_u, victim.field_70161_v, stack);
            drop.func_174869_p();
            event.getDrops().add(drop);
        }
    }

    /**
     * Runs at highest priority, so lower-priority handlers of the same event already see these
     * additions. Tables that match no branch pass through unchanged.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLoad(LootTableLoadEvent event) {
        if (DROWNED.equals(event.getName())) {
            // The chance is 0.11 plus 0.02 per looting level (looting 3 gives 0.17), and
            // PlayerCredit must also pass.
            addPool(event, "copper_ingot", FFDItems.effectiveStack(FFDItems.COPPER_INGOT), new LootFunction[0], new LootCondition[] { new PlayerCredit(), new RandomChanceWithLooting(0.11F, 0.02F) });
        } else if (PHANTOM.equals(event.getName())) {
            // Yields 0 to 1 membranes before the looting bonus, and only when PlayerCredit passes.
            addPool(event, "phantom_membrane", FFDItems.effectiveStack(FFDItems.PHANTOM_MEMBRANE), counted(0.0F, 1.0F), new LootCondition[] { new PlayerCredit() });
        } else if (GLOW_SQUID.equals(event.getName())) {
            addPool(event, "glow_ink_sac", FFDItems.effectiveStack(FFDItems.GLOW_INK_SAC), counted(1.0F, 3.0F), new LootCondition[0]);
        } else if (TURTLE.equals(event.getName())) {
            // No seagrass pool is added when getPrimarySeagrassItem returns null.
            Item seagrass = EntityTurtle.getPrimarySeagrassItem();
            if (seagrass != null)
                addPool(event, "seagrass", new ItemStack(seagrass), counted(0.0F, 2.0F), new LootCondition[0]);
        } else if (PANDA.equals(event.getName())) {
            addPool(event, "bamboo", FFDItems.effectiveStack(FFDItems.BAMBOO), new LootFunction[0], new LootCondition[0]);
        } else if (CAT.equals(event.getName())) {
            addPool(event, "string", new ItemStack(Items.field_151007_F), counted(0.0F, 2.0F), new LootCondition[0]);
        } else if (CAT_MORNING_GIFT.equals(event.getName())) {
            // Extends the existing main pool rather than adding a pool. Nothing changes if that
            // pool is missing or already has a phantom_membrane entry. If the membrane stack is
            // empty, string is added under the same entry name.
            LootPool pool = event.getTable().getPool("main");
            if (pool != null && pool.getEntry("phantom_membrane") == null) {
                ItemStack membrane = FFDItems.effectiveStack(FFDItems.PHANTOM_MEMBRANE);
                if (membrane.func_190926_b())
                    membrane = new ItemStack(Items.field_151007_F);
                pool.addEntry(entry("phantom_membrane", membrane, 2, new LootFunction[0]));
            }
        }
    }

    /**
     * SetCount picks a count in [min, max], then LootingEnchantBonus adds 0 to 1 per looting
     * level; the limit of 0 sets no cap. For example, counted(0, 2) with looting 2 yields 0 to 4
     * items.
     */
    private static LootFunction[] counted(float min, float max) {
        return new LootFunction[] {
                new SetCount(new LootCondition[0], new RandomValueRange(min, max)),
                new LootingEnchantBonus(new LootCondition[0], new RandomValueRange(0.0F, 1.0F), 0)
        };
    }

    /**
     * The builder always gets the dying entity and the damage source. The player, and the value of
     * func_184817_da, are added only when recentlyHit is true and the reflected field holds a
     * non-null player, so conditions that need a player fail otherwise.
     */
    public static LootContext deathContext(WorldServer world, EntityLivingBase entity, DamageSource source, boolean recentlyHit) {
        LootContext.Builder context = new LootContext.Builder(world).func_186472_a(entity).func_186473_a(source);
        try {
            EntityPlayer player = (EntityPlayer) ATTACKING_PLAYER.get(entity);
            if (recentlyHit && player != null) {
                context.func_186470_a(player).func_186469_a(player.func_184817_da());
            }
        } catch (IllegalAccessException exception) {
            // Wraps the checked reflection exception in an unchecked one, so event handlers need
            // no throws clause.
            throw new IllegalStateException(exception);
        }
        return context.func_186471_a();
    }

    /**
     * Adds a pool named after its single entry that rolls exactly once, with no bonus rolls, and
     * is gated by the given conditions. An empty stack, or an existing pool of that name, makes
     * this a no-op, so reloading a table does not duplicate the pool.
     */
    private static void addPool(LootTableLoadEvent event, String name, ItemStack stack, LootFunction[] functions, LootCondition[] conditions) {
        if (stack.func_190926_b() || event.getTable().getPool(name) != null)
            return;
        event.getTable().addPool(new LootPool(
                new LootEntryItem[] { entry(name, stack, 1, functions) },
                conditions,
                new RandomValueRange(1.0F),
                new RandomValueRange(0.0F),
                name));
    }

    /**
     * Builds an entry of quality 0 whose functions restore the stack's nonzero func_77960_j as
     * SetMetadata and its tag as SetNBT, ahead of the caller's functions. For example, metadata 3
     * with no tag plus counted(...) gives [SetMetadata(3), SetCount, LootingEnchantBonus].
     */
    private static LootEntryItem entry(String name, ItemStack stack, int weight, LootFunction[] functions) {
        List<LootFunction> all = new ArrayList<LootFunction>();
        if (stack.func_77960_j() != 0)
            all.add(new SetMetadata(new LootCondition[0], new RandomValueRange(stack.func_77960_j())));
        if (stack.func_77942_o())
            all.add(new SetNBT(new LootCondition[0], stack.func_77978_p().func_74737_b()));
        all.addAll(Arrays.asList(functions));
        return new LootEntryItem(stack.func_77973_b(), weight, 0, all.toArray(new LootFunction[0]), new LootCondition[0], name);
    }

    /**
     * Passes when func_186495_b of the context is non-null. Otherwise it passes when func_186493_a
     * returns an EntityLivingBase whose reflected int field is above 0, so a player need not be in
     * the context.
     */
    private static final class PlayerCredit implements LootCondition {
        private static final Field RECENTLY_HIT = ObfuscationReflectionHelper.findField(EntityLivingBase.class, "field_70718_bc");

        @Override
        public boolean func_186618_a(Random random, LootContext context) {
            if (context.func_186495_b() != null)
                return true;
            try {
                return context.func_186493_a() instanceof EntityLivingBase && RECENTLY_HIT.getInt(context.func_186493_a()) > 0;
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }

        /**
         * The condition has no parameters, so writing adds nothing to the JSON and reading returns
         * a fresh instance.
         */
        private static final class Serializer extends LootCondition.Serializer<PlayerCredit> {
            private Serializer() {
                super(new ResourceLocation("farmers_future_delight", "player_credit"), PlayerCredit.class);
            }

            @Override
            public void func_186605_a(JsonObject json, PlayerCredit condition, JsonSerializationContext context) {
            }

            @Override
            public PlayerCredit func_186603_b(JsonObject json, JsonDeserializationContext context) {
                return new PlayerCredit();
            }
        }
    }

    /**
     * Matches when the context's func_186492_c is an EntityFrog whose getVariant().id equals the
     * configured string; a null or non-frog entity fails.
     */
    private static final class FrogVariant implements LootCondition {
        private final String variant;

        private FrogVariant(String variant) {
            this.variant = variant;
        }

        @Override
        public boolean func_186618_a(Random random, LootContext context) {
            Entity killer = context.func_186492_c();
            return killer instanceof EntityFrog && ((EntityFrog) killer).getVariant().id.equals(variant);
        }

        private static final class Serializer extends LootCondition.Serializer<FrogVariant> {
            private Serializer() {
                super(new ResourceLocation("farmers_future_delight", "frog_variant"), FrogVariant.class);
            }

            @Override
            public void func_186605_a(JsonObject json, FrogVariant condition, JsonSerializationContext context) {
                // The variant string is stored under the JSON key variant; reading and writing use
                // the same key.
                json.addProperty("variant", condition.variant);
            }

            @Override
            public FrogVariant func_186603_b(JsonObject json, JsonDeserializationContext context) {
                return new FrogVariant(JsonUtils.func_151200_h(json, "variant"));
            }
        }
    }

    /**
     * Reads the damage source from a LootContext field by reflection, because it is then compared
     * by its func_76355_l string against type. A context without a source fails.
     */
    private static final class DamageType implements LootCondition {
        private static final Field SOURCE = ObfuscationReflectionHelper.findField(LootContext.class, "field_186503_f");
        private final String type;

        private DamageType(String type) {
            this.type = type;
        }

        @Override
        public boolean func_186618_a(Random random, LootContext context) {
            try {
                DamageSource source = (DamageSource) SOURCE.get(context);
                return source != null && type.equals(source.func_76355_l());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }

        private static final class Serializer extends LootCondition.Serializer<DamageType> {
            private Serializer() {
                super(new ResourceLocation("farmers_future_delight", "damage_source"), DamageType.class);
            }

            @Override
            public void func_186605_a(JsonObject json, DamageType condition, JsonSerializationContext context) {
                // Note that the JSON key is damage_type, while the condition ID is damage_source.
                json.addProperty("damage_type", condition.type);
            }

            @Override
            public DamageType func_186603_b(JsonObject json, JsonDeserializationContext context) {
                return new DamageType(JsonUtils.func_151200_h(json, "damage_type"));
            }
        }
    }
}
