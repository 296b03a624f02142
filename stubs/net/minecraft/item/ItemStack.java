// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemStack: an item, a count, a metadata value and an NBT tag.
package net.minecraft.item;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/**
 * Unlike the real stack, this one holds no Forge capabilities, so none are saved, copied or
 * compared.
 */
public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int stackSize;
    private int itemDamage;
    private NBTTagCompound stackTagCompound;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int amount) {
        this(block, amount, 0);
    }

    public ItemStack(Block block, int amount, int meta) {
        this(Item.func_150898_a(block), amount, meta);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int amount) {
        this(item, amount, 0);
    }

    public ItemStack(Item item, int amount, int meta) {
        this.item = item;
        this.stackSize = amount;
        this.itemDamage = Math.max(0, meta);
    }

    public ItemStack(NBTTagCompound compound) {
        this(Item.func_111206_d(compound.func_74779_i("id")), compound.func_74771_c("Count"), Math.max(0, compound.func_74765_d("Damage")));
        if (compound.func_150297_b("tag", 10)) stackTagCompound = compound.func_74775_l("tag").func_74737_b();
    }

    public NBTTagCompound serializeNBT() {
        return func_77955_b(new NBTTagCompound());
    }

    public NBTTagCompound func_77955_b(NBTTagCompound compound) {
        ResourceLocation id = Item.field_150901_e.func_177774_c(item);
        compound.func_74778_a("id", id == null ? "minecraft:air" : id.toString());
        compound.func_74774_a("Count", (byte) stackSize);
        compound.func_74777_a("Damage", (short) itemDamage);
        if (stackTagCompound != null) compound.func_74782_a("tag", stackTagCompound.func_74737_b());
        return compound;
    }

    public boolean func_190926_b() {
        return this == field_190927_a || item == null || item == Items.field_190931_a || stackSize <= 0 || itemDamage < -32768 || itemDamage > 65535;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : stackSize;
    }

    public void func_190920_e(int size) {
        stackSize = size;
    }

    public void func_190917_f(int amount) {
        func_190920_e(stackSize + amount);
    }

    public void func_190918_g(int amount) {
        func_190917_f(-amount);
    }

    public ItemStack func_77979_a(int amount) {
        int split = Math.min(amount, stackSize);
        ItemStack copy = func_77946_l();
        copy.func_190920_e(split);
        func_190918_g(split);
        return copy;
    }

    public ItemStack func_77946_l() {
        if (func_190926_b()) return field_190927_a;
        ItemStack copy = new ItemStack(item, stackSize, itemDamage);
        if (stackTagCompound != null) copy.stackTagCompound = stackTagCompound.func_74737_b();
        return copy;
    }

    public int func_77960_j() {
        return itemDamage;
    }

    public int func_77952_i() {
        return itemDamage;
    }

    public void func_77964_b(int meta) {
        itemDamage = Math.max(0, meta);
    }

    public int func_77958_k() {
        return func_77973_b().getMaxDamage(this);
    }

    /**
     * Minecraft also counts a stack as undamageable when its tag sets Unbreakable; this stub
     * checks only the item.
     */
    public boolean func_77984_f() {
        return !func_190926_b() && item.func_77645_m();
    }

    public boolean func_77951_h() {
        return func_77984_f() && itemDamage > 0;
    }

    /**
     * Unbreaking is ignored here, as are the random source and player, so all of amount is
     * applied; Minecraft may cancel points by Unbreaking level.
     */
    public boolean func_96631_a(int amount, Random random, EntityPlayerMP player) {
        if (!func_77984_f()) return false;
        func_77964_b(itemDamage + amount);
        return itemDamage > func_77958_k();
    }

    /**
     * Unlike Minecraft, creative players still take damage, and a broken item shows no break
     * animation.
     */
    public void func_77972_a(int amount, EntityLivingBase entity) {
        if (func_96631_a(amount, new Random(), null)) {
            func_190918_g(1);
            itemDamage = 0;
        }
    }

    public boolean func_77981_g() {
        return func_77973_b().func_77614_k();
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    public boolean func_77985_e() {
        return func_77976_d() > 1 && (!func_77984_f() || !func_77951_h());
    }

    public boolean func_77942_o() {
        return !func_190926_b() && stackTagCompound != null;
    }

    public NBTTagCompound func_77978_p() {
        return stackTagCompound;
    }

    public void func_77982_d(NBTTagCompound compound) {
        stackTagCompound = compound;
    }

    public NBTTagCompound func_179543_a(String key) {
        return stackTagCompound != null && stackTagCompound.func_150297_b(key, 10) ? stackTagCompound.func_74775_l(key) : null;
    }

    public NBTTagCompound func_190925_c(String key) {
        if (stackTagCompound != null && stackTagCompound.func_150297_b(key, 10)) return stackTagCompound.func_74775_l(key);
        NBTTagCompound sub = new NBTTagCompound();
        func_77983_a(key, sub);
        return sub;
    }

    public void func_77983_a(String key, NBTBase value) {
        if (stackTagCompound == null) stackTagCompound = new NBTTagCompound();
        stackTagCompound.func_74782_a(key, value);
    }

    public boolean func_82837_s() {
        NBTTagCompound display = func_179543_a("display");
        return display != null && display.func_150297_b("Name", 8);
    }

    /**
     * A LocName from func_190924_f is never translated here; Minecraft uses it before the item's
     * own name.
     */
    public String func_82833_r() {
        NBTTagCompound display = func_179543_a("display");
        if (display != null && display.func_150297_b("Name", 8)) return display.func_74779_i("Name");
        return func_77973_b().func_77653_i(this);
    }

    public ItemStack func_151001_c(String name) {
        func_190925_c("display").func_74778_a("Name", name);
        return this;
    }

    public ItemStack func_190924_f(String key) {
        func_190925_c("display").func_74778_a("LocName", key);
        return this;
    }

    public String func_77977_a() {
        return func_77973_b().func_77667_c(this);
    }

    public EnumRarity func_77953_t() {
        return func_77973_b().func_77613_e(this);
    }

    public EnumAction func_77975_n() {
        return func_77973_b().func_77661_b(this);
    }

    public boolean func_77948_v() {
        return stackTagCompound != null && stackTagCompound.func_150297_b("ench", 9) && !stackTagCompound.func_150295_c("ench", 10).func_82582_d();
    }

    /**
     * Minecraft asks the item, so an item's own glint override counts there but not here.
     */
    public boolean func_77962_s() {
        return func_77948_v();
    }

    public void func_77966_a(Enchantment enchantment, int level) {
        if (stackTagCompound == null) stackTagCompound = new NBTTagCompound();
        if (!stackTagCompound.func_150297_b("ench", 9)) stackTagCompound.func_74782_a("ench", new NBTTagList());
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74777_a("id", (short) Enchantment.func_185258_b(enchantment));
        entry.func_74777_a("lvl", (short) level);
        stackTagCompound.func_150295_c("ench", 10).func_74742_a(entry);
    }

    public void func_82841_c(int cost) {
        if (stackTagCompound == null) stackTagCompound = new NBTTagCompound();
        stackTagCompound.func_74768_a("RepairCost", cost);
    }

    /**
     * Empty here; Minecraft adds the craft stat and calls the item's onCreated.
     */
    public void func_77980_a(World world, EntityPlayer player, int amount) {
    }

    /**
     * Always null here; Minecraft gives the frame holding the stack.
     */
    public net.minecraft.entity.item.EntityItemFrame func_82836_z() {
        return null;
    }

    public boolean func_77969_a(ItemStack other) {
        return !other.func_190926_b() && item == other.item && itemDamage == other.itemDamage;
    }

    public static boolean func_179545_c(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return !a.func_190926_b() && !b.func_190926_b() && a.func_77969_a(b);
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        if (a.stackTagCompound == null) return b.stackTagCompound == null;
        return a.stackTagCompound.equals(b.stackTagCompound);
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        return a.stackSize == b.stackSize && a.item == b.item && a.itemDamage == b.itemDamage && func_77970_a(a, b);
    }

    @Override
    public String toString() {
        return stackSize + "x" + func_77977_a() + "@" + itemDamage;
    }

    public int func_77988_m() {
        return func_190926_b() ? 0 : func_77973_b().func_77626_a(this);
    }
}
