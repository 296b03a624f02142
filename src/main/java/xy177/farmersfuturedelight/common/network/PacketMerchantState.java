/*
 * Carries a merchant trade window's state to the receiving side: the window id, the villager's
 * level and experience, and all offers as one NBT compound under "Recipes". The building
 * constructor reads these from the live merchant and recipe list. toBytes and fromBytes must keep
 * the same field order, and the Handler passes the decoded message unchanged to the proxy.
 * Decoding fails when the tag is missing or holds more than 255 recipes.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.IMerchant;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.registry.FFDModernMerchantRecipe;
import xy177.farmersfuturedelight.common.registry.FFDModernVillagerTrades;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRestocking;

public final class PacketMerchantState implements IMessage {
    private int windowId;
    private int level;
    private int experience;
    /**
     * True only when the merchant passes all three checks in the constructor; otherwise level and
     * experience stay 0 and the receiver is told not to show progress.
     */
    private boolean progress;
    private NBTTagCompound offers;

    public PacketMerchantState() {
    }

    public PacketMerchantState(int windowId, IMerchant merchant, MerchantRecipeList recipes) {
        this.windowId = windowId;
        if (merchant instanceof EntityVillager
                && FFDVillagerRestocking.isManaged((EntityVillager) merchant)
                && FFDModernVillagerTrades.canManage((EntityVillager) merchant)) {
            this.progress = true;
            this.level = FFDVillagerRestocking.getLevel((EntityVillager) merchant);
            this.experience = FFDVillagerRestocking.getExperience((EntityVillager) merchant);
        }
        offers = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (MerchantRecipe recipe : recipes) {
            // The recipe's own tag is extended with three extra keys, so one compound per offer
            // carries both the normal recipe data and the mod's cost and experience values.
            NBTTagCompound tag = recipe.func_77395_g();
            tag.func_74782_a("buy", recipe.func_77394_a().func_77955_b(new NBTTagCompound()));
            // Mod recipes report their base cost's stack count and other recipes report the count
            // of their first buy stack; a plain recipe buying 5 items stores 5.
            tag.func_74768_a("ffdBaseCost", recipe instanceof FFDModernMerchantRecipe
                    ? ((FFDModernMerchantRecipe) recipe).getBaseCost().func_190916_E()
                    : recipe.func_77394_a().func_190916_E());
            // Recipes not of the mod's type always send 0 experience.
            tag.func_74768_a("ffdExperience", recipe instanceof FFDModernMerchantRecipe
                    ? ((FFDModernMerchantRecipe) recipe).getVillagerExperience() : 0);
            list.func_74742_a(tag);
        }
        offers.func_74782_a("Recipes", list);
    }

    public int getWindowId() {
        return windowId;
    }

    public int getLevel() {
        return level;
    }

    public int getExperience() {
        return experience;
    }

    public boolean showsProgress() {
        return progress;
    }

    public NBTTagCompound getOffers() {
        return offers;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        windowId = buffer.readInt();
        // Read as an unsigned byte to match writeByte in toBytes, so only levels 0–255 survive the
        // trip; a level of 300 would arrive as 44.
        level = buffer.readUnsignedByte();
        experience = buffer.readInt();
        progress = buffer.readBoolean();
        offers = ByteBufUtils.readTag(buffer);
        // Type 10 selects compound entries; a list of more than 255 recipes throws here, which
        // aborts decoding of the whole message.
        if (offers == null || offers.func_150295_c("Recipes", 10).func_74745_c() > 255) {
            throw new IllegalArgumentException("Invalid merchant offer payload");
        }
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(windowId);
        buffer.writeByte(level);
        buffer.writeInt(experience);
        buffer.writeBoolean(progress);
        ByteBufUtils.writeTag(buffer, offers);
    }

    public static final class Handler implements IMessageHandler<PacketMerchantState, IMessage> {
        @Override
        public IMessage onMessage(PacketMerchantState message, MessageContext ctx) {
            FarmerFutureDelight.proxy.handleMerchantState(message);
            return null;
        }
    }
}
