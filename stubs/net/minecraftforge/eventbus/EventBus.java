// Stand-in for Forge's event bus (see README): posting an event reaches the listeners of its type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Event>) listener);
    }

    @Override
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
                Class<?> type = method.getParameterTypes()[0];
                listeners.add(event -> {
                    if (type.isInstance(event)) {
                        invoke(method, target, event);
                    }
                });
            }
        }
    }

    @Override
    public void post(Event event) {
        for (Consumer<Event> listener : List.copyOf(listeners)) {
            try {
                listener.accept(event);
            } catch (ClassCastException exception) {
                // A listener added for another event type refuses this one at its own cast, which
                // is thrown right here; a cast failing inside a listener is passed on.
                if (!exception.getStackTrace()[0].getClassName().equals(EventBus.class.getName())) {
                    throw exception;
                }
            }
        }
    }

    private static void invoke(Method method, Object target, Event event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException exception) {
            throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
