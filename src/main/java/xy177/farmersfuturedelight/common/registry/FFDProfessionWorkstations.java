/*
 * Ties workstation blocks to a Forge villager profession and career, and keeps per-villager state
 * in the villager's Forge entity data: an unassigned flag and a binding that holds dimension,
 * position, profession and career. A villager marked unassigned loses its career, restocking state
 * and trades. A block is then resolved to candidate mappings, with a binding remembered for that
 * exact position preferred over a random pick. assignProfession applies the chosen mapping and
 * builds new trades. The career is held in a private field as a 1-based index into the
 * profession's career list, with 0 meaning none; getCareerName, careerNames and the setters
 * convert between that index and the career's name.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

import xy177.farmersfuturedelight.common.FFDConfig;

/**
 * Which workstation block gives which profession and career, and the binding between a villager
 * and its workstation, kept in the villager's entity data.
 */
public final class FFDProfessionWorkstations {
    /**
     * Both keys live in the villager's Forge entity data, so they are saved with the villager
     * under its Forge data.
     */
    private static final String UNASSIGNED_TAG = "farmers_future_delight:workstation_unassigned";
    private static final String BINDING_TAG = "farmers_future_delight:workstation_binding";

    private FFDProfessionWorkstations() {}

    /** The blocks are read when a mapping is used, so a disabled (null) block matches nothing. */
    private static final List<WorkstationMapping> MAPPINGS = Arrays.asList(
            new WorkstationMapping("minecraft:farmer", "farmer", () -> FFDBlocks.COMPOSTER, false),
            new WorkstationMapping("minecraft:farmer", "fisherman", () -> FFDBlocks.BARREL, false),
            new WorkstationMapping("minecraft:farmer", "fisherman", () -> Blocks.field_150486_ae, true),
            new WorkstationMapping("minecraft:farmer", "shepherd", () -> FFDBlocks.LOOM, false),
            new WorkstationMapping("minecraft:farmer", "fletcher", () -> FFDBlocks.FLETCHING_TABLE, false),
            new WorkstationMapping("minecraft:librarian", "librarian", () -> FFDBlocks.LECTERN, false),
            new WorkstationMapping("minecraft:librarian", "cartographer", () -> FFDBlocks.CARTOGRAPHY_TABLE, false),
            new WorkstationMapping("minecraft:priest", "cleric", () -> Blocks.field_150382_bo, false),
            new WorkstationMapping("minecraft:smith", "armor", () -> FFDBlocks.BLAST_FURNACE, false),
            new WorkstationMapping("minecraft:smith", "weapon", () -> FFDBlocks.GRINDSTONE, false),
            new WorkstationMapping("minecraft:smith", "tool", () -> FFDBlocks.SMITHING_TABLE, false),
            new WorkstationMapping("minecraft:butcher", "butcher", () -> FFDBlocks.SMOKER, false),
            new WorkstationMapping("minecraft:butcher", "leather", () -> Blocks.field_150383_bp, false),
            new WorkstationMapping(FFDVillagerTypes.MASON.toString(), "mason", () -> FFDBlocks.STONECUTTER, false));

    /**
     * An absent flag reads as false, so a villager that was never marked counts as assigned.
     */
    public static boolean isProfessionUnassigned(EntityVillager villager) {
        return villager.getEntityData().func_74767_n(UNASSIGNED_TAG);
    }

    /**
     * The profession itself stays. The career index becomes 0, so getCareerName returns null, the
     * restocking state is dropped, and the trades are replaced by an empty list.
     */
    public static void markProfessionUnassigned(EntityVillager villager) {
        NBTTagCompound data = villager.getEntityData();
        data.func_74757_a(UNASSIGNED_TAG, true);
        data.func_82580_o(FFDVillagerRestocking.STATE_TAG);
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, 0, "field_175563_bv");
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, new MerchantRecipeList(), "field_70963_i");
    }

    /** With the modern system off, an unassigned villager keeps the profession it holds and its binding goes. */
    public static void restoreLegacyState(EntityVillager villager) {
        // Only the flag and the binding are removed; the profession and career the villager holds
        // now stay as they are.
        villager.getEntityData().func_82580_o(UNASSIGNED_TAG);
        clearBinding(villager);
    }

    /** Reads the unassigned flag back from a saved villager's Forge data. */
    public static void restoreUnassigned(EntityVillager villager, NBTTagCompound data) {
        // Only sets the flag, never clears it, so a saved villager without the flag keeps whatever
        // its live data already holds.
        if (data.func_74775_l("ForgeData").func_74767_n(UNASSIGNED_TAG)) villager.getEntityData().func_74757_a(UNASSIGNED_TAG, true);
    }

    /** A villager that lost its workstation before ever trading loses the profession the workstation gave it. */
    public static void resetUntradedAssignedProfession(EntityVillager villager) {
        // Nothing changes while the modern system is off, when the villager is already unassigned,
        // or when retention protects its profession.
        if (!FFDConfig.modernVillagerSystem || isProfessionUnassigned(villager) || FFDVillagerProfessionRetention.isProtected(villager)) return;
        NBTTagCompound state = FFDVillagerRestocking.getState(villager);
        // Any one sign of trading keeps the profession: hasTraded in the restocking state,
        // experience above 0, or the separate has_traded flag.
        if (state.func_74767_n("hasTraded") || state.func_74762_e("experience") > 0
                || villager.getEntityData().func_74767_n("farmers_future_delight:has_traded")) return;
        markProfessionUnassigned(villager);
    }

    public static int getExistingProfessionMode() {
        return FFDConfig.villagerExistingProfessionMode;
    }

    /**
     * The career field is 1-based, so a value of 2 reads getCareer(1). A value of 0 or less, or a
     * missing profession, gives null.
     */
    @Nullable
    public static String getCareerName(EntityVillager villager) {
        VillagerRegistry.VillagerProfession profession = villager.getProfessionForge();
        int career = ObfuscationReflectionHelper.getPrivateValue(EntityVillager.class, villager, "field_175563_bv");
        return profession == null || career <= 0 ? null : profession.getCareer(career - 1).getName();
    }

    /**
     * Reads the profession's private career list in its stored order. A name's position in this
     * list plus one is the value the career field holds.
     */
    public static List<String> careerNames(VillagerRegistry.VillagerProfession profession) {
        List<String> names = new ArrayList<>();
        List<VillagerRegistry.VillagerCareer> careers = ObfuscationReflectionHelper.getPrivateValue(VillagerRegistry.VillagerProfession.class, profession, "careers");
        for (VillagerRegistry.VillagerCareer career : careers) names.add(career.getName());
        return names;
    }

    /**
     * Mappings whose block supplier returns null, meaning the block is disabled, are skipped.
     * Career names must match exactly, so a null career matches nothing.
     */
    public static List<WorkstationMapping> getMappings(ResourceLocation profession, String career) {
        List<WorkstationMapping> result = new ArrayList<>();
        for (WorkstationMapping mapping : MAPPINGS) {
            if (mapping.block.get() != null && mapping.profession.equals(profession) && mapping.matchesCareer(career)) result.add(mapping);
        }
        return result;
    }

    /**
     * Compares the supplied block by identity with the state's block, so a null supplier never
     * matches. When nothing matches, it returns the shared immutable empty list instead of the new
     * one.
     */
    public static List<WorkstationMapping> findMappings(IBlockState state) {
        List<WorkstationMapping> result = new ArrayList<>();
        for (WorkstationMapping mapping : MAPPINGS) {
            if (mapping.block.get() == state.func_177230_c()) result.add(mapping);
        }
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    /** The mapping of this block for the villager's own profession and career. */
    @Nullable
    public static WorkstationMapping findMapping(EntityVillager villager, IBlockState state) {
        VillagerRegistry.VillagerProfession profession = villager.getProfessionForge();
        if (profession == null || profession.getRegistryName() == null) return null;
        String career = getCareerName(villager);
        for (WorkstationMapping mapping : findMappings(state)) {
            if (mapping.profession.equals(profession.getRegistryName()) && (career == null || mapping.matchesCareer(career))) return mapping;
        }
        return null;
    }

    /** For an unassigned villager: the binding it remembered for this block, else a random mapping of the block. */
    @Nullable
    public static WorkstationMapping getOrChooseBinding(EntityVillager villager, BlockPos pos, IBlockState state, Random random) {
        // A villager with no binding reads an empty compound, so its stored ints are 0 and its
        // profession string is empty. That empty profession matches no candidate, so the code
        // falls through to the random pick.
        List<WorkstationMapping> candidates = findMappings(state);
        if (candidates.isEmpty()) return null;
        NBTTagCompound binding = villager.getEntityData().func_74775_l(BINDING_TAG);
        if (binding.func_74762_e("dimension") == villager.field_71093_bK && binding.func_74762_e("x") == pos.func_177958_n()
                && binding.func_74762_e("y") == pos.func_177956_o() && binding.func_74762_e("z") == pos.func_177952_p()) {
            for (WorkstationMapping mapping : candidates) {
                if (mapping.profession.toString().equals(binding.func_74779_i("profession")) && mapping.career.equals(binding.func_74779_i("career"))) return mapping;
            }
        }
        // The pick is uniform over the block's candidates and is reached whenever the position
        // differs or the remembered mapping is no longer a candidate.
        return candidates.get(random.nextInt(candidates.size()));
    }

    /**
     * Replaces any earlier binding, so a villager remembers one workstation at most.
     */
    public static void rememberBinding(EntityVillager villager, BlockPos pos, WorkstationMapping mapping) {
        NBTTagCompound binding = new NBTTagCompound();
        binding.func_74768_a("dimension", villager.field_71093_bK);
        binding.func_74768_a("x", pos.func_177958_n());
        binding.func_74768_a("y", pos.func_177956_o());
        binding.func_74768_a("z", pos.func_177952_p());
        binding.func_74778_a("profession", mapping.profession.toString());
        binding.func_74778_a("career", mapping.career);
        villager.getEntityData().func_74782_a(BINDING_TAG, binding);
    }

    public static void clearBinding(EntityVillager villager) {
        villager.getEntityData().func_82580_o(BINDING_TAG);
    }

    /** Gives an unassigned villager the mapping's profession and career, and its first trades. */
    public static void assignProfession(EntityVillager villager, WorkstationMapping mapping, Random random) {
        // An id that is not a registered profession leaves the villager untouched and still
        // unassigned.
        VillagerRegistry.VillagerProfession profession = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(mapping.profession);
        if (profession == null) return;
        villager.setProfession(profession);
        // indexOf gives -1 for a career the profession does not list, and this yields 0, which
        // means no career; the first listed career gives 1.
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, careerNames(profession).indexOf(mapping.career) + 1, "field_175563_bv");
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, 0, "field_175562_bw");
        // The old trade list is dropped before populate runs, and the unassigned flag and
        // restocking state are cleared before populate and sync run as well.
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, null, "field_70963_i");
        villager.getEntityData().func_82580_o(UNASSIGNED_TAG);
        villager.getEntityData().func_82580_o(FFDVillagerRestocking.STATE_TAG);
        // Setting the profession marked it as one the villager keeps; a workstation's profession is an assigned one.
        FFDVillagerProfessionRetention.release(villager);
        FFDModernVillagerTrades.populate(villager);
        FFDVillagerTypes.sync(villager);
    }

    /** A villager that already has its profession only takes the mapping's career when it has none yet. */
    public static void completeExistingBinding(EntityVillager villager, WorkstationMapping mapping) {
        // Only fills in a missing career; a villager with a career, or with no profession, is left
        // as it is.
        if (getCareerName(villager) != null || villager.getProfessionForge() == null) return;
        int career = careerNames(villager.getProfessionForge()).indexOf(mapping.career) + 1;
        // A mapping career absent from the profession's list gives 0 and is not written, so the
        // villager keeps having no career.
        if (career > 0) ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, career, "field_175563_bv");
    }

    /**
     * An immutable pairing of profession, career and workstation block. The block is fetched
     * through the supplier each time, so a block that is disabled, and therefore null, stays out
     * of matches.
     */
    public static final class WorkstationMapping {
        private final ResourceLocation profession;
        private final String career;
        private final Supplier<Block> block;
        private final boolean chestFallback;

        WorkstationMapping(String profession, String career, Supplier<Block> block, boolean chestFallback) {
            this.profession = new ResourceLocation(profession);
            this.career = career;
            this.block = block;
            this.chestFallback = chestFallback;
        }

        public ResourceLocation getProfession() {
            return profession;
        }

        public String getCareer() {
            return career;
        }

        /**
         * Exact, case-sensitive comparison; a null name never matches.
         */
        public boolean matchesCareer(@Nullable String name) {
            return career.equals(name);
        }

        public boolean usesOrdinaryChestFallback() {
            return chestFallback;
        }

        /**
         * Lists every state of the block's state container. The supplier must return a non-null
         * block here, which holds for mappings obtained from getMappings or findMappings.
         */
        public List<IBlockState> getMatchingStates() {
            return block.get().func_176194_O().func_177619_a();
        }
    }
}
