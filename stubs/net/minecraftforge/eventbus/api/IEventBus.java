// Stand-in for Forge's IEventBus (see README).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** Every public method of target annotated with @SubscribeEvent hears the events of its parameter's type. */
    void register(Object target);

    void post(Event event);
}
