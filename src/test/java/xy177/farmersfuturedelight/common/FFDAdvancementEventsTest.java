/*
 * Checks both halves of the bastion loot advancement. FFDHeightTransformer must put a call to
 * FFDAdvancementEvents.containerLoot into func_184281_d of TileEntityLockableLoot. That hook must
 * then fire the player_generates_container_loot trigger only for the bastion treasure table. The
 * criterion's conditions come from the mod's own advancement JSON, so the data file and the
 * trigger are tested together. A listener on the player's advancements records each grant instead
 * of awarding it.
 */
package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.advancement.FFDCriterionTrigger;
import xy177.farmersfuturedelight.common.tile.TileEntityBarrel;
import xy177.farmersfuturedelight.core.FFDHeightTransformer;

public class FFDAdvancementEventsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void openingABastionLootContainerFiresTheLootBastionCriterion() throws Exception {
        // The coremod calls the hook at the start of the game's fillWithLoot.
        byte[] bytes = getClass().getResourceAsStream("/net/minecraft/tileentity/TileEntityLockableLoot.class").readAllBytes();
        ClassNode node = new ClassNode();
        // The class bytes from the classpath go through the transformer under the two names passed
        // here. The output is parsed into a tree for inspection.
        new ClassReader(new FFDHeightTransformer().transform("avw", "net.minecraft.tileentity.TileEntityLockableLoot", bytes)).accept(node, 0);
        List<String> calls = new ArrayList<>();
        for (MethodNode method : node.methods) {
            // Only func_184281_d is searched. Each call in it is recorded as owner.name with the
            // owner in slash-separated internal form.
            if (!method.name.equals("func_184281_d")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof MethodInsnNode call) calls.add(call.owner + "." + call.name);
            }
        }
        // Only the presence of the call is checked, not its position within the method.
        assertTrue(calls.contains("xy177/farmersfuturedelight/common/FFDAdvancementEvents.containerLoot"));

        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityPlayerMP player = new EntityPlayerMP(host.server(), host.server().field_71305_c[0], new GameProfile(UUID.randomUUID(), "Alex"));
        JsonObject criterion = new JsonParser().parse(new InputStreamReader(getClass().getResourceAsStream(
            "/assets/farmers_future_delight/advancements/nether/loot_bastion.json"), StandardCharsets.UTF_8)).getAsJsonObject()
            .getAsJsonObject("criteria").getAsJsonObject("loot_bastion_treasure");
        // The JSON's trigger id must be the mod's own, which ties the data file to
        // PLAYER_GENERATES_CONTAINER_LOOT.
        assertEquals("farmers_future_delight:player_generates_container_loot", criterion.get("trigger").getAsString());
        List<String> granted = new ArrayList<>();
        // The listener holds an instance the trigger builds from the JSON's conditions, with null
        // for the advancement, under the criterion name. Its grant method is overridden to record
        // that name.
        FFDAdvancements.PLAYER_GENERATES_CONTAINER_LOOT.func_192165_a(player.func_192039_O(), new ICriterionTrigger.Listener<FFDCriterionTrigger.Instance>(
                FFDAdvancements.PLAYER_GENERATES_CONTAINER_LOOT.func_192166_a(criterion.getAsJsonObject("conditions"), null), null, "loot_bastion_treasure") {
            @Override
            public void func_192159_a(PlayerAdvancements advancements) {
                granted.add("loot_bastion_treasure");
            }
        });

        TileEntityBarrel barrel = new TileEntityBarrel();
        // The barrel is given a bastion table name that is not the treasure table, with 0L.
        // Passing it to the hook must grant nothing.
        barrel.func_189404_a(new ResourceLocation("farmers_future_delight", "chests/bastion_other"), 0L);
        FFDAdvancementEvents.containerLoot(barrel, player);
        assertTrue(granted.isEmpty());
        // Switching the same barrel to the treasure table and calling the hook again must grant
        // exactly once.
        barrel.func_189404_a(new ResourceLocation("farmers_future_delight", "chests/bastion_treasure"), 0L);
        FFDAdvancementEvents.containerLoot(barrel, player);
        assertEquals(1, granted.size());
        FFDAdvancements.PLAYER_GENERATES_CONTAINER_LOOT.func_192167_a(player.func_192039_O());
        host.stop();
    }
}
