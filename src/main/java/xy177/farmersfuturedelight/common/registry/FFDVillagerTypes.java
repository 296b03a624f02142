/*
 * Registers a mason villager profession and gives each plain villager a variant string in its
 * entity data, chosen by biome when it joins a world and passed to children by inheritType. In
 * modern mode, clientState gathers the villager's visible state into one compound. sync sends that
 * compound only when it differs from the copy in LAST_STATE, and onTracking sends it to each
 * player who starts tracking. receiveClientState writes a received compound back into entity data,
 * where professionNameKey and displayName read it when field_72995_K is true.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.event.HoverEvent;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerShowTrades;
import xy177.farmersfuturedelight.common.network.FFDNetwork;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDVillagerTypes {
    public static final ResourceLocation MASON = new ResourceLocation("farmers_future_delight", "mason");
    /**
     * The seven accepted variants; every value byBiome can return is in this set, so ensureType
     * only ever stores a member.
     */
    private static final Set<String> TYPES = new HashSet<>(Arrays.asList("desert", "jungle", "plains", "savanna", "snow", "swamp", "taiga"));
    /**
     * Last compound sent per villager, used by sync to skip unchanged states; WeakHashMap holds
     * its keys weakly, so entries do not keep villagers reachable.
     */
    private static final Map<EntityVillager, NBTTagCompound> LAST_STATE = new WeakHashMap<>();
    /**
     * Entity-data key where receiveClientState keeps the received compound and from which
     * professionNameKey reads when field_72995_K is true.
     */
    public static final String CLIENT_STATE = "farmers_future_delight:villager_client_state";

    private FFDVillagerTypes() {
    }

    @SubscribeEvent
    public static void registerProfessions(RegistryEvent.Register<VillagerRegistry.VillagerProfession> event) {
        // The career is not stored because constructing it attaches it to the profession, which
        // must happen before the profession is registered.
        VillagerRegistry.VillagerProfession profession = new VillagerRegistry.VillagerProfession(MASON.toString(),
                "minecraft:textures/entity/villager/smith.png",
                "minecraft:textures/entity/zombie_villager/zombie_smith.png");
        new VillagerRegistry.VillagerCareer(profession, "mason");
        event.getRegistry().register(profession);
    }

    /**
     * LOWEST priority runs this after higher-priority handlers. Only classes exactly equal to
     * EntityVillager or EntityZombieVillager are handled, so subclasses are skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVillagerJoin(final EntityJoinWorldEvent event) {
        if (!event.getWorld().field_72995_K && event.getEntity().getClass() == EntityVillager.class) {
            EntityVillager villager = (EntityVillager) event.getEntity();
            if (!FFDConfig.modernVillagerSystem) {
                FFDProfessionWorkstations.restoreLegacyState(villager);
                FFDWorkstationLifecycle.clearWorkstation(villager);
            }
            ensureType(villager);
        } else if (!event.getWorld().field_72995_K && event.getEntity().getClass() == EntityZombieVillager.class) {
            FFDZombieVillagerState.ensureState((EntityZombieVillager) event.getEntity());
        }
    }

    public static boolean isType(String type) {
        return TYPES.contains(type);
    }

    /**
     * A missing or unknown stored variant is replaced by the biome at the current position and
     * saved, so later calls keep that value even after the villager moves.
     */
    public static String ensureType(EntityVillager villager) {
        NBTTagCompound data = villager.getEntityData();
        String type = data.func_74779_i("farmers_future_delight:villager_variant");
        if (!TYPES.contains(type)) {
            type = byBiome(villager.field_70170_p, villager.func_180425_c());
            data.func_74778_a("farmers_future_delight:villager_variant", type);
        }
        return type;
    }

    /**
     * One roll in [0, 1) picks the source: below 0.5 the biome at the first parent, below 0.75 the
     * first parent's variant, otherwise the second's; a roll of 0.6 copies the first parent,
     * giving a 50/25/25 split.
     */
    public static void inheritType(EntityVillager child, EntityVillager first, EntityVillager second) {
        double roll = child.func_70681_au().nextDouble();
        String type = roll < 0.5
                ? byBiome(first.field_70170_p, first.func_180425_c())
                : ensureType(roll < 0.75 ? first : second);
        child.getEntityData().func_74778_a("farmers_future_delight:villager_variant", type);
    }

    public static String byBiome(World world, BlockPos position) {
        return byBiome(world.func_180494_b(position));
    }

    /**
     * Order matters: the mod's cold biomes give snow, an unnamed biome gives plains, the mod's
     * bamboo_jungle gives jungle, other non-minecraft namespaces give plains, and unlisted vanilla
     * paths default to plains.
     */
    public static String byBiome(Biome biome) {
        if (biome == FFDBiomes.GROVE || biome == FFDBiomes.SNOWY_SLOPES
                || biome == FFDBiomes.JAGGED_PEAKS || biome == FFDBiomes.FROZEN_PEAKS
                || biome == FFDBiomes.FROZEN_OCEAN || biome == FFDBiomes.DEEP_FROZEN_OCEAN)
            return "snow";
        ResourceLocation id = biome.getRegistryName();
        if (id == null) return "plains";
        String name = id.func_110623_a();
        if ("farmers_future_delight".equals(id.func_110624_b())
                && "bamboo_jungle".equals(name))
            return "jungle";
        if (!"minecraft".equals(id.func_110624_b())) return "plains";
        switch (name) {
            case "desert":
            case "desert_hills":
            case "mutated_desert":
            case "mesa":
            case "mesa_rock":
            case "mesa_clear_rock":
            case "mutated_mesa":
            case "mutated_mesa_rock":
            case "mutated_mesa_clear_rock":
                return "desert";
            case "jungle":
            case "jungle_hills":
            case "jungle_edge":
            case "mutated_jungle":
            case "mutated_jungle_edge":
                return "jungle";
            case "savanna":
            case "savanna_rock":
            case "mutated_savanna":
            case "mutated_savanna_rock":
                return "savanna";
            case "frozen_ocean":
            case "frozen_river":
            case "ice_flats":
            case "ice_mountains":
            case "mutated_ice_flats":
            case "cold_beach":
            case "taiga_cold":
            case "taiga_cold_hills":
            case "mutated_taiga_cold":
                return "snow";
            case "swampland":
            case "mutated_swampland":
                return "swamp";
            case "taiga":
            case "taiga_hills":
            case "mutated_taiga":
            case "redwood_taiga":
            case "redwood_taiga_hills":
            case "mutated_redwood_taiga":
            case "mutated_redwood_taiga_hills":
            case "extreme_hills":
            case "extreme_hills_with_trees":
            case "smaller_extreme_hills":
            case "mutated_extreme_hills":
            case "mutated_extreme_hills_with_trees":
                return "taiga";
            default:
                return "plains";
        }
    }

    /**
     * Sends the state once to a server-side player who starts tracking a plain villager or zombie
     * villager, without the LAST_STATE check used by sync.
     */
    @SubscribeEvent
    public static void onTracking(PlayerEvent.StartTracking event) {
        if (!FFDConfig.modernVillagerSystem) return;
        if (event.getTarget().getClass() == EntityVillager.class && event.getEntityPlayer() instanceof EntityPlayerMP)
            FFDNetwork.sendVillagerState((EntityPlayerMP) event.getEntityPlayer(), (EntityVillager) event.getTarget());
        else if (event.getTarget().getClass() == EntityZombieVillager.class
                && event.getEntityPlayer() instanceof EntityPlayerMP)
            FFDNetwork.sendVillagerState((EntityPlayerMP) event.getEntityPlayer(), (EntityZombieVillager) event.getTarget());
    }

    public static void sync(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem) return;
        NBTTagCompound current = clientState(villager);
        // Only send when the state differs from the last one sent for this villager
        if (current.equals(LAST_STATE.get(villager))) return;
        LAST_STATE.put(villager, current);
        FFDNetwork.sendVillagerState(villager);
    }

    public static void refuseTrade(EntityVillager villager) {
        // Ignored in legacy mode and when field_72995_K is true; unhappiness lasts until
        // func_82737_E plus 40.
        if (!FFDConfig.modernVillagerSystem || villager.field_70170_p.field_72995_K) return;
        villager.getEntityData().func_74772_a("farmers_future_delight:unhappy_until", villager.field_70170_p.func_82737_E() + 40L);
        // Pitch is 1.5 when func_70631_g_ is true, else 1.0, shifted by the difference of two
        // random floats times 0.2, so it stays strictly within 0.2 of that base.
        villager.func_184185_a(SoundEvents.field_187913_gm, 1.0F, (villager.func_70631_g_() ? 1.5F : 1.0F)
                + (villager.func_70681_au().nextFloat() - villager.func_70681_au().nextFloat()) * 0.2F);
        sync(villager);
    }

    public static NBTTagCompound clientState(EntityVillager villager) {
        NBTTagCompound state = new NBTTagCompound();
        state.func_74778_a("type", ensureType(villager));
        // Chosen in order: "none" when unassigned, "nitwit" for the vanilla nitwit, the modern
        // profession when manageable, else null; null marks the state not modern and is written as
        // "none".
        String profession = FFDProfessionWorkstations.isProfessionUnassigned(villager) ? "none"
                : "minecraft:nitwit".equals(String.valueOf(villager.getProfessionForge().getRegistryName())) ? "nitwit"
                : FFDModernVillagerTrades.canManage(villager) ? FFDModernVillagerTrades.getModernProfession(villager) : null;
        state.func_74757_a("modern", profession != null);
        state.func_74778_a("profession", profession == null ? "none" : profession);
        state.func_74768_a("level", FFDVillagerRestocking.getLevel(villager));
        state.func_74757_a("unassigned", FFDProfessionWorkstations.isProfessionUnassigned(villager));
        state.func_74778_a("profession_name", professionNameKey(villager));
        state.func_74778_a("forge_profession", String.valueOf(villager.getProfessionForge().getRegistryName()));
        // Career and career level are read from private fields by reflection; receiveClientState
        // writes the same two field names, so both must change together.
        state.func_74768_a("career", ObfuscationReflectionHelper.getPrivateValue(EntityVillager.class, villager, "field_175563_bv"));
        state.func_74768_a("career_level", ObfuscationReflectionHelper.getPrivateValue(EntityVillager.class, villager, "field_175562_bw"));
        state.func_74757_a("sleeping", FFDVillagerHomes.isSleeping(villager));
        ItemStack display = EntityAIVillagerShowTrades.getDisplayedItem(villager);
        // The displayed item and home are written only when present, so a receiver detects absence
        // by the missing key.
        if (!display.func_190926_b()) state.func_74782_a("trade_display", display.func_77955_b(new NBTTagCompound()));
        state.func_74772_a("unhappy_until", villager.getEntityData().func_74763_f("farmers_future_delight:unhappy_until"));

        BlockPos home = FFDVillagerHomes.getHome(villager);
        if (home != null) state.func_74772_a("home", home.func_177986_g());

        return state;
    }

    /**
     * With field_72995_K true the key comes from the client copy, defaulting when none arrived;
     * otherwise unassigned gives the unemployed key and a career such as "farmer" gives
     * entity.Villager.farmer.
     */
    public static String professionNameKey(EntityVillager villager) {
        if (villager.field_70170_p.field_72995_K) {
            String key = villager.getEntityData().func_74775_l(CLIENT_STATE).func_74779_i("profession_name");
            return key.isEmpty() ? "entity.Villager.name" : key;
        }
        if (FFDProfessionWorkstations.isProfessionUnassigned(villager)) return "ffd.villager.unemployed";
        String career = FFDProfessionWorkstations.getCareerName(villager);
        return career == null ? "entity.Villager.name" : "entity.Villager." + career;
    }

    /**
     * Returns null in legacy mode, for subclasses and when func_145818_k_ is true; otherwise the
     * hover carries func_189512_bd, name and entity type, func_189512_bd is the insertion, and the
     * team colour applies when func_96124_cp is set.
     */
    public static ITextComponent displayName(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem || villager.getClass() != EntityVillager.class || villager.func_145818_k_())
            return null;
        ITextComponent result = new TextComponentTranslation(professionNameKey(villager));
        NBTTagCompound hover = new NBTTagCompound();
        hover.func_74778_a("id", villager.func_189512_bd());
        hover.func_74778_a("name", villager.func_70005_c_());
        ResourceLocation entityType = EntityList.func_191301_a(villager);
        if (entityType != null) hover.func_74778_a("type", entityType.toString());
        result.func_150256_b().func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_ENTITY, new TextComponentString(hover.toString())));
        result.func_150256_b().func_179989_a(villager.func_189512_bd());
        if (villager.func_96124_cp() != null) result.func_150256_b().func_150238_a(villager.func_96124_cp().func_178775_l());
        return result;
    }

    public static float eyeHeight(float original, EntityVillager villager) {
        return FFDConfig.modernVillagerSystem && FFDVillagerHomes.isSleeping(villager) ? 0.2F : original;
    }

    /**
     * In legacy mode only the client copy is removed. Otherwise the profession changes only when
     * the id resolves and differs, and the career fields, flags and whole compound are copied in.
     */
    public static void receiveClientState(EntityVillager villager, NBTTagCompound state) {
        if (!FFDConfig.modernVillagerSystem) {
            villager.getEntityData().func_82580_o(CLIENT_STATE);
            return;
        }
        VillagerRegistry.VillagerProfession profession = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(
                new ResourceLocation(state.func_74779_i("forge_profession")));
        if (profession != null && profession != villager.getProfessionForge()) villager.setProfession(profession);
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, state.func_74762_e("career"), "field_175563_bv");
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, state.func_74762_e("career_level"), "field_175562_bw");
        villager.getEntityData().func_74757_a("farmers_future_delight:workstation_unassigned", state.func_74767_n("unassigned"));
        villager.getEntityData().func_74782_a(CLIENT_STATE, state.func_74737_b());
        villager.getEntityData().func_74772_a("farmers_future_delight:unhappy_until", state.func_74763_f("unhappy_until"));
        villager.getEntityData().func_74757_a("farmers_future_delight:sleeping", state.func_74767_n("sleeping"));
        // A received home uses the villager's own field_71093_bK as dimension; a state without a
        // home key clears any old home.
        if (state.func_150297_b("home", 99)) {
            NBTTagCompound home = new NBTTagCompound();
            home.func_74768_a("dimension", villager.field_71093_bK);
            home.func_74772_a("position", state.func_74763_f("home"));
            villager.getEntityData().func_74782_a("farmers_future_delight:home", home);
        } else villager.getEntityData().func_82580_o("farmers_future_delight:home");
        // Runs last so the pose follows the flags just written.
        FFDVillagerHomes.clientPose(villager);
    }
}
