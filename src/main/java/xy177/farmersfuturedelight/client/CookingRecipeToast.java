/*
 * Shows a toast for newly received cooking recipes, showing one station and output icon pair at a
 * time. receive reads a "Recipes" list from incoming data and appends each entry with a usable
 * output to one shared toast, so several batches merge into the toast already shown. The draw
 * method cycles through the collected pairs and hides the toast 5000 ms after the most recent
 * batch arrived. receive sets a flag and the next draw turns it into a timestamp, so this timing
 * depends on draws following receives.
 */
package xy177.farmersfuturedelight.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.toasts.GuiToast;
import net.minecraft.client.gui.toasts.IToast;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;

public final class CookingRecipeToast implements IToast {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("farmers_future_delight", "textures/gui/sprites/toast/recipe.png");
    /**
     * stations and outputs are parallel lists: index i in each comes from the same recipe tag, so
     * they must always grow together.
     */
    private final List<ItemStack> stations = new ArrayList<>();
    private final List<ItemStack> outputs = new ArrayList<>();
    /**
     * Set from the draw time of the first draw after a change, which restarts the 5000 ms
     * visibility window for each new batch.
     */
    private long lastChanged;
    private boolean changed;

    public static void receive(NBTTagCompound data) {
        GuiToast manager = Minecraft.func_71410_x().func_193033_an();
        // Reusing a toast the manager returns for this class merges new recipes into it instead of
        // stacking a second toast.
        CookingRecipeToast toast = (CookingRecipeToast) manager.func_192990_a(CookingRecipeToast.class, field_193655_b);
        // Type 10 selects compound entries, so each element can be read as a tag with Output and
        // Station keys.
        NBTTagList list = data.func_150295_c("Recipes", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            ItemStack output = new ItemStack(tag.func_74775_l("Output"));
            if (!output.func_190926_b()) {
                // The toast is created only when the first usable output is found, so a batch with
                // nothing usable never queues an empty toast.
                if (toast == null) {
                    toast = new CookingRecipeToast();
                    manager.func_192988_a(toast);
                }
                toast.stations.add(new ItemStack(tag.func_74775_l("Station")));
                toast.outputs.add(output);
                toast.changed = true;
            }
        }
    }

    @Override
    public Visibility func_193653_a(GuiToast manager, long delta) {
        if (changed) {
            lastChanged = delta;
            changed = false;
        }
        // This guard keeps the index maths below from working on an empty list, which would fail
        // in get.
        if (outputs.isEmpty()) return Visibility.HIDE;
        Minecraft minecraft = manager.func_192989_b();
        minecraft.func_110434_K().func_110577_a(BACKGROUND);
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        Gui.func_146110_a(0, 0, 0F, 0F, 160, 32, 160F, 32F);
        minecraft.field_71466_p.func_78276_b(I18n.func_135052_a("gui.farmers_future_delight.recipe_toast.title"), 30, 7, -11534256);
        minecraft.field_71466_p.func_78276_b(I18n.func_135052_a("gui.farmers_future_delight.recipe_toast.description"), 30, 18, -16777216);
        // Each pair gets 5000/size ms, at least 1 ms: with 3 outputs each lasts about 1666.7 ms,
        // so at delta 4000 the quotient 2.4 modulo 3 truncates to index 2.
        int index = (int) ((delta / Math.max(1D, 5000D / outputs.size())) % outputs.size());
        RenderHelper.func_74520_c();
        GlStateManager.func_179094_E();
        // The station icon is drawn at 60% scale between the push and pop, so the output icon at
        // 8,8 keeps full size.
        GlStateManager.func_179152_a(0.6F, 0.6F, 1F);
        minecraft.func_175599_af().func_180450_b(stations.get(index), 3, 3);
        GlStateManager.func_179121_F();
        minecraft.func_175599_af().func_180450_b(outputs.get(index), 8, 8);
        return delta - lastChanged >= 5000 ? Visibility.HIDE : Visibility.SHOW;
    }
}
