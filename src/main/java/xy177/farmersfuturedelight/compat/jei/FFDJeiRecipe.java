/*
 * Holds one display entry for the JEI integration and draws its extra graphics and text. Builders
 * fill the slot lists and the optional fields; getIngredients hands the slots to JEI, and drawInfo
 * draws only the parts whose fields are set. Those parts are a cooking arrow, a banner pattern
 * texture, a cached villager model, a heading, trade rows with arrows, and cooking time,
 * experience or compost chance text. The villager is cached between frames and rebuilt when the
 * client's current value of field_71441_e changes.
 */
package xy177.farmersfuturedelight.compat.jei;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.IDrawable;
import mezz.jei.api.gui.IDrawableAnimated;
import mezz.jei.api.ingredients.IIngredients;
import mezz.jei.api.ingredients.VanillaTypes;
import mezz.jei.api.recipe.IRecipeWrapper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.BannerTextures;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.BannerPattern;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

public final class FFDJeiRecipe implements IRecipeWrapper {
    /**
     * Each inner list is one slot's alternatives, in the order slots were added; drawInfo also
     * uses inputs.size() to position the heading.
     */
    final List<List<ItemStack>> inputs = new ArrayList<>(), outputs = new ArrayList<>();
    final List<String> rows = new ArrayList<>();
    /**
     * Index in inputs where the trailing source or workstation stacks begin; -1 means there are
     * none, and the heading then starts at x 2.
     */
    int headerStart = -1;
    boolean armorTrim;
    String heading = "";
    BannerPattern bannerPattern;
    VillagerRegistry.VillagerProfession profession;
    int career, seconds, processingTime;
    IDrawableAnimated cookingProgress;
    IDrawable tradeArrow;
    float experience;
    /**
     * A negative value means no compost chance line is drawn, so a real chance of zero still shows
     * as 0.
     */
    double chance = -1.0D;
    /**
     * Reused across frames so a new entity is not built on every draw.
     */
    private EntityVillager displayedVillager;

    public FFDJeiRecipe input(ItemStack stack) {
        // Every call adds exactly one slot, even when func_190926_b holds and the slot gets an
        // empty list, so later slots keep their positions.
        inputs.add(stack.func_190926_b() ? Collections.emptyList() : Collections.singletonList(stack.func_77946_l()));
        return this;
    }

    public FFDJeiRecipe output(ItemStack stack) {
        outputs.add(stack.func_190926_b() ? Collections.emptyList() : Collections.singletonList(stack.func_77946_l()));
        return this;
    }

    @Override
    public void getIngredients(IIngredients ingredients) {
        ingredients.setInputLists(VanillaTypes.ITEM, inputs);
        ingredients.setOutputLists(VanillaTypes.ITEM, outputs);
    }

    @Override
    public void drawInfo(Minecraft minecraft, int width, int height, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        if (cookingProgress != null) {
            // The arrow sits 10 pixels higher when the category is 44 pixels tall, for example 7
            // instead of 17.
            cookingProgress.draw(minecraft, 26, height == 44 ? 7 : 17);
        }
        if (bannerPattern != null) {
            net.minecraft.util.ResourceLocation texture = BannerTextures.field_178466_c.func_187478_a("ffd_jei_" + bannerPattern.func_190993_b(),
                    Arrays.asList(BannerPattern.BASE, bannerPattern), Arrays.asList(EnumDyeColor.WHITE, EnumDyeColor.BLACK));
            if (texture != null) {
                GlStateManager.func_179140_f();
                minecraft.func_110434_K().func_110577_a(texture);
                Gui.func_152125_a(94, 8, 1.0F, 1.0F, 20, 40, 20, 40, 64.0F, 64.0F);
            }
        }
        if (profession != null && minecraft.field_71441_e != null) {
            // A villager left over from a previous field_71441_e value is replaced by one created
            // against the current value.
            if (displayedVillager == null || displayedVillager.field_70170_p != minecraft.field_71441_e) {
                displayedVillager = new EntityVillager(minecraft.field_71441_e);
                displayedVillager.setProfession(profession);
                // The villager's stored career id is one-based
                ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, displayedVillager, career + 1, "field_175563_bv");
                String id = String.valueOf(profession.getRegistryName());
                // Only vanilla professions and the mod's mason get client state, whose profession
                // key is renamed by modernCareer, for example armor becomes armorer.
                if (id.startsWith("minecraft:") || "farmers_future_delight:mason".equals(id)) {
                    NBTTagCompound state = new NBTTagCompound();
                    state.func_74757_a("modern", true);
                    state.func_74778_a("type", "plains");
                    state.func_74778_a("profession", FFDJeiRecipes.modernCareer(profession.getCareer(career).getName()));
                    state.func_74768_a("level", 1);
                    displayedVillager.getEntityData().func_74782_a("farmers_future_delight:villager_client_state", state);
                }
            }
            GuiInventory.func_147046_a(24, 56, 18, 0.0F, 0.0F, displayedVillager);
            GlStateManager.func_179140_f();
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (!heading.isEmpty()) {
            // The heading starts right of the source stacks, 20 pixels per stack: a trade page
            // with 8 row inputs, headerStart 8 and 2 sources has 10 inputs, so left is 5 + 2 * 20
            // = 45.
            int left = headerStart < 0 ? 2 : 5 + (inputs.size() - headerStart) * 20;
            // The heading is trimmed to the width left after its start and a 2-pixel margin.
            minecraft.field_71466_p.func_78276_b(minecraft.field_71466_p.func_78269_a(heading, width - left - 2), left, 4, 0x404040);
        }
        // Rows are 23 pixels apart; each row may hold several newline-separated lines drawn 10
        // pixels apart to the right of its trade arrow.
        for (int index = 0; index < rows.size(); index++) {
            if (tradeArrow != null) {
                GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
                tradeArrow.draw(minecraft, 67, 22 + index * 23);
            }
            String[] lines = rows.get(index).split("\n");
            for (int line = 0; line < lines.length; line++) {
                minecraft.field_71466_p.func_78276_b(lines[line], 118, 23 + index * 23 + line * 10, 0x606060);
            }
        }
        if (seconds > 0) {
            String time = I18n.func_135052_a("jei.farmers_future_delight.cooking_time", seconds);
            // Right-aligned on the bottom line, clamped at x 0 when the text is wider than the
            // category.
            minecraft.field_71466_p.func_78276_b(time, Math.max(0, width - minecraft.field_71466_p.func_78256_a(time)), height - 10, 0x808080);
        }
        if (experience > 0.0F) {
            String text = I18n.func_135052_a("gui.jei.category.smelting.experience", experience);
            minecraft.field_71466_p.func_78276_b(text, Math.max(0, width - minecraft.field_71466_p.func_78256_a(text)), 0, 0x808080);
        }
        if (chance >= 0.0D) {
            // Locale.ROOT keeps the digits fixed across locales; a chance of 0.65 becomes 65.
            minecraft.field_71466_p.func_78276_b(I18n.func_135052_a("jei.farmers_future_delight.compost_chance", String.format(Locale.ROOT, "%.0f", chance * 100.0D)), 24, 5, 0x404040);
        }
    }
}
