// Stand-in for Forge's SimpleChannel (see README): each message is written (its id, then its
// encoder) and read back (id, decoder) before its handler runs on the other side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Message id " + id + " is already registered on " + name);
        }
        Message<M> message = new Message<>(id, encoder, decoder, handler, direction);
        byId.put(id, message);
        byType.put(type, message);
    }

    public <M> void sendToServer(M message) {
        transmit(message, NetworkDirection.PLAY_TO_SERVER, Minecraft.m_91087_().player);
    }

    /** Only the player whose client runs here has a connection to receive the message. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.target() == Minecraft.m_91087_().player) {
            transmit(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    public ResourceLocation name() {
        return name;
    }

    /** The registered message types by id, in id order. */
    public Map<Integer, Class<?>> registeredTypes() {
        Map<Integer, Class<?>> types = new TreeMap<>();
        byType.forEach((type, message) -> types.put(message.id(), type));
        return types;
    }

    @SuppressWarnings("unchecked")
    private void transmit(Object message, NetworkDirection direction, ServerPlayer sender) {
        Message<Object> registered = (Message<Object>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(registered.id());
        registered.encoder().accept(message, buf);
        // Delivery waits in the shared task queue until the host runs it, on the same thread as
        // the sender. Forge instead sends the bytes over the connection, and the other side
        // decodes them and calls the handler on its network thread.
        NetworkEvent.TASKS.add(() -> receive(buf, direction, sender));
    }

    @SuppressWarnings("unchecked")
    private void receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        Message<Object> registered = (Message<Object>) byId.get(buf.m_130242_());
        if (registered.direction().isPresent() && registered.direction().get() != direction) {
            throw new IllegalStateException("Message id " + registered.id() + " may not travel " + direction);
        }
        Object message = registered.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registered.handler().accept(message, () -> context);
    }

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }
}
