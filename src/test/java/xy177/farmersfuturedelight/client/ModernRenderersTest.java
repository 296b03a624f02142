/*
 * Posts a pre-render living event for thirteen baby mobs and four adults and expects every post to
 * be cancelled. Cancelling is how the mod shows it drew the entity with its own renderer. The
 * renderer carried by the event is a plain biped renderer on the client's render manager, since
 * only the entity and the cancellation matter. The first draw of each kind is where the mod builds
 * that kind's renderer, so each build runs once.
 */
package xy177.farmersfuturedelight.client;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderBiped;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.monster.EntityPolarBear;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityDonkey;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.EntityLlama;
import net.minecraft.entity.passive.EntityMule;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntityRabbit;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.host.StandInHost;

public class ModernRenderersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFirstDrawOfEachModernModelBuildsItsRenderer() throws Exception {
        StandInHost host = StandInHost.startClient(folder.newFolder("game"));
        World world = host.server().field_71305_c[0];
        // A baby of each kind the modern baby models name, then an adult rabbit, a horse, a donkey and a mule.
        List<EntityLiving> entities = new ArrayList<>(Arrays.asList(new EntityCow(world), new EntitySheep(world),
                new EntityPig(world), new EntityWolf(world), new EntityOcelot(world), new EntityChicken(world),
                new EntityRabbit(world), new EntityPolarBear(world), new EntityHorse(world), new EntityDonkey(world),
                new EntityLlama(world), new EntityZombie(world), new EntityPigZombie(world)));
        // Ageable entries get an age of -24000. Every other entry is cast to EntityZombie, which
        // holds only for the zombie and the pig zombie, a zombie subclass. Any other non-ageable
        // kind added to the list would throw here.
        for (EntityLiving baby : entities) {
            if (baby instanceof EntityAgeable) ((EntityAgeable) baby).func_70873_a(-24000);
            else ((EntityZombie) baby).func_82227_f(true);
        }
        // The four adults are new instances added after the baby loop, so they keep their default
        // age. All seventeen are then posted.
        entities.addAll(Arrays.asList(new EntityRabbit(world), new EntityHorse(world), new EntityDonkey(world), new EntityMule(world)));
        for (EntityLiving entity : entities) {
            // A renderer of the game posts the event before it draws; the mod builds its own renderer, draws with it and cancels the event.
            RenderLivingEvent.Pre<EntityLiving> event = new RenderLivingEvent.Pre<>(entity,
                    new RenderBiped<>(Minecraft.func_71410_x().func_175598_ae(), new ModelBiped(), 0.5F), 1.0F, 0.0D, 0.0D, 0.0D);
            // post returns true only when a handler cancelled the event. The simple class name is
            // the message, so a failure names the kind.
            assertTrue(entity.getClass().getSimpleName(), MinecraftForge.EVENT_BUS.post(event));
        }
        host.stop();
    }
}
