// Stand-in for Minecraft 1.12.2's net.minecraft.village.MerchantRecipe: only what the mod calls, doing the least that lets it run.
package net.minecraft.village;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class MerchantRecipe {
    private ItemStack field_77403_a = ItemStack.field_190927_a;
    private ItemStack field_77401_b = ItemStack.field_190927_a;
    private ItemStack field_77402_c = ItemStack.field_190927_a;
    private int field_77400_d;
    private int field_82786_e;
    private boolean field_180323_f;

    public MerchantRecipe(NBTTagCompound tag) {
        func_77390_a(tag);
    }

    public MerchantRecipe(ItemStack buy1, ItemStack buy2, ItemStack sell) {
        this(buy1, buy2, sell, 0, 7);
    }

    public MerchantRecipe(ItemStack buy1, ItemStack buy2, ItemStack sell, int toolUses, int maxTradeUses) {
        this.field_77403_a = buy1;
        this.field_77401_b = buy2;
        this.field_77402_c = sell;
        this.field_77400_d = toolUses;
        this.field_82786_e = maxTradeUses;
        this.field_180323_f = true;
    }

    public MerchantRecipe(ItemStack buy1, ItemStack sell) {
        this(buy1, ItemStack.field_190927_a, sell);
    }

    public MerchantRecipe(ItemStack buy1, Item sell) {
        this(buy1, new ItemStack(sell));
    }

    public ItemStack func_77394_a() { return field_77403_a; }  // getItemToBuy
    public ItemStack func_77396_b() { return field_77401_b; }  // getSecondItemToBuy
    public boolean func_77398_c() { return !field_77401_b.func_190926_b(); }  // hasSecondItemToBuy
    public ItemStack func_77397_d() { return field_77402_c; }  // getItemToSell
    public int func_180321_e() { return field_77400_d; }  // getToolUses
    public int func_180320_f() { return field_82786_e; }  // getMaxTradeUses
    public void func_77399_f() { ++field_77400_d; }  // incrementToolUses
    public void func_82783_a(int increment) { field_82786_e += increment; }  // increaseMaxTradeUses
    public boolean func_82784_g() { return field_77400_d >= field_82786_e; }  // isRecipeDisabled
    public void func_82785_h() { field_77400_d = field_82786_e; }  // compensateToolUses
    public boolean func_180322_j() { return field_180323_f; }  // getRewardsExp

    public void func_77390_a(NBTTagCompound tag) {
        field_77403_a = new ItemStack(tag.func_74775_l("buy"));
        field_77402_c = new ItemStack(tag.func_74775_l("sell"));
        field_77401_b = tag.func_150297_b("buyB", 10) ? new ItemStack(tag.func_74775_l("buyB")) : ItemStack.field_190927_a;
        field_77400_d = tag.func_150297_b("uses", 99) ? tag.func_74762_e("uses") : 0;
        field_82786_e = tag.func_150297_b("maxUses", 99) ? tag.func_74762_e("maxUses") : 7;
        field_180323_f = !tag.func_150297_b("rewardExp", 1) || tag.func_74767_n("rewardExp");
    }

    public NBTTagCompound func_77395_g() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("buy", field_77403_a.func_77955_b(new NBTTagCompound()));
        tag.func_74782_a("sell", field_77402_c.func_77955_b(new NBTTagCompound()));
        if (!field_77401_b.func_190926_b()) tag.func_74782_a("buyB", field_77401_b.func_77955_b(new NBTTagCompound()));
        tag.func_74768_a("uses", field_77400_d);
        tag.func_74768_a("maxUses", field_82786_e);
        tag.func_74757_a("rewardExp", field_180323_f);
        return tag;
    }
}
