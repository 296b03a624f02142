package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.FFDConfig;

public class FFDRecipesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInHost host;

    @Before
    public void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    @After
    public void stop() throws Exception {
        FFDConfig.legacyDyeCompatibility = true;
        host.stop();
    }

    private static InventoryCrafting grid(ItemStack... stacks) {
        InventoryCrafting grid = new InventoryCrafting(null, 3, 3);
        for (int i = 0; i < stacks.length; i++) grid.func_70299_a(i, stacks[i]);
        return grid;
    }

    @Test
    public void theLanternTakesAnyMetalNuggetAroundATorch() {
        IRecipe lantern = ForgeRegistries.RECIPES.getValue(new ResourceLocation("farmers_future_delight", "lantern"));
        ItemStack gold = new ItemStack(Items.field_151074_bl);
        ItemStack iron = new ItemStack(Items.field_191525_da);
        assertTrue(lantern.func_77569_a(grid(gold, iron, gold, iron, new ItemStack(Blocks.field_150478_aa), gold, gold, gold, iron), null));
        assertFalse(lantern.func_77569_a(grid(gold, iron, gold, iron, new ItemStack(Items.field_151055_y), gold, gold, gold, iron), null));
    }

    @Test
    public void stoneDecorGetsCraftingStonecuttingAndSmelting() {
        ItemStack slab = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "stone_slab")));
        assertFalse(slab.func_190926_b());
        IRecipe crafting = ForgeRegistries.RECIPES.getValue(new ResourceLocation("farmers_future_delight", "stone_slab"));
        ItemStack stone = new ItemStack(Blocks.field_150348_b);
        assertEquals(6, crafting.func_77572_b(grid(stone, stone, stone)).func_190916_E());
        WorkstationRecipes.Recipe cut = WorkstationRecipes.find(WorkstationRecipes.Type.STONECUTTING, Collections.singletonList(stone));
        assertNotNull(cut);
        assertFalse(FurnaceRecipes.func_77602_a().func_151395_a(stone).func_190926_b());
    }

    @Test
    public void theOldSeparatedDyesOnlyCountWithLegacyDyeCompatibility() {
        Ingredient white = FFDRegistryEvents.dyeIngredient(EnumDyeColor.WHITE);
        Ingredient red = FFDRegistryEvents.dyeIngredient(EnumDyeColor.RED);
        ItemStack boneMeal = new ItemStack(Items.field_151100_aR, 1, 15);
        FFDConfig.legacyDyeCompatibility = false;
        assertFalse(white.apply(boneMeal));
        assertTrue(red.apply(new ItemStack(Items.field_151100_aR, 1, 1)));
        FFDConfig.legacyDyeCompatibility = true;
        assertTrue(white.apply(boneMeal));
    }
}
