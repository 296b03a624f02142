/*
 * Checks recipes after the mod's registration has run on a host started before each test. It
 * covers nugget lanterns, stone decor, legacy dye gating, bundle dyeing, decorated pots, trim
 * template copying, suspicious stew, rewriting vanilla recipes, and the smithing defaults.
 * Crafting grids come from a helper that fills slots in order, and workstation recipes are looked
 * up through WorkstationRecipes. The one config flag a test changes is reset after every test.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.RecipesArmorDyes;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.item.crafting.ShulkerBoxRecipes;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;
import net.minecraftforge.oredict.OreDictionary;

import xy177.farmersfuturedelight.api.ArmorTrims;
import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.item.ItemSuspiciousStew;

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
        // legacyDyeCompatibility is static, and one test sets it to false. Resetting it here means
        // a failure partway through cannot leak the false value into later tests.
        FFDConfig.legacyDyeCompatibility = true;
        host.stop();
    }

    /**
     * Fills a 3×3 grid from slot 0, row by row. Any slot beyond the given stacks stays empty, and
     * the grid has no container.
     */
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
        // Gold and iron mixed in the eight outer slots, with the torch in centre slot 4, must
        // match. Replacing only the centre with another item must not.
        assertTrue(lantern.func_77569_a(grid(gold, iron, gold, iron, new ItemStack(Blocks.field_150478_aa), gold, gold, gold, iron), null));
        assertFalse(lantern.func_77569_a(grid(gold, iron, gold, iron, new ItemStack(Items.field_151055_y), gold, gold, gold, iron), null));
    }

    @Test
    public void theLanternTakesAModsNuggetRegisteredForAnyMetadata() {
        // The item has subtypes and is registered under wildcard metadata, so a stack with
        // metadata 3 must count as the ore name.
        Item nugget = new Item().func_77627_a(true);
        OreDictionary.registerOre("nuggetCopper", new ItemStack(nugget, 1, OreDictionary.WILDCARD_VALUE));
        IRecipe lantern = ForgeRegistries.RECIPES.getValue(new ResourceLocation("farmers_future_delight", "lantern"));
        ItemStack copper = new ItemStack(nugget, 1, 3);
        assertTrue(lantern.func_77569_a(grid(copper, copper, copper, copper, new ItemStack(Blocks.field_150478_aa), copper, copper, copper, copper), null));
    }

    @Test
    public void stoneDecorGetsCraftingStonecuttingAndSmelting() {
        ItemStack slab = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "stone_slab")));
        assertFalse(slab.func_190926_b());
        IRecipe crafting = ForgeRegistries.RECIPES.getValue(new ResourceLocation("farmers_future_delight", "stone_slab"));
        ItemStack stone = new ItemStack(Blocks.field_150348_b);
        // Three stone across the top row must craft six slabs.
        assertEquals(6, crafting.func_77572_b(grid(stone, stone, stone)).func_190916_E());
        // The same stone also has to have a stonecutting recipe and a furnace result.
        WorkstationRecipes.Recipe cut = WorkstationRecipes.find(WorkstationRecipes.Type.STONECUTTING, Collections.singletonList(stone));
        assertNotNull(cut);
        assertFalse(FurnaceRecipes.func_77602_a().func_151395_a(stone).func_190926_b());
    }

    @Test
    public void theOldSeparatedDyesOnlyCountWithLegacyDyeCompatibility() {
        Ingredient white = FFDRegistryEvents.dyeIngredient(EnumDyeColor.WHITE);
        Ingredient red = FFDRegistryEvents.dyeIngredient(EnumDyeColor.RED);
        ItemStack boneMeal = new ItemStack(Items.field_151100_aR, 1, 15);
        // With the flag off, the white ingredient rejects dye metadata 15 while the red one still
        // accepts metadata 1. Turning the flag back on lets metadata 15 through.
        FFDConfig.legacyDyeCompatibility = false;
        assertFalse(white.apply(boneMeal));
        assertTrue(red.apply(new ItemStack(Items.field_151100_aR, 1, 1)));
        FFDConfig.legacyDyeCompatibility = true;
        assertTrue(white.apply(boneMeal));
    }

    @Test
    public void bundlesAreDyedPotsMadeFromBricksAndTemplatesCopied() {
        ItemStack bundle = new ItemStack(FFDItems.BUNDLE);
        IRecipe red = ForgeRegistries.RECIPES.getValue(new ResourceLocation("farmers_future_delight", "bundle_dyeing_red"));
        // The dyed bundle's metadata must be one more than the red colour's value.
        assertEquals(EnumDyeColor.RED.func_176765_a() + 1, red.func_77572_b(grid(bundle, new ItemStack(Items.field_151100_aR, 1, 1))).func_77960_j());
        // The mod's own dyes count by their ore names.
        IRecipe black = ForgeRegistries.RECIPES.getValue(new ResourceLocation("farmers_future_delight", "bundle_dyeing_black"));
        assertTrue(black.func_77569_a(grid(bundle, new ItemStack(FFDItems.BLACK_DYE)), null));

        ItemStack brick = new ItemStack(Items.field_151118_aC);
        ItemStack none = ItemStack.field_190927_a;
        // Bricks go in slots 1, 3, 5 and 7, the four sides around an empty centre, and the corners
        // stay empty.
        InventoryCrafting diamond = grid(none, brick, none, brick, none, brick, none, brick);
        IRecipe pot = ForgeRegistries.RECIPES.getValue(RecipeDecoratedPot.ID);
        assertTrue(pot.func_77569_a(diamond, null));
        assertEquals(FFDItems.DECORATED_POT, pot.func_77572_b(diamond).func_77973_b());

        ItemStack vex = new ItemStack(FFDArmorTrims.getTemplate(new ResourceLocation("minecraft", "vex")).item);
        IRecipe copy = ForgeRegistries.RECIPES.getValue(vex.func_77973_b().getRegistryName());
        ItemStack gem = new ItemStack(Items.field_151045_i);
        // Gems fill the ring, the vex template is in slot 1 and the block is in centre slot 4. The
        // copy recipe must return two templates.
        assertEquals(2, copy.func_77572_b(grid(gem, vex, gem, gem, new ItemStack(Blocks.field_150347_e), gem, gem, gem, gem)).func_190916_E());
    }

    @Test
    public void suspiciousStewIsCraftedWithEachConfiguredFlowersEffect() {
        IRecipe poppy = ForgeRegistries.RECIPES.getValue(new ResourceLocation("farmers_future_delight", "suspicious_stew/poppy"));
        ItemStack bowl = new ItemStack(Items.field_151054_z);
        ItemStack brown = new ItemStack(Blocks.field_150338_P);
        ItemStack red = new ItemStack(Blocks.field_150337_Q);
        // The grid holds four stacks in slots 0 to 3, with the flower at metadata 0 in slot 1.
        InventoryCrafting stew = grid(red, new ItemStack(Blocks.field_150328_O, 1, 0), bowl, brown);
        assertTrue(poppy.func_77569_a(stew, null));
        PotionEffect effect = ItemSuspiciousStew.getEffects(poppy.func_77572_b(stew)).get(0);
        assertEquals(MobEffects.field_76439_r, effect.func_188419_a());
        // The poppy rule has to produce effect MobEffects.field_76439_r lasting 100 ticks.
        assertEquals(100, effect.func_76459_b());
        // A blue orchid is another rule's flower.
        assertFalse(poppy.func_77569_a(grid(red, new ItemStack(Blocks.field_150328_O, 1, 1), bowl, brown), null));
    }

    @Test
    public void vanillaRecipesStillAsShippedAreRewritten() {
        // These three registrations recreate recipes under the vanilla names the updater looks
        // for. They are armour dyeing, shulker box colouring, and a 3×2 shape of six bricks making
        // six fences.
        ForgeRegistries.RECIPES.register(new RecipesArmorDyes().setRegistryName(new ResourceLocation("armordye")));
        ForgeRegistries.RECIPES.register(new ShulkerBoxRecipes.ShulkerBoxColoring().setRegistryName(new ResourceLocation("shulkerboxcoloring")));
        Ingredient brick = Ingredient.func_193369_a(new ItemStack(Blocks.field_150385_bj));
        NonNullList<Ingredient> bricks = NonNullList.func_191196_a();
        for (int i = 0; i < 6; i++) bricks.add(brick);
        ForgeRegistries.RECIPES.register(new ShapedRecipes("", 3, 2, bricks, new ItemStack(Blocks.field_150386_bk, 6))
                .setRegistryName(new ResourceLocation("nether_brick_fence")));

        // The updater is called directly with a Register event over the recipe registry, the same
        // way registration would call it.
        FFDVanillaRecipeUpdates.register(new RegistryEvent.Register<>(new ResourceLocation("recipes"), ForgeRegistries.RECIPES));

        // Armour dyeing has to be replaced by the mod's own class.
        assertTrue(ForgeRegistries.RECIPES.getValue(new ResourceLocation("armordye")) instanceof FFDRecipeArmorDyes);
        // The one shulker box colouring becomes a gated recipe a colour.
        assertTrue(ForgeRegistries.RECIPES.getValue(new ResourceLocation("shulkerboxcoloring")) instanceof FFDRecipeLegacyDyeGate);
        // A separate recipe exists for each colour, and red is checked here.
        assertNotNull(ForgeRegistries.RECIPES.getValue(new ResourceLocation("farmers_future_delight", "shulker_box_coloring_red")));
        IRecipe fence = ForgeRegistries.RECIPES.getValue(new ResourceLocation("nether_brick_fence"));
        // The rewritten fence must accept Items.field_151130_bT at ingredient index 1.
        assertTrue(fence.func_192400_c().get(1).apply(new ItemStack(Items.field_151130_bT)));
    }

    @Test
    public void theWorkstationDefaultsUpgradeToNetheriteAndTrimArmour() {
        WorkstationRecipes.Recipe netherite = WorkstationRecipes.get(WorkstationRecipes.Type.SMITHING,
                new ResourceLocation("minecraft", "netherite_sword_smithing"));
        // A worn diamond sword upgrades; the ingot counts by its ore name. (The defaults are made
        // once a game, so the template is taken from the recipe: the host may have started before.)
        List<ItemStack> inputs = Arrays.asList(netherite.getIngredients().get(0).func_193365_a()[0],
                new ItemStack(Items.field_151048_u, 1, 100), new ItemStack(FFDItems.NETHERITE_INGOT));
        // A sword with damage 100 has to match, so wear must not stop the upgrade.
        assertTrue(netherite.matches(inputs));

        ItemStack vex = new ItemStack(FFDArmorTrims.getTemplate(new ResourceLocation("minecraft", "vex")).item);
        // The trim inputs are the template, an armour item and a material. find has to pick a
        // recipe that FFDArmorTrims recognises as a trim.
        List<ItemStack> trim = Arrays.asList(vex, new ItemStack(Items.field_151030_Z), new ItemStack(Items.field_151137_ax));
        WorkstationRecipes.Recipe recipe = WorkstationRecipes.find(WorkstationRecipes.Type.SMITHING, trim);
        assertTrue(FFDArmorTrims.isTrimRecipe(recipe));
        // The assembled armour's trim material id has to be minecraft:redstone.
        assertEquals(new ResourceLocation("minecraft", "redstone"), ArmorTrims.getTrim(recipe.assemble(trim)).material);
    }
}
