/*
 * Makes a soup item that restores 6 hunger and carries potion effects in NBT. createStack writes
 * an Effects list of EffectId/Duration compounds, getEffects reads that list back and skips bad
 * entries, and eating applies each decoded effect. The creative tab lists nine preset stacks. The
 * tooltip shows the effects only while the creative inventory screen is open, by lending them to a
 * vanilla potion stack for formatting.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemSoup;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public class ItemSuspiciousStew extends ItemSoup {
    public ItemSuspiciousStew() {
        super(6);
        this.func_77848_i();
        this.func_77637_a(FFDCreativeTab.INSTANCE);
    }

    /**
     * Builds a stack holding a single effect entry; the effect is stored by registry name as text,
     * so getEffects resolves it by name.
     */
    public ItemStack createStack(final Potion effect, final int duration) {
        ItemStack stack = new ItemStack(this);
        NBTTagCompound effectTag = new NBTTagCompound();
        effectTag.func_74778_a("EffectId", effect.getRegistryName().toString());
        effectTag.func_74768_a("Duration", duration);
        NBTTagList effects = new NBTTagList();
        effects.func_74742_a(effectTag);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("Effects", effects);
        stack.func_77982_d(tag);
        return stack;
    }

    /**
     * Stacks without NBT give an empty list; type 10 fetches only compound entries from Effects.
     */
    public static List<PotionEffect> getEffects(ItemStack stack) {
        List<PotionEffect> result = new ArrayList<>();
        if (stack.func_77978_p() == null) {
            return result;
        }
        NBTTagList effects = stack.func_77978_p().func_150295_c("Effects", 10);
        for (int i = 0; i < effects.func_74745_c(); ++i) {
            NBTTagCompound effectTag = effects.func_150305_b(i);
            // Type 8 is the string tag, so an entry without a text EffectId is skipped.
            if (!effectTag.func_150297_b("EffectId", 8)) {
                continue;
            }
            Potion effect;
            try {
                // An unknown id, whether it returns null or throws IllegalArgumentException, drops
                // only that entry and the rest are still read.
                effect = Potion.func_180142_b(effectTag.func_74779_i("EffectId"));
            } catch (IllegalArgumentException e) {
                continue;
            }
            // Type 99 accepts any numeric tag, and a missing Duration defaults to 160 ticks; a
            // Duration of zero or less drops the entry.
            int duration = effectTag.func_150297_b("Duration", 99) ? effectTag.func_74762_e("Duration") : 160;
            if (effect != null && duration > 0) {
                result.add(new PotionEffect(effect, duration));
            }
        }
        return result;
    }

    @Override
    protected void func_77849_c(ItemStack stack, World world, EntityPlayer player) {
        // The normal soup handling runs first, and effects are added afterwards only when
        // field_72995_K is false.
        super.func_77849_c(stack, world, player);
        if (world.field_72995_K) {
            return;
        }
        List<PotionEffect> effects = getEffects(stack);
        for (PotionEffect effect : effects) {
            player.func_70690_d(effect);
        }
    }

    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (!this.func_194125_a(tab)) {
            return;
        }
        // Durations are in ticks, so 100 is five seconds at 20 ticks per second.
        items.add(this.createStack(MobEffects.field_76443_y, 7));
        items.add(this.createStack(MobEffects.field_76439_r, 100));
        items.add(this.createStack(MobEffects.field_76426_n, 60));
        items.add(this.createStack(MobEffects.field_76440_q, 220));
        items.add(this.createStack(MobEffects.field_76437_t, 140));
        items.add(this.createStack(MobEffects.field_76428_l, 140));
        items.add(this.createStack(MobEffects.field_76430_j, 100));
        items.add(this.createStack(MobEffects.field_76436_u, 220));
        items.add(this.createStack(MobEffects.field_82731_v, 140));
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, World world, List<String> tooltip, ITooltipFlag flagIn) {
        super.func_77624_a(stack, world, tooltip, flagIn);
        // Effects are listed only when the current screen is the creative inventory; a temporary
        // potion stack carries them so PotionUtils can format them with a 1.0F duration factor.
        if (Minecraft.func_71410_x().field_71462_r instanceof GuiContainerCreative) {
            PotionUtils.func_185182_a(PotionUtils.func_185184_a(new ItemStack(Items.field_151068_bn), getEffects(stack)), tooltip, 1.0F);
        }
    }
}
