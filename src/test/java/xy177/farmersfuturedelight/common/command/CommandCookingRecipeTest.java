/*
 * Registers a smoking recipe through WorkstationRecipes and checks that the server's recipe
 * command is CommandCookingRecipe. The command must give and take that recipe for a named online
 * player, returning 1 when something changes and 0 when nothing does. An id that is not a cooking
 * recipe is passed on and returns 0.
 */
package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.registry.FFDCookingRecipeBook;

public class CommandCookingRecipeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recipeGivesAndTakesCookingRecipesAndPassesOtherIdsToTheServersCommand() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Cook"));
        // Adds the player to the server's player list so that the command can find it by the name
        // used in the command text.
        host.server().func_184103_al().func_181057_v().add(player);
        ResourceLocation id = new ResourceLocation("recipe_test:smoked_emerald");
        // Registers the recipe under the recipe_test namespace, with one ingredient and an output
        // of the same vanilla item, so it cannot clash with real recipes.
        WorkstationRecipes.register(WorkstationRecipes.Type.SMOKING, id, Collections.singletonList(Ingredient.func_193367_a(Items.field_151166_bC)),
                new ItemStack(Items.field_151166_bC), 100, 0.1F);
        try {
            // Checks that the command registered under the name recipe is this mod's command, so
            // the runs below go through it.
            assertTrue(host.server().func_71187_D().func_71555_a().get("recipe") instanceof CommandCookingRecipe);
            // host.run returns the command's result, and here 1 means the recipe became known to
            // the player.
            assertEquals(1, host.run("recipe give Cook recipe_test:smoked_emerald"));
            assertTrue(FFDCookingRecipeBook.isKnown(player, WorkstationRecipes.Type.SMOKING, id));
            // Giving it again changes nothing and fails.
            assertEquals(0, host.run("recipe give Cook recipe_test:smoked_emerald"));
            // Taking the recipe returns 1 because the first give left it known.
            assertEquals(1, host.run("recipe take Cook recipe_test:smoked_emerald"));
            assertFalse(FFDCookingRecipeBook.isKnown(player, WorkstationRecipes.Type.SMOKING, id));
            // An id that is no cooking recipe goes to the server's own command, which does not know it.
            assertEquals(0, host.run("recipe give Cook recipe_test:nothing"));
        } finally {
            // Runs even when an assertion fails, so the test recipe is removed from the shared
            // WorkstationRecipes registry before the host stops.
            WorkstationRecipes.remove(WorkstationRecipes.Type.SMOKING, id);
            host.stop();
        }
    }
}
