/*
 * Keeps a record for each zombie villager of its variant type, career, level and a mapped
 * profession name, stored under STATE_TAG in the entity's extra data, and mirrors a trimmed copy
 * to clients. capture copies that record from a villager into a zombie, and initializeStructure
 * builds it from saved data that carries Career and VillagerData. ensureState then fills in or
 * repairs what is missing, and prepareCure writes type, career and the unassigned flag back onto a
 * villager. On the server the update handler polls clientState and sends through FFDNetwork only
 * when the result changed; receiveClientState stores it and canRender checks that copy. Every
 * entry point returns early, clears its tag or gives an empty result when
 * FFDConfig.modernVillagerSystem is off.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.network.FFDNetwork;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDZombieVillagerState {
    public static final String STATE_TAG = "farmers_future_delight:zombie_villager";
    /**
     * Key for the state received from the server; canRender reads only this key, never STATE_TAG.
     */
    public static final String CLIENT_STATE = STATE_TAG + "_client_state";
    /**
     * Flag key read from the zombie's data or from a snapshot's ForgeData, and written onto a
     * villager by prepareCure, so the unassigned status carries across.
     */
    private static final String UNASSIGNED_TAG = "farmers_future_delight:workstation_unassigned";
    /**
     * Last state sent for each zombie, compared against to skip unchanged sends; weak keys let an
     * entry go once its zombie is no longer referenced elsewhere.
     */
    private static final Map<EntityZombieVillager, NBTTagCompound> LAST_STATE = new WeakHashMap<>();

    private FFDZombieVillagerState() {
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        // The exact class comparison leaves out every subclass of EntityZombieVillager, and the
        // flag read from the world also ends the handler.
        if (event.getEntityLiving().getClass() != EntityZombieVillager.class
                || event.getEntityLiving().field_70170_p.field_72995_K || !FFDConfig.modernVillagerSystem)
            return;
        EntityZombieVillager zombie = (EntityZombieVillager) event.getEntityLiving();
        // Math.floorMod keeps the remainder in 0..19 even for a negative sum, so the work runs
        // only when the sum is a multiple of 20: a sum of 40 passes, 41 returns.
        if (Math.floorMod(zombie.field_70173_aa + zombie.func_145782_y(), 20) != 0)
            return;
        NBTTagCompound state = clientState(zombie);
        // On the first check no entry exists, so equals against null is false and the state is
        // always sent once.
        if (state.equals(LAST_STATE.get(zombie)))
            return;
        LAST_STATE.put(zombie, state);
        FFDNetwork.sendVillagerState(zombie);
    }

    public static NBTTagCompound ensureState(EntityZombieVillager zombie) {
        // With the system off the stored tag is removed, so a later re-enable starts from nothing.
        if (!FFDConfig.modernVillagerSystem) {
            zombie.getEntityData().func_82580_o(STATE_TAG);
            return new NBTTagCompound();
        }
        NBTTagCompound state = zombie.getEntityData().func_74775_l(STATE_TAG);
        // Subclasses and the flagged world case get the stored compound back without any repair or
        // writing.
        if (zombie.getClass() != EntityZombieVillager.class || zombie.field_70170_p.field_72995_K)
            return state;
        VillagerRegistry.VillagerProfession profession = zombie.getForgeProfession();
        String source = professionId(profession);
        NBTTagCompound snapshot = FFDVillagerConversion.getMatchingSnapshot(zombie);
        // A changed source profession discards career, level and mapping but keeps a valid type; a
        // farmer record seen on a librarian keeps only its type and rebuilds the rest below.
        if (!source.equals(state.func_74779_i("sourceProfession"))) {
            NBTTagCompound previous = state;
            state = new NBTTagCompound();
            if (FFDVillagerTypes.isType(previous.func_74779_i("type")))
                state.func_74778_a("type", previous.func_74779_i("type"));
        }
        // Type falls back in order: the snapshot's ForgeData variant, the zombie's own variant
        // key, then FFDVillagerTypes.byBiome at the zombie's position.
        if (!FFDVillagerTypes.isType(state.func_74779_i("type"))) {
            String type = snapshot == null ? "" : snapshot.func_74775_l("ForgeData")
                    .func_74779_i("farmers_future_delight:villager_variant");
            if (!FFDVillagerTypes.isType(type))
                type = zombie.getEntityData().func_74779_i("farmers_future_delight:villager_variant");
            state.func_74778_a("type", FFDVillagerTypes.isType(type) ? type
                    : FFDVillagerTypes.byBiome(zombie.field_70170_p, zombie.func_180425_c()));
        }
        // Only when no career is stored is one chosen; career, name, flag and level are then
        // written together so they stay consistent.
        if (!state.func_150297_b("career", 99)) {
            boolean unassigned = (snapshot == null ? zombie.getEntityData()
                    : snapshot.func_74775_l("ForgeData"))
                    .func_74767_n(UNASSIGNED_TAG);
            // Without a snapshot the career starts at 0, and chooseCareer may pick a random one.
            int career = snapshot == null ? 0 : snapshot.func_74762_e("Career");
            career = chooseCareer(profession, career, unassigned, zombie.func_70681_au());
            state.func_74768_a("career", career);
            state.func_74778_a("careerName", careerName(profession, career));
            state.func_74757_a("unassigned", unassigned);
            NBTTagCompound trades = snapshot == null ? new NBTTagCompound()
                    : snapshot.func_74775_l("farmers_future_delight:modern_trades");
            // Clamps to 1..5: a missing level reads as 0 and becomes 1, and 7 becomes 5.
            state.func_74768_a("level", Math.max(1, Math.min(5, trades.func_74762_e("level"))));
        }
        state.func_74778_a("sourceProfession", source);
        // The mapping is recomputed on every call, so it follows the stored career even when that
        // block above was skipped.
        String modern = modernProfession(profession, state.func_74762_e("career"),
                state.func_74779_i("careerName"), state.func_74767_n("unassigned"));
        state.func_74757_a("modern", modern != null);
        // With no mapping, "modern" is false and "profession" is "none", and canRender rejects
        // that record.
        state.func_74778_a("profession", modern == null ? "none" : modern);
        zombie.getEntityData().func_74782_a(STATE_TAG, state);
        return state;
    }

    public static void initializeStructure(EntityZombieVillager zombie, NBTTagCompound data) {
        if (!FFDConfig.modernVillagerSystem || zombie.getClass() != EntityZombieVillager.class
                || zombie.field_70170_p.field_72995_K)
            return;
        // An existing record is kept as is; only ensureState runs on it.
        if (!zombie.getEntityData().func_150297_b(STATE_TAG, 10)) {
            VillagerRegistry.VillagerProfession profession = zombie.getForgeProfession();
            NBTTagCompound modern = data.func_74775_l("VillagerData");
            boolean unassigned = zombie.getEntityData().func_74767_n(UNASSIGNED_TAG);
            // The career comes from the saved data's Career value and is randomized only when that
            // is not positive.
            int career = chooseCareer(profession, data.func_74762_e("Career"),
                    unassigned, zombie.func_70681_au());
            // No type is written here; ensureState fills it from the snapshot, variant or biome.
            NBTTagCompound state = new NBTTagCompound();
            state.func_74778_a("sourceProfession", professionId(profession));
            state.func_74768_a("career", career);
            state.func_74778_a("careerName", careerName(profession, career));
            state.func_74757_a("unassigned", unassigned);
            state.func_74768_a("level", Math.max(1, Math.min(5, modern.func_74762_e("level"))));
            zombie.getEntityData().func_74782_a(STATE_TAG, state);
        }
        ensureState(zombie);
    }

    static void capture(EntityVillager villager, EntityZombieVillager zombie) {
        if (!FFDConfig.modernVillagerSystem)
            return;
        VillagerRegistry.VillagerProfession profession = villager.getProfessionForge();
        boolean unassigned = FFDProfessionWorkstations.isProfessionUnassigned(villager);
        // Reads the villager's private career field through reflection.
        int previous = ObfuscationReflectionHelper.getPrivateValue(EntityVillager.class, villager, "field_175563_bv");
        int career = chooseCareer(profession, previous, unassigned, villager.func_70681_au());
        // Writes a newly chosen career back so the villager and the zombie record agree on the
        // same index.
        if (career != previous)
            ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, career, "field_175563_bv");
        NBTTagCompound state = new NBTTagCompound();
        state.func_74778_a("type", FFDVillagerTypes.ensureType(villager));
        state.func_74778_a("sourceProfession", professionId(profession));
        state.func_74768_a("career", career);
        state.func_74778_a("careerName", careerName(profession, career));
        state.func_74757_a("unassigned", unassigned);
        state.func_74768_a("level", FFDVillagerRestocking.getLevel(villager));
        zombie.getEntityData().func_74782_a(STATE_TAG, state);
        // Adds the modern and profession entries to the freshly written record.
        ensureState(zombie);
    }

    static void prepareCure(EntityVillager villager, EntityZombieVillager zombie) {
        if (!FFDConfig.modernVillagerSystem)
            return;
        NBTTagCompound state = ensureState(zombie);
        villager.getEntityData().func_74778_a("farmers_future_delight:villager_variant", state.func_74779_i("type"));
        NBTTagCompound snapshot = FFDVillagerConversion.getMatchingSnapshot(zombie);
        // A matching snapshot's Career takes precedence over the zombie record.
        int career = snapshot == null ? state.func_74762_e("career") : snapshot.func_74762_e("Career");
        // A career of 0 or below is not written, leaving the villager's own value.
        if (career > 0)
            ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, career, "field_175563_bv");
        // Only sets the flag; a false state never clears an existing flag on the villager.
        if (state.func_74767_n("unassigned"))
            villager.getEntityData().func_74757_a(UNASSIGNED_TAG, true);
    }

    public static NBTTagCompound clientState(EntityZombieVillager zombie) {
        if (!FFDConfig.modernVillagerSystem)
            return new NBTTagCompound();
        NBTTagCompound saved = ensureState(zombie);
        // Only five keys are sent; career, careerName and unassigned stay on the server.
        NBTTagCompound state = new NBTTagCompound();
        state.func_74778_a("type", saved.func_74779_i("type"));
        state.func_74778_a("profession", saved.func_74779_i("profession"));
        state.func_74778_a("sourceProfession", saved.func_74779_i("sourceProfession"));
        state.func_74768_a("level", saved.func_74762_e("level"));
        state.func_74757_a("modern", saved.func_74767_n("modern"));
        return state;
    }

    public static void receiveClientState(EntityZombieVillager zombie, NBTTagCompound state) {
        // With the system off the received copy is dropped; subclasses never store one.
        if (!FFDConfig.modernVillagerSystem)
            zombie.getEntityData().func_82580_o(CLIENT_STATE);
        else if (zombie.getClass() == EntityZombieVillager.class)
            zombie.getEntityData().func_74782_a(CLIENT_STATE, state.func_74737_b());
    }

    public static boolean canRender(EntityZombieVillager zombie) {
        if (!FFDConfig.modernVillagerSystem)
            return false;
        NBTTagCompound state = zombie.getEntityData().func_74775_l(CLIENT_STATE);
        // Every check must pass; comparing sourceProfession with the current profession rejects a
        // copy made before the profession changed.
        return zombie.getClass() == EntityZombieVillager.class && state.func_74767_n("modern")
                && isSupportedProfession(zombie.getForgeProfession())
                && professionId(zombie.getForgeProfession()).equals(state.func_74779_i("sourceProfession"))
                && FFDVillagerTypes.isType(state.func_74779_i("type"))
                && isModernProfession(state.func_74779_i("profession"));
    }

    /**
     * Accepts fifteen names, including "none" for unassigned and "nitwit".
     */
    private static boolean isModernProfession(String profession) {
        switch (profession) {
            case "none": case "nitwit": case "farmer": case "fisherman": case "shepherd":
            case "fletcher": case "librarian": case "cartographer": case "cleric":
            case "armorer": case "weaponsmith": case "toolsmith": case "butcher":
            case "leatherworker": case "mason":
                return true;
            default:
                return false;
        }
    }

    private static String professionId(VillagerRegistry.VillagerProfession profession) {
        // Gives an empty string for a missing profession or registry name, which never equals a
        // stored id.
        return profession == null || profession.getRegistryName() == null ? ""
                : profession.getRegistryName().toString();
    }

    private static boolean isSupportedProfession(VillagerRegistry.VillagerProfession profession) {
        // The exact class check rejects profession subclasses even when their id matches one of
        // the seven listed.
        if (profession == null || profession.getClass() != VillagerRegistry.VillagerProfession.class)
            return false;
        switch (professionId(profession)) {
            case "minecraft:farmer": case "minecraft:librarian": case "minecraft:priest":
            case "minecraft:smith": case "minecraft:butcher": case "minecraft:nitwit":
            case "farmers_future_delight:mason":
                return true;
        }
        return false;
    }

    private static int chooseCareer(VillagerRegistry.VillagerProfession profession,
            int previous, boolean unassigned, Random random) {
        // Keeps the previous value for a positive career, an unassigned villager, an unsupported
        // profession, a nitwit, or a profession with no careers.
        if (previous > 0 || unassigned || !isSupportedProfession(profession)
                || "minecraft:nitwit".equals(professionId(profession)) || careers(profession).isEmpty())
            return previous;
        // The +1 gives the 1-based index that careerName and modernProfession use; a returned 0
        // becomes career 1.
        return profession.getRandomCareer(random) + 1;
    }

    @SuppressWarnings("unchecked")
    private static List<VillagerRegistry.VillagerCareer> careers(
            VillagerRegistry.VillagerProfession profession) {
        if (profession == null)
            return Collections.emptyList();
        // Reads the private careers list by reflection; a null profession gets an empty list
        // instead.
        return ObfuscationReflectionHelper.getPrivateValue(VillagerRegistry.VillagerProfession.class,
                profession, "careers");
    }

    private static String careerName(VillagerRegistry.VillagerProfession profession, int career) {
        List<VillagerRegistry.VillagerCareer> careers = careers(profession);
        // Career numbers are 1-based: career 2 names the second list entry, while 0 or a value
        // past the list size gives "".
        return career <= 0 || career > careers.size() ? "" : careers.get(career - 1).getName();
    }

    private static String modernProfession(VillagerRegistry.VillagerProfession profession, int index,
            String career, boolean unassigned) {
        if (!isSupportedProfession(profession))
            return null;
        // Unassigned maps to "none" before any career is checked.
        if (unassigned)
            return "none";
        // A nitwit with no career still maps to "nitwit".
        if ("minecraft:nitwit".equals(professionId(profession)) && index == 0)
            return "nitwit";
        List<VillagerRegistry.VillagerCareer> careers = careers(profession);
        // The stored name must match the career now at that index and be of the exact career
        // class, so a shifted or replaced list gives no mapping.
        if (index <= 0 || index > careers.size() || !career.equals(careers.get(index - 1).getName())
                || careers.get(index - 1).getClass() != VillagerRegistry.VillagerCareer.class)
            return null;
        // The id and career name together pick the result, and the index must match too:
        // "minecraft:smith/weapon" at index 2 gives "weaponsmith", but at index 3 gives null.
        String key = professionId(profession) + "/" + career;
        switch (key) {
            case "minecraft:farmer/farmer": return index == 1 ? "farmer" : null;
            case "minecraft:farmer/fisherman": return index == 2 ? "fisherman" : null;
            case "minecraft:farmer/shepherd": return index == 3 ? "shepherd" : null;
            case "minecraft:farmer/fletcher": return index == 4 ? "fletcher" : null;
            case "minecraft:librarian/librarian": return index == 1 ? "librarian" : null;
            case "minecraft:librarian/cartographer": return index == 2 ? "cartographer" : null;
            case "minecraft:priest/cleric": return index == 1 ? "cleric" : null;
            case "minecraft:smith/armor": return index == 1 ? "armorer" : null;
            case "minecraft:smith/weapon": return index == 2 ? "weaponsmith" : null;
            case "minecraft:smith/tool": return index == 3 ? "toolsmith" : null;
            case "minecraft:butcher/butcher": return index == 1 ? "butcher" : null;
            case "minecraft:butcher/leather": return index == 2 ? "leatherworker" : null;
            case "farmers_future_delight:mason/mason": return index == 1 ? "mason" : null;
            case "minecraft:nitwit/nitwit": return index == 1 ? "nitwit" : null;
        }
        return null;
    }
}
