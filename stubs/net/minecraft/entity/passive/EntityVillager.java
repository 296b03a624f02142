// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityVillager: only what the mod calls, doing the least that lets it run.
// It saves and loads with the mod's villager hooks, as the mod's height transformer patches it to (FFDVillagerRestocking).
package net.minecraft.entity.passive;

import net.minecraft.world.World;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.IMerchant;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

import xy177.farmersfuturedelight.common.registry.FFDModernVillagerTrades;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRestocking;

public class EntityVillager extends EntityAgeable implements IMerchant {
    private VillagerRegistry.VillagerProfession prof;
    private int field_175563_bv;
    private int field_175562_bw;
    private MerchantRecipeList field_70963_i;
    private EntityPlayer field_70962_h;
    private final InventoryBasic field_175560_bz = new InventoryBasic("Items", false, 8);

    public EntityVillager(World world) {
        this(world, 0);
    }

    /** The profession by its index among the registered professions (0 is the farmer). */
    public EntityVillager(World world, int professionId) {
        super(world);
        java.util.List<VillagerRegistry.VillagerProfession> professions = new java.util.ArrayList<>(ForgeRegistries.VILLAGER_PROFESSIONS.getValuesCollection());
        if (!professions.isEmpty()) prof = professions.get(Math.floorMod(professionId, professions.size()));
    }

    /** A new villager of a random registered profession, as the game's breeding does. */
    @Override
    public EntityVillager func_90011_a(net.minecraft.entity.EntityAgeable ageable) {  // createChild
        return new EntityVillager(field_70170_p, field_70146_Z.nextInt(Math.max(1, ForgeRegistries.VILLAGER_PROFESSIONS.getValuesCollection().size())));
    }

    /** The spawn set-up: a new random profession when asked, then the first offers. */
    public net.minecraft.entity.IEntityLivingData func_190672_a(net.minecraft.world.DifficultyInstance difficulty, net.minecraft.entity.IEntityLivingData data, boolean forceNewProfession) {  // finalizeMobSpawn
        data = super.func_180482_a(difficulty, data);
        if (forceNewProfession) {
            java.util.List<VillagerRegistry.VillagerProfession> professions = new java.util.ArrayList<>(ForgeRegistries.VILLAGER_PROFESSIONS.getValuesCollection());
            prof = professions.get(field_70146_Z.nextInt(professions.size()));
        }
        func_175554_cu();
        return data;
    }

    public VillagerRegistry.VillagerProfession getProfessionForge() {
        return prof;
    }

    public void setProfession(VillagerRegistry.VillagerProfession profession) {
        this.prof = profession;
    }

    /** The profession by its registry name, the career and its level, and the offers, as the game saves them. */
    @Override
    public void func_70014_b(NBTTagCompound compound) {  // writeEntityToNBT
        // Unlike Minecraft, no Profession id, Riches, Willing or Inventory is saved, so the 8-slot
        // inventory comes back empty after a reload.
        super.func_70014_b(compound);
        compound.func_74778_a("ProfessionName", prof.getRegistryName().toString());
        compound.func_74768_a("Career", field_175563_bv);
        compound.func_74768_a("CareerLevel", field_175562_bw);
        if (field_70963_i != null) compound.func_74782_a("Offers", field_70963_i.func_77202_a());
        FFDVillagerRestocking.writeVillager(this, compound);
    }

    /** An unknown profession name reads as the farmer, as Forge does. */
    @Override
    public void func_70037_a(NBTTagCompound compound) {  // readEntityFromNBT
        FFDVillagerRestocking.prepareRead(compound);
        super.func_70037_a(compound);
        if (compound.func_74764_b("ProfessionName")) {
            VillagerRegistry.VillagerProfession profession = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation(compound.func_74779_i("ProfessionName")));
            setProfession(profession != null ? profession : ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation("minecraft:farmer")));
        }
        field_175563_bv = compound.func_74762_e("Career");
        field_175562_bw = compound.func_74762_e("CareerLevel");
        if (compound.func_150297_b("Offers", 10)) field_70963_i = new MerchantRecipeList(compound.func_74775_l("Offers"));
        FFDVillagerRestocking.readVillager(this, compound);
        FFDModernVillagerTrades.refreshUntradedProfile(this);
    }

    public InventoryBasic func_175551_co() {  // getVillagerInventory
        return field_175560_bz;
    }

    public boolean func_70940_q() {  // isTrading
        return field_70962_h != null;
    }

    @Override
    public void func_70932_a_(EntityPlayer player) {  // setCustomer
        field_70962_h = player;
    }

    @Override
    public EntityPlayer func_70931_l_() {  // getCustomer
        return field_70962_h;
    }

    @Override
    public MerchantRecipeList func_70934_b(EntityPlayer player) {  // getRecipes
        if (field_70963_i == null) func_175554_cu();
        return field_70963_i;
    }

    /** The stand-in has no vanilla trade tables: a villager without offers gets an empty list. */
    private void func_175554_cu() {  // populateBuyingList
        if (field_70963_i == null) field_70963_i = new MerchantRecipeList();
    }

    @Override
    public void func_70930_a(MerchantRecipeList recipes) {  // setRecipes
    }

    @Override
    public void func_70933_a(MerchantRecipe recipe) {  // useRecipe
        // Only counts the use; Minecraft also plays a sound, may unlock new offers and gives
        // experience.
        recipe.func_77399_f();
    }

    /**
     * Empty; Minecraft plays a yes or no sound here.
     */
    @Override
    public void func_110297_a_(ItemStack stack) {  // verifySellingItem
    }

    @Override
    public World func_190670_t_() {  // getWorld
        return field_70170_p;
    }

    @Override
    public BlockPos func_190671_u_() {  // getPos
        return new BlockPos(this);
    }
}
