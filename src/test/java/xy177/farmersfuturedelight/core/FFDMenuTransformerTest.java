/*
 * Feeds classes built by FFDCreativeInventoryTransformerTest's make to FFDMenuTransformer, loads
 * each result with that class's load and compares the hooks each patched method gets with an
 * expected list. The first test covers menu screens, the list, world creation, the launch method
 * and the respawn handler on the client side, and checks that other classes, or any class on the
 * server side, come back as the same array. The second runs a patched launch method against a test
 * server and font renderer, sharing state through the static server field and a flag, to record
 * frames drawn while the server starts.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static xy177.farmersfuturedelight.core.FFDCreativeInventoryTransformerTest.hooks;
import static xy177.farmersfuturedelight.core.FFDCreativeInventoryTransformerTest.load;
import static xy177.farmersfuturedelight.core.FFDCreativeInventoryTransformerTest.make;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiCreateWorld;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.host.StandInHost;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.core.FFDCreativeInventoryTransformerTest.Method;

/** The menu screens, list, world creation and respawn handling, each a made-up class holding the game method the patch looks for. */
public class FFDMenuTransformerTest {
    /**
     * Internal name prefix of the GUI package; its dotted form names classes in the pass-through
     * checks below.
     */
    private static final String GUI = "net/minecraft/client/gui/";
    /**
     * Descriptor of the draw methods, taking two ints and a float.
     */
    private static final String DRAW = "(IIF)V";
    /** A screen drawing its title: drawCenteredString(fontRenderer, text, x, y, colour) on itself. */
    private static final Consumer<MethodVisitor> TITLE = code -> {
        code.visitVarInsn(Opcodes.ALOAD, 0);
        code.visitInsn(Opcodes.ACONST_NULL);
        code.visitInsn(Opcodes.ACONST_NULL);
        // Three int zeros for x, y and colour, after this, a null font renderer and a null string.
        for (int i = 0; i < 3; i++) code.visitInsn(Opcodes.ICONST_0);
        code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, GUI + "Gui", "func_73732_a", "(L" + GUI + "FontRenderer;Ljava/lang/String;III)V", false);
    };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /** The integrated server the made-up client waits for. */
    public static IntegratedServer server;

    /**
     * Runs the menu transformer with the internal and the dotted name, then loads the result
     * before returning it.
     */
    private static byte[] run(String name, byte[] bytes) throws Exception {
        byte[] patched = new FFDMenuTransformer().transform(name, name.replace('/', '.'), bytes);
        load(name, patched);
        return patched;
    }

    @Test
    public void menuScreensAskTheirHooksFirst() throws Exception {
        // The transformer patches only on the client side; the end of this test shows a server
        // side leaves classes unchanged.
        FMLCommonHandler.instance().setSide(Side.CLIENT);
        String tessellator = "net/minecraft/client/renderer/Tessellator";
        Consumer<MethodVisitor> overlay = code -> {
            code.visitVarInsn(Opcodes.ALOAD, 0);
            for (int i = 0; i < 4; i++) code.visitInsn(Opcodes.ICONST_0);
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, GUI + "GuiSlot", "func_148136_c", "(IIII)V", false);
        }, draw = code -> {
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, tessellator, "func_78381_a", "()V", false);
        };
        // Of the list's draws, the two fades after the second overlay become listFade.
        byte[] patched = run(GUI + "GuiSlot", make(GUI + "GuiSlot", "java/lang/Object", new Method("func_148128_a", DRAW, code -> {
            overlay.accept(code);
            draw.accept(code);
            overlay.accept(code);
            for (int i = 0; i < 3; i++) draw.accept(code);
        }), new Method("func_148136_c", "(IIII)V"), new Method("drawContainerBackground", "(L" + tessellator + ";)V")));
        // Worked: the body has four draws, one between the overlays and three after the second,
        // and only two of them get listFade.
        assertEquals(List.of("FFDModernMenus.listFade", "FFDModernMenus.listFade"), hooks(patched, "func_148128_a"));
        assertEquals(List.of("FFDModernMenus.listOverlay"), hooks(patched, "func_148136_c"));
        assertEquals(List.of("FFDModernMenus.listBackground"), hooks(patched, "drawContainerBackground"));

        patched = run(GUI + "GuiScreen", make(GUI + "GuiScreen", "java/lang/Object", new Method("func_146270_b", "(I)V"),
                new Method("func_146278_c", "(I)V"), new Method("func_73863_a", DRAW, TITLE)));
        assertEquals(List.of("FFDModernMenus.background"), hooks(patched, "func_146270_b"));
        assertEquals(List.of("FFDModernMenus.background"), hooks(patched, "func_146278_c"));
        assertEquals(List.of("FFDModernMenus.drawTitle"), hooks(patched, "func_73863_a"));

        patched = run(GUI + "GuiMainMenu", make(GUI + "GuiMainMenu", GUI + "GuiScreen", new Method("func_73971_c", DRAW)));
        assertEquals(List.of("FFDModernMenus.titleBackground"), hooks(patched, "func_73971_c"));

        // The create-world screen draws through its own hook instead of having its title redrawn.
        String settings = "Lnet/minecraft/world/WorldSettings;";
        patched = run(GUI + "GuiCreateWorld", make(GUI + "GuiCreateWorld", GUI + "GuiScreen",
                new Method("func_146318_a", "(Lnet/minecraft/world/storage/WorldInfo;)V"), new Method("func_73863_a", DRAW, TITLE),
                new Method("func_146284_a", "(L" + GUI + "GuiButton;)V", code -> {
                    for (int i = 0; i < 4; i++) code.visitInsn(Opcodes.ACONST_NULL);
                    code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/Minecraft", "func_71371_a", "(Ljava/lang/String;Ljava/lang/String;" + settings + ")V", false);
                })));
        assertEquals(List.of("FFDWorldCreation.recreate"), hooks(patched, "func_146318_a"));
        // The same TITLE body as in GuiScreen, but here the hook is FFDWorldCreation.draw and not
        // drawTitle.
        assertEquals(List.of("FFDWorldCreation.draw"), hooks(patched, "func_73863_a"));
        assertEquals(List.of("FFDWorldCreation.launch"), hooks(patched, "func_146284_a"));

        patched = run(GUI + "GuiWinGame", make(GUI + "GuiWinGame", GUI + "GuiScreen", new Method("func_146575_b", DRAW),
                new Method("func_73863_a", DRAW, code -> {
                    TITLE.accept(code);
                    code.visitInsn(Opcodes.ACONST_NULL);
                    code.visitInsn(Opcodes.ACONST_NULL);
                    // A title draw and then a texture bind; only one vignette hook results.
                    code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/renderer/texture/TextureManager", "func_110577_a", "(Lnet/minecraft/util/ResourceLocation;)V", false);
                })));
        assertEquals(List.of("FFDMenuTransitions.credits"), hooks(patched, "func_146575_b"));
        assertEquals(List.of("FFDMenuTransitions.vignette"), hooks(patched, "func_73863_a"));

        String client = "net/minecraft/client/Minecraft";
        patched = run(client, make(client, "java/lang/Object", new Method("func_71371_a", "(Ljava/lang/String;Ljava/lang/String;" + settings + ")V", code -> {
            // The launch body constructs a WorldInfo from locals 3 and 2, and the patch adds
            // prepare there.
            code.visitTypeInsn(Opcodes.NEW, "net/minecraft/world/storage/WorldInfo");
            code.visitInsn(Opcodes.DUP);
            code.visitVarInsn(Opcodes.ALOAD, 3);
            code.visitVarInsn(Opcodes.ALOAD, 2);
            code.visitMethodInsn(Opcodes.INVOKESPECIAL, "net/minecraft/world/storage/WorldInfo", "<init>", "(" + settings + "Ljava/lang/String;)V", false);
            code.visitInsn(Opcodes.POP);
        })));
        assertEquals(List.of("FFDWorldCreation.prepare"), hooks(patched, "func_71371_a"));

        String handler = "net/minecraft/client/network/NetHandlerPlayClient";
        patched = run(handler, make(handler, "java/lang/Object", new Method("func_147280_a", "(Lnet/minecraft/network/play/server/SPacketRespawn;)V", code -> {
            for (int i = 0; i < 3; i++) code.visitInsn(Opcodes.ACONST_NULL);
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "net/minecraft/network/PacketThreadUtil", "func_180031_a",
                    "(Lnet/minecraft/network/Packet;Lnet/minecraft/network/INetHandler;Lnet/minecraft/util/IThreadListener;)V", false);
        })));
        assertEquals(List.of("FFDMenuTransitions.changeDimension"), hooks(patched, "func_147280_a"));

        // Inventory screens, other classes and a dedicated server's classes come back as they were.
        byte[] inventory = make(GUI + "inventory/GuiInventory", "java/lang/Object", new Method("func_73863_a", DRAW, TITLE));
        // assertSame needs the very input array back, so nothing was rewritten; the first argument
        // is "x" each time, so the dotted second name is what selects the class.
        assertSame(inventory, new FFDMenuTransformer().transform("x", GUI.replace('/', '.') + "inventory.GuiInventory", inventory));
        byte[] world = make("net/minecraft/world/World", "java/lang/Object", new Method("func_73863_a", DRAW, TITLE));
        assertSame(world, new FFDMenuTransformer().transform("x", "net.minecraft.world.World", world));
        // With the server side set, even a GUI class such as GuiOptions passes through unchanged.
        FMLCommonHandler.instance().setSide(Side.SERVER);
        byte[] screen = make(GUI + "GuiOptions", "java/lang/Object", new Method("func_73863_a", DRAW, TITLE));
        assertSame(screen, new FFDMenuTransformer().transform("x", GUI.replace('/', '.') + "GuiOptions", screen));
    }

    @Test
    public void theWorldStartScreenKeepsDrawingWhileTheServerStarts() throws Exception {
        FMLCommonHandler.instance().setSide(Side.CLIENT);
        String client = "net/minecraft/client/Minecraft", integrated = "net/minecraft/server/integrated/IntegratedServer";
        // while (!server.serverIsInRunLoop()) Thread.sleep(200L);
        byte[] patched = run(client, make(client, "java/lang/Object", new Method("func_71371_a", "(Ljava/lang/String;Ljava/lang/String;Lnet/minecraft/world/WorldSettings;)V", code -> {
            Label loop = new Label(), running = new Label();
            code.visitLabel(loop);
            code.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
            // The built class reads this test's static server field, so when it runs below it
            // polls the instance set in this test.
            code.visitFieldInsn(Opcodes.GETSTATIC, "xy177/farmersfuturedelight/core/FFDMenuTransformerTest", "server", "L" + integrated + ";");
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, integrated, "func_71200_ad", "()Z", false);
            code.visitJumpInsn(Opcodes.IFNE, running);
            code.visitLdcInsn(200L);
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/Thread", "sleep", "(J)V", false);
            code.visitJumpInsn(Opcodes.GOTO, loop);
            code.visitLabel(running);
            code.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
        })));
        // The polling loop gains renderWhileWaiting and then finish.
        assertEquals(List.of("FFDLoadingScreens.renderWhileWaiting", "FFDLoadingScreens.finish"), hooks(patched, "func_71371_a"));

        // The create world button puts the modern renderer in; the server runs from its second check.
        StandInHost host = StandInHost.startClient(folder.newFolder("game"));
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.ActionPerformedEvent.Pre(new GuiCreateWorld(), new GuiButton(0, 0, 0, "Create"), new ArrayList<>()));
        List<Boolean> frames = new ArrayList<>();
        // A one-element array so the anonymous server and font renderer can share a flag that one
        // writes and the other reads.
        boolean[] up = {false};
        server = new IntegratedServer(null) {
            private int checks;

            @Override
            public boolean func_71200_ad() {
                // Worked: the first check sees checks at 0 and returns false, each later one
                // returns true, and every result is stored in the shared flag.
                return up[0] = checks++ > 0;
            }
        };
        // Each text draw through func_175063_a records whether the server had last reported
        // running when that frame was drawn.
        Minecraft.func_71410_x().field_71466_p = new FontRenderer() {
            @Override
            public int func_175063_a(String text, float x, float y, int colour) {
                frames.add(up[0]);
                return 0;
            }
        };
        Object game = load(client, patched).getConstructor().newInstance();
        // Null strings and settings, since the built body uses none of its arguments.
        game.getClass().getMethod("func_71371_a", String.class, String.class, net.minecraft.world.WorldSettings.class).invoke(game, null, null, null);
        // Frames every 16 ms through the 200 ms wait, and the last once the server runs.
        assertTrue(frames.toString(), frames.lastIndexOf(false) >= 2 && frames.get(frames.size() - 1));
        host.stop();
    }
}
