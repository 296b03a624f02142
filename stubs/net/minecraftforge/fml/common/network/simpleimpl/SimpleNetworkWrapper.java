// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper: registers messages by
// discriminator; a sent message is encoded as Forge does (discriminator byte, then its payload) and kept, as no network is spoken.
// handle() decodes such a payload and runs the handler registered for the receiving side.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    /** One sent message: its target ("server", "player", "tracking", "around", "all", "dimension"), the target object and the bytes. */
    public static final class Sent {
        public final String target;
        public final Object to;
        public final ByteBuf payload;

        Sent(String target, Object to, ByteBuf payload) {
            this.target = target;
            this.to = to;
            this.payload = payload;
        }
    }

    public final String name;
    public final List<Sent> sent = new ArrayList<>();
    private final Map<Class<?>, Integer> discriminators = new HashMap<>();
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<>();
    private final Map<Side, Map<Integer, IMessageHandler<IMessage, ?>>> handlers = new HashMap<>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        try {
            registerMessage(handler.getDeclaredConstructor().newInstance(), type, discriminator, side);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(IMessageHandler<? super REQ, ? extends REPLY> handler, Class<REQ> type, int discriminator, Side side) {
        Class<?> known = types.get(discriminator);
        if (known != null && known != type) throw new IllegalArgumentException("Discriminator " + discriminator + " is already used by " + known);
        discriminators.put(type, discriminator);
        types.put(discriminator, type);
        handlers.computeIfAbsent(side, s -> new HashMap<>()).put(discriminator, (IMessageHandler<IMessage, ?>) handler);
    }

    private void send(String target, Object to, IMessage message) {
        Integer discriminator = discriminators.get(message.getClass());
        if (discriminator == null) throw new IllegalArgumentException("Undefined discriminator for message type " + message.getClass().getName() + " in channel " + name);
        ByteBuf payload = Unpooled.buffer();
        payload.writeByte(discriminator);
        message.toBytes(payload);
        sent.add(new Sent(target, to, payload));
    }

    public void sendToServer(IMessage message) {
        send("server", null, message);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        send("player", player, message);
    }

    public void sendToAll(IMessage message) {
        send("all", null, message);
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        send("around", point, message);
    }

    public void sendToAllTracking(IMessage message, Entity entity) {
        send("tracking", entity, message);
    }

    public void sendToDimension(IMessage message, int dimension) {
        send("dimension", dimension, message);
    }

    /** Decodes a payload as sent above and runs the handler registered for the context's side. */
    public IMessage handle(ByteBuf payload, MessageContext context) {
        // The byte is read unsigned, so only discriminators 0 to 255 round-trip: one registered as
        // 256 is written as byte 0 and not found here, and -1 comes back as 255; Forge casts
        // discriminators to byte when registering, so both are found there.
        int discriminator = payload.readUnsignedByte();
        IMessageHandler<IMessage, ?> handler = handlers.getOrDefault(context.side, new HashMap<>()).get(discriminator);
        if (handler == null) throw new IllegalStateException("No " + context.side + " handler for discriminator " + discriminator + " in channel " + name);
        try {
            IMessage message = types.get(discriminator).getDeclaredConstructor().newInstance();
            message.fromBytes(payload);
            // Forge sends a non-null reply back to the sender itself; here it is only returned,
            // neither encoded nor added to sent.
            return handler.onMessage(message, context);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
