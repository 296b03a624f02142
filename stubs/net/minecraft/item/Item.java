// Stand-in for Minecraft 1.12.2's net.minecraft.item.Item: an item's settings (stack size, damage, tab, name), the item registry and the block-to-item map.
package net.minecraft.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<ResourceLocation, Item>() {
        @Override
        public Item func_82594_a(ResourceLocation key) {
            return ForgeRegistries.ITEMS.getValue(key);
        }

        @Override
        public ResourceLocation func_177774_c(Item value) {
            return ForgeRegistries.ITEMS.getKey(value);
        }

        @Override
        public java.util.Iterator<Item> iterator() {
            return ForgeRegistries.ITEMS.iterator();
        }
    };
    static final Map<Block, Item> BLOCK_TO_ITEM = new IdentityHashMap<>();
    protected static final java.util.UUID field_111210_e = java.util.UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final java.util.UUID field_185050_h = java.util.UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    protected int field_77777_bU = 64;
    private int maxDamage;
    protected boolean field_77787_bX;
    private CreativeTabs tabToDisplayOn;
    private Item containerItem;
    private String unlocalizedName;
    /**
     * This map starts empty in the stub, while Minecraft's constructor registers the lefthanded
     * and cooldown getters, so func_185045_a gives null for those keys here.
     */
    private final Map<ResourceLocation, IItemPropertyGetter> properties = new HashMap<>();

    public static Item func_150898_a(Block block) {
        Item item = BLOCK_TO_ITEM.get(block);
        return item == null ? net.minecraft.init.Items.field_190931_a : item;
    }

    /**
     * Unlike Minecraft, which falls back to reading the string as a numeric id when no name
     * matches, this stub does only the name lookup.
     */
    public static Item func_111206_d(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /**
     * Ids here are positions in ForgeRegistries.ITEMS iteration order, and an unlisted or null
     * item gives -1, where Minecraft gives 0 for null.
     */
    public static int func_150891_b(Item item) {
        int id = 0;
        for (Item other : ForgeRegistries.ITEMS) {
            if (other == item) return id;
            id++;
        }
        return -1;
    }

    public static Item func_150899_d(int id) {
        int index = 0;
        for (Item other : ForgeRegistries.ITEMS)
            if (index++ == id) return other;
        return null;
    }

    public Item func_77625_d(int size) {
        field_77777_bU = size;
        return this;
    }

    public int func_77639_j() {
        return field_77777_bU;
    }

    public int getItemStackLimit(ItemStack stack) {
        return func_77639_j();
    }

    public Item func_77656_e(int damage) {
        maxDamage = damage;
        return this;
    }

    public int func_77612_l() {
        return maxDamage;
    }

    public int getMaxDamage(ItemStack stack) {
        return func_77612_l();
    }

    /**
     * Minecraft also counts an item with subtypes as damageable when its stack size is 1; this
     * stub never does.
     */
    public boolean func_77645_m() {
        return maxDamage > 0 && !field_77787_bX;
    }

    public Item func_77627_a(boolean hasSubtypes) {
        field_77787_bX = hasSubtypes;
        return this;
    }

    public boolean func_77614_k() {
        return field_77787_bX;
    }

    public int func_77647_b(int damage) {
        return 0;
    }

    public Item func_77637_a(CreativeTabs tab) {
        tabToDisplayOn = tab;
        return this;
    }

    public CreativeTabs func_77640_w() {
        return tabToDisplayOn;
    }

    public boolean func_194125_a(CreativeTabs tab) {
        CreativeTabs own = func_77640_w();
        return own != null && (tab == CreativeTabs.field_78027_g || tab == own);
    }

    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (func_194125_a(tab)) items.add(new ItemStack(this));
    }

    public Item func_77642_a(Item container) {
        containerItem = container;
        return this;
    }

    public Item func_77668_q() {
        return containerItem;
    }

    public boolean func_77634_r() {
        return containerItem != null;
    }

    public Item func_77655_b(String name) {
        unlocalizedName = name;
        return this;
    }

    public String func_77658_a() {
        return "item." + unlocalizedName;
    }

    public String func_77667_c(ItemStack stack) {
        return func_77658_a();
    }

    /**
     * Returns the untranslated key, where Minecraft returns the localized, trimmed name.
     */
    public String func_77653_i(ItemStack stack) {
        return func_77667_c(stack) + ".name";
    }

    public void func_185043_a(ResourceLocation key, IItemPropertyGetter getter) {
        properties.put(key, getter);
    }

    public IItemPropertyGetter func_185045_a(ResourceLocation key) {
        return properties.get(key);
    }

    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        return EnumActionResult.PASS;
    }

    /**
     * Minecraft passes back the held stack with PASS; this stub passes back the empty stack.
     */
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        return new ActionResult<>(EnumActionResult.PASS, ItemStack.field_190927_a);
    }

    public ItemStack func_77654_b(ItemStack stack, World world, EntityLivingBase entity) {
        return stack;
    }

    public void func_77615_a(ItemStack stack, World world, EntityLivingBase entity, int timeLeft) {
    }

    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        return false;
    }

    public int func_77626_a(ItemStack stack) {
        return 0;
    }

    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.NONE;
    }

    public boolean func_111207_a(ItemStack stack, EntityPlayer player, EntityLivingBase target, EnumHand hand) {
        return false;
    }

    public float func_150893_a(ItemStack stack, IBlockState state) {
        return 1.0F;
    }

    public boolean func_179218_a(ItemStack stack, World world, IBlockState state, BlockPos pos, EntityLivingBase entity) {
        return false;
    }

    public Multimap<String, net.minecraft.entity.ai.attributes.AttributeModifier> func_111205_h(EntityEquipmentSlot slot) {
        return HashMultimap.create();
    }

    /**
     * Always COMMON here; Minecraft gives RARE for an enchanted stack.
     */
    public EnumRarity func_77613_e(ItemStack stack) {
        return EnumRarity.COMMON;
    }

    public int func_77619_b() {
        return 0;
    }

    public int getItemEnchantability(ItemStack stack) {
        return func_77619_b();
    }

    public boolean func_82789_a(ItemStack toRepair, ItemStack repair) {
        return false;
    }

    public boolean func_77662_d() {
        return false;
    }

    public boolean func_77629_n_() {
        return false;
    }

    public void func_77624_a(ItemStack stack, World world, List<String> tooltip, net.minecraft.client.util.ITooltipFlag flag) {
    }

    /**
     * Minecraft traces from the player's eyes and returns the hit; this stub always returns null.
     */
    public net.minecraft.util.math.RayTraceResult func_77621_a(World world, EntityPlayer player, boolean useLiquids) {
        return null;
    }

    public static enum ToolMaterial {
        WOOD(0, 59, 2.0F, 0.0F, 15),
        STONE(1, 131, 4.0F, 1.0F, 5),
        IRON(2, 250, 6.0F, 2.0F, 14),
        DIAMOND(3, 1561, 8.0F, 3.0F, 10),
        GOLD(0, 32, 12.0F, 0.0F, 22);

        // Boxed, so EnumHelper can fill a constant it adds at run time.
        private final Integer harvestLevel;
        private final Integer maxUses;
        private final Float efficiency;
        private final Float attackDamage;
        private final Integer enchantability;

        ToolMaterial(int harvestLevel, int maxUses, float efficiency, float attackDamage, int enchantability) {
            this.harvestLevel = harvestLevel;
            this.maxUses = maxUses;
            this.efficiency = efficiency;
            this.attackDamage = attackDamage;
            this.enchantability = enchantability;
        }

        public int func_77997_a() {
            return maxUses;
        }

        public float func_77998_b() {
            return efficiency;
        }

        public float func_78000_c() {
            return attackDamage;
        }

        public int func_77996_d() {
            return harvestLevel;
        }

        public int func_77995_e() {
            return enchantability;
        }
    }

    private final java.util.Map<String, Integer> toolClasses = new HashMap<>();

    public void setHarvestLevel(String toolClass, int level) {
        if (level < 0) toolClasses.remove(toolClass);
        else toolClasses.put(toolClass, level);
    }

    public java.util.Set<String> getToolClasses(ItemStack stack) {
        return java.util.Collections.unmodifiableSet(toolClasses.keySet());
    }

    public int getHarvestLevel(ItemStack stack, String toolClass, EntityPlayer player, IBlockState blockState) {
        Integer level = toolClasses.get(toolClass);
        return level == null ? -1 : level;
    }

    public int getItemBurnTime(ItemStack stack) {
        return -1;
    }

    public ItemStack getContainerItem(ItemStack stack) {
        return func_77634_r() ? new ItemStack(func_77668_q()) : ItemStack.field_190927_a;
    }

    public boolean hasContainerItem(ItemStack stack) {
        return func_77634_r();
    }

    public Multimap<String, net.minecraft.entity.ai.attributes.AttributeModifier> getAttributeModifiers(EntityEquipmentSlot slot, ItemStack stack) {
        return func_111205_h(slot);
    }

    public void onUsingTick(ItemStack stack, EntityLivingBase player, int count) {
    }

    /**
     * Forge accepts emeralds, diamonds, gold and iron ingots by default; this stub accepts
     * nothing.
     */
    public boolean isBeaconPayment(ItemStack stack) {
        return false;
    }

    // Forge's addition
    public boolean isShield(ItemStack stack, net.minecraft.entity.EntityLivingBase entity) {
        return stack.func_77973_b() == net.minecraft.init.Items.field_185159_cQ;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack);
    }

    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        return ItemStack.func_179545_c(oldStack, newStack);
    }

    public boolean showDurabilityBar(ItemStack stack) {
        return stack.func_77951_h();
    }

    public double getDurabilityForDisplay(ItemStack stack) {
        return (double) stack.func_77952_i() / (double) stack.func_77958_k();
    }

    /**
     * Forge shades from green to red by remaining durability; this stub always gives green.
     */
    public int getRGBDurabilityForDisplay(ItemStack stack) {
        return 0x00FF00;
    }

    public net.minecraft.entity.passive.HorseArmorType getHorseArmorType(ItemStack stack) {
        return net.minecraft.entity.passive.HorseArmorType.NONE;
    }

    public String getHorseArmorTexture(net.minecraft.entity.EntityLiving wearer, ItemStack stack) {
        return null;
    }

    public String getArmorTexture(ItemStack stack, net.minecraft.entity.Entity entity, EntityEquipmentSlot slot, String type) {
        return null;
    }
}
