/*
 * Keeps raid roles in each entity's Forge custom data: a one-shot spawn reason, a leader flag, a
 * mod-integration spawn marker and a died-in-raid flag. Leaders wear the banner built by
 * createBanner. isCaptain requires an exact match with that banner, while hasOminousBanner checks
 * only its patterns and name key. Death handling is split by priority: onDying records at HIGHEST
 * whether the entity was a raid participant, so onDrops at LOWEST can withhold captain loot from
 * raid deaths. onKilled grants an advancement to players who kill a banner-wearing raider.
 */
package xy177.farmersfuturedelight.common.raid;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.AbstractIllager;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.entity.EntityRavager;
import xy177.farmersfuturedelight.core.FFDToroQuestSpawnTransformer;

/**
 * Raid captain leadership, ominous banners and captain drops.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDRaidCaptains {
    private static final String LEADER_TAG = "farmers_future_delight:patrol_leader";
    private static final String SPAWN_REASON_TAG = "farmers_future_delight:patrol_spawn_reason";
    private static final String TORO_QUEST_SPAWN_TAG = "farmers_future_delight"
            + ":toroquest_raid_or_patrol";
    private static final String COMPONENTS_TAG = "farmers_future_delight:structure_components";
    private static final String DIED_IN_RAID_TAG = "farmers_future_delight:died_in_raid";

    private FFDRaidCaptains() {
    }

    public static boolean isRaider(EntityLivingBase entity) {
        return entity instanceof AbstractIllager || entity instanceof EntityWitch
                || FFDRaidManager.isParticipant(entity);
    }

    /**
     * EntityRavager is excluded explicitly from leading.
     */
    public static boolean canLead(EntityLivingBase entity) {
        return entity instanceof AbstractIllager && !(entity instanceof EntityRavager);
    }

    /**
     * Must be called before onInitialSpawn, which reads and removes the reason. isEventSpawn and
     * isPatrolSpawn therefore see it only until then.
     */
    public static void prepareSpawn(EntityLiving entity, String reason) {
        entity.getEntityData().func_74778_a(SPAWN_REASON_TAG, reason);
    }

    /**
     * The marker is set only while FFDToroQuestSpawnTransformer is active and only on IMob
     * entities. isToroQuestRaidOrPatrol reads it back from a join event.
     */
    static void markToroQuestRaidOrPatrol(EntityLiving entity) {
        if (FFDToroQuestSpawnTransformer.isActive() && entity instanceof IMob)
            entity.getEntityData().func_74757_a(TORO_QUEST_SPAWN_TAG, true);
    }

    public static boolean isToroQuestRaidOrPatrol(EntityJoinWorldEvent event) {
        Entity entity = event.getEntity();
        return entity instanceof IMob && entity.getEntityData().func_74767_n(TORO_QUEST_SPAWN_TAG);
    }

    public static boolean isEventSpawn(EntityLivingBase entity) {
        return "event".equals(entity.getEntityData().func_74779_i(SPAWN_REASON_TAG));
    }

    public static boolean isPatrolSpawn(EntityLivingBase entity) {
        return "patrol".equals(entity.getEntityData().func_74779_i(SPAWN_REASON_TAG));
    }

    public static void onInitialSpawn(EntityLiving entity) {
        NBTTagCompound data = entity.getEntityData();
        String reason = data.func_74779_i(SPAWN_REASON_TAG);
        data.func_82580_o(SPAWN_REASON_TAG);
        // With any other reason, or none, an entity that can lead becomes leader when nextFloat is
        // below 0.06, a 6% chance.
        if ("patrol".equals(reason) || "event".equals(reason) || "structure".equals(reason)) {
            // Patrol, event and structure spawns choose their leaders elsewhere.
        } else if (canLead(entity) && entity.func_70681_au().nextFloat() < 0.06F)
            data.func_74757_a(LEADER_TAG, true);
        // Leaders flagged earlier, for example through setLeader, also receive their banner here.
        if (isLeader(entity)) equipBanner(entity);
    }

    public static boolean isLeader(EntityLivingBase entity) {
        return entity.getEntityData().func_74767_n(LEADER_TAG);
    }

    public static boolean isCaptain(EntityLivingBase entity) {
        // The head stack is compared exactly against a freshly built banner, so any change to
        // createBanner's NBT changes which existing entities count as captains.
        return isLeader(entity)
                && ItemStack.func_77989_b(entity.func_184582_a(EntityEquipmentSlot.HEAD), createBanner());
    }

    /**
     * A looser check than isCaptain: it needs a white banner with the same ordered pattern list
     * and the ominous name key. The leader flag and the other component data are ignored.
     */
    public static boolean hasOminousBanner(EntityLivingBase entity) {
        ItemStack head = entity.func_184582_a(EntityEquipmentSlot.HEAD);
        if (head.func_77973_b() != Items.field_179564_cE
                || head.func_77960_j() != EnumDyeColor.WHITE.func_176767_b())
            return false;
        NBTTagCompound block = head.func_179543_a("BlockEntityTag");
        NBTTagCompound expected = createBanner().func_179543_a("BlockEntityTag");
        // Type 10 requests a list of compounds. Missing nested compounds read as empty, so a
        // banner without ForgeData simply fails the name comparison.
        return block != null
                && expected.func_150295_c("Patterns", 10).equals(block.func_150295_c("Patterns", 10))
                && "block.minecraft.ominous_banner".equals(block.func_74775_l("ForgeData")
                        .func_74775_l(COMPONENTS_TAG)
                        .func_74775_l("minecraft:item_name")
                        .func_74779_i("translate"));
    }

    /**
     * Passing false clears the flag but leaves any banner already on the head.
     */
    public static void setLeader(EntityLiving entity, boolean leader) {
        entity.getEntityData().func_74757_a(LEADER_TAG, leader);
        if (leader) equipBanner(entity);
    }

    private static void equipBanner(EntityLiving entity) {
        entity.func_184201_a(EntityEquipmentSlot.HEAD, createBanner());
        // A drop chance above 1 makes the banner drop whenever equipment drops are rolled.
        entity.func_184642_a(EntityEquipmentSlot.HEAD, 2F);
    }

    /**
     * The base colour is white, set through the damage value. The eight patterns are stored in
     * this order, and hasOminousBanner compares the list in order.
     */
    public static ItemStack createBanner() {
        ItemStack banner = new ItemStack(Items.field_179564_cE, 1, EnumDyeColor.WHITE.func_176767_b());
        NBTTagList patterns = new NBTTagList();
        addPattern(patterns, "mr", EnumDyeColor.CYAN);
        addPattern(patterns, "bs", EnumDyeColor.SILVER);
        addPattern(patterns, "cs", EnumDyeColor.GRAY);
        addPattern(patterns, "bo", EnumDyeColor.SILVER);
        addPattern(patterns, "ms", EnumDyeColor.BLACK);
        addPattern(patterns, "hh", EnumDyeColor.SILVER);
        addPattern(patterns, "mc", EnumDyeColor.SILVER);
        addPattern(patterns, "bo", EnumDyeColor.BLACK);
        NBTTagCompound block = banner.func_190925_c("BlockEntityTag");
        block.func_74782_a("Patterns", patterns);

        // Component-style name, rarity and tooltip data are nested under ForgeData and
        // COMPONENTS_TAG inside BlockEntityTag. hasOminousBanner reads only the name key from
        // there.
        NBTTagCompound components = new NBTTagCompound();
        NBTTagCompound name = new NBTTagCompound();
        name.func_74778_a("translate", "block.minecraft.ominous_banner");
        components.func_74782_a("minecraft:item_name", name);
        components.func_74778_a("minecraft:rarity", "uncommon");
        NBTTagCompound tooltip = new NBTTagCompound();
        NBTTagList hidden = new NBTTagList();
        hidden.func_74742_a(new NBTTagString("minecraft:banner_patterns"));
        tooltip.func_74782_a("hidden_components", hidden);
        components.func_74782_a("minecraft:tooltip_display", tooltip);
        NBTTagCompound forge = new NBTTagCompound();
        forge.func_74782_a(COMPONENTS_TAG, components);
        block.func_74782_a("ForgeData", forge);
        return banner;
    }

    private static void addPattern(NBTTagList list, String pattern, EnumDyeColor color) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("Pattern", pattern);
        tag.func_74768_a("Color", color.func_176767_b());
        list.func_74742_a(tag);
    }

    /**
     * Adds the raid captain loot table to the drops of captains that did not die in a raid.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDrops(LivingDropsEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        // Captain loot is skipped for current participants and for entities flagged by onDying as
        // participants when they died. It is also skipped when a raid is active at the death
        // position or when doMobLoot is off.
        if (entity.field_70170_p.field_72995_K || !isCaptain(entity)
                || FFDRaidManager.isParticipant(entity)
                || entity.getEntityData().func_74767_n(DIED_IN_RAID_TAG)
                || entity.field_70170_p instanceof WorldServer
                && FFDRaidManager.hasActiveRaid((WorldServer) entity.field_70170_p, entity.func_180425_c())
                || !entity.field_70170_p.func_82736_K().func_82766_b("doMobLoot"))
            return;
        WorldServer world = (WorldServer) entity.field_70170_p;
        LootContext context = FFDEntityLootTables.deathContext(world, entity, event.getSource(),
                event.isRecentlyHit());
        // Items rolled from the RAID_CAPTAIN table are dropped at the entity's position.
        for (ItemStack stack : world.func_184146_ak()
                .func_186521_a(FFDEntityLootTables.RAID_CAPTAIN).func_186462_a(entity.func_70681_au(), context))
            event.getDrops().add(new EntityItem(world,
                    entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, stack));
    }

    /**
     * Records at the highest priority whether the dying entity is still a raid participant.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDying(LivingDeathEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        // At HIGHEST priority this runs before lower-priority death handlers, so onDrops later
        // sees participation as it stood when death began.
        if (!entity.field_70170_p.field_72995_K)
            entity.getEntityData().func_74757_a(DIED_IN_RAID_TAG,
                    FFDRaidManager.isParticipant(entity));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onKilled(LivingDeathEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        // hasOminousBanner is used instead of isCaptain, so any raider wearing a matching banner
        // counts, with or without the leader flag. The advancement fires only when the killer is a
        // server player.
        if (entity.field_70170_p.field_72995_K || !isRaider(entity)
                || !hasOminousBanner(entity)
                || !(event.getSource().func_76346_g() instanceof EntityPlayerMP))
            return;
        FFDAdvancements.VOLUNTARY_EXILE.trigger((EntityPlayerMP) event.getSource().func_76346_g());
    }
}
