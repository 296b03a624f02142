/*
 * Runs the script-facing workstation API against a running StandInHost. One test adds a
 * stonecutting recipe by its string id, checks that it can be found both by id and by matching its
 * single input, then removes it by type name and id. The other checks that FFDFutureItemBracket
 * turns the tokens futuremc, colon and stonecutter into a stack of the stonecutter item, and
 * yields null for a name it does not serve. Each test starts its own host in a fresh temporary
 * folder and stops it at the end.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;
import crafttweaker.mc1120.item.MCItemStack;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.host.StandInHost;
import stanhebben.zenscript.parser.Token;
import stanhebben.zenscript.util.ZenPosition;

import xy177.farmersfuturedelight.api.WorkstationRecipes;

public class FFDWorkstationScriptTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scriptAddsAndRemovesAWorkstationRecipe() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder());
        ResourceLocation id = new ResourceLocation("script_test:cut_emerald");
        // The type is given as the lowercase string "stonecutting" and the id in its string form,
        // and one ingredient yields an output stack of two. The 1 and 0.0F are passed on as they
        // stand.
        FFDWorkstationScript.addRecipe(id.toString(), "stonecutting",
                new IIngredient[] { new MCItemStack(new ItemStack(Items.field_151166_bC)) },
                new MCItemStack(new ItemStack(Items.field_151045_i, 2)), 1, 0.0F);
        // This looks the recipe up by contents: a list holding just the one input stack must match
        // it, so find is checked as well as get by id.
        WorkstationRecipes.Recipe recipe = WorkstationRecipes.find(WorkstationRecipes.Type.STONECUTTING,
                Collections.singletonList(new ItemStack(Items.field_151166_bC)));
        assertNotNull(WorkstationRecipes.get(WorkstationRecipes.Type.STONECUTTING, id));
        assertNotNull(recipe);

        // Removal takes the same type string and id text used to add the recipe. Once it has run,
        // get by id returns null.
        FFDWorkstationScript.removeRecipe("stonecutting", id.toString());
        assertNull(WorkstationRecipes.get(WorkstationRecipes.Type.STONECUTTING, id));
        host.stop();
    }

    @Test
    public void futureBracketResolvesOnlyServedNames() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder());
        FFDFutureItemBracket bracket = new FFDFutureItemBracket();
        // The bracket receives the name as three tokens. resolve returns an expression, which is
        // instanced at a script position and evaluated to get the stack.
        Object stack = bracket.resolve(null, java.util.Arrays.asList(new Token("futuremc"), new Token(":"), new Token("stonecutter")))
                .instance(new ZenPosition("test.zs", 1)).eval();
        assertEquals("stonecutter", ((ItemStack) ((IItemStack) stack).getInternal()).func_77973_b().getRegistryName().func_110623_a());
        // A name given as a single token, for an item the bracket does not serve, resolves to null
        // instead of an expression.
        assertNull(bracket.resolve(null, Collections.singletonList(new Token("futuremc:dirt"))));
        host.stop();
    }
}
