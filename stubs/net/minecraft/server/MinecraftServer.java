// Stand-in for Minecraft 1.12.2's net.minecraft.server.MinecraftServer: the server that the stand-in host starts, with its
// command manager and its worlds. It sends its console's command output to standard output.
package net.minecraft.server;

import java.io.File;
import java.util.concurrent.Callable;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import net.minecraft.advancements.FunctionManager;
import net.minecraft.command.ICommandManager;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class MinecraftServer implements ICommandSender {
    public WorldServer[] field_71305_c = new WorldServer[0];
    private final File dataDirectory;
    private final ICommandManager commandManager;
    private final PlayerList playerList = new PlayerList();
    private FunctionManager functionManager;
    private boolean running = true;

    public MinecraftServer(File dataDirectory) {
        this.dataDirectory = dataDirectory;
        this.commandManager = new ServerCommandManager(this);
    }

    public ICommandManager func_71187_D() {
        return commandManager;
    }

    /** The functions of the overworld's data/functions folder, read when first asked for. */
    public FunctionManager func_193030_aL() {
        if (functionManager == null) {
            functionManager = new FunctionManager(new File(field_71305_c[0].func_72860_G().func_75765_b(), "data/functions"), this);
        }
        return functionManager;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public ListenableFuture<Object> func_152344_a(Runnable task) {
        task.run();
        return Futures.immediateFuture(null);
    }

    public <V> ListenableFuture<V> func_175586_a(Callable<V> task) {
        try {
            return Futures.immediateFuture(task.call());
        } catch (Exception exception) {
            return Futures.immediateFailedFuture(exception);
        }
    }

    /**
     * Always true here; the game answers true only on the server's own thread, so tasks here run
     * at once from any thread.
     */
    public boolean func_152345_ab() {
        return true;
    }

    /** One server tick: each world ticks, and its entities update, between its start and end world tick events, within the server tick events. */
    public void func_71217_p() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (WorldServer world : field_71305_c) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(net.minecraftforge.fml.relauncher.Side.SERVER, TickEvent.Phase.START, world));
            world.func_72835_b();
            // Then its loaded entities update, as the game's updateEntities does: a rider after its vehicle.
            for (net.minecraft.entity.Entity entity : new java.util.ArrayList<>(world.field_72996_f)) {
                net.minecraft.entity.Entity vehicle = entity.func_184187_bx();
                if (vehicle != null && !vehicle.field_70128_L && vehicle.func_184196_w(entity)) continue;
                if (vehicle != null) entity.func_184210_p();
                if (!entity.field_70128_L) update(entity);
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(net.minecraftforge.fml.relauncher.Side.SERVER, TickEvent.Phase.END, world));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** An entity updates, then its riders, each placed by its vehicle, as the game's updateEntity and updateRidden do. */
    private static void update(net.minecraft.entity.Entity entity) {
        entity.func_70071_h_();
        if (entity.func_184187_bx() != null) entity.func_184187_bx().func_184232_k(entity);
        for (net.minecraft.entity.Entity rider : entity.func_184188_bt()) {
            if (!entity.field_70128_L && !rider.field_70128_L && rider.func_184187_bx() == entity) update(rider);
            else rider.func_184210_p();
        }
    }

    public File func_71209_f(String fileName) {
        return new File(dataDirectory, fileName);
    }

    public boolean func_71262_S() {
        return true;
    }

    public boolean func_71278_l() {
        return running;
    }

    public void func_71263_m() {
        running = false;
    }

    public WorldServer func_71218_a(int dimension) {
        for (WorldServer world : field_71305_c) {
            if (world != null && world.field_73011_w.getDimension() == dimension) return world;
        }
        // An unknown dimension gives the first world here; Forge's server loads that dimension
        // instead.
        return field_71305_c.length > 0 ? field_71305_c[0] : null;
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println(component.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return true;
    }

    @Override
    public World func_130014_f_() {
        return field_71305_c.length > 0 ? field_71305_c[0] : null;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return this;
    }

    /** initialWorldChunkLoad: the stand-in loads no chunks around the spawn. */
    protected void func_71222_d() {
    }

    public boolean func_71200_ad() { return false; }  // serverIsInRunLoop
    public String func_71214_G() { return null; }  // getServerOwner
}
