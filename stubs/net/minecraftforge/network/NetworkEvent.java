// Stand-in for Forge's NetworkEvent (see README). Client and server share one thread here: messages
// in flight and queued work wait in TASKS until the host runs them between a player's actions.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static final Queue<Runnable> TASKS = new ArrayDeque<>();

    /** Runs every waiting task, and those they queue in turn, in order. */
    public static void runTasks() {
        for (Runnable task = TASKS.poll(); task != null; task = TASKS.poll()) {
            task.run();
        }
    }

    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public void enqueueWork(Runnable work) {
            TASKS.add(work);
        }

        /** The player who sent the message; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
