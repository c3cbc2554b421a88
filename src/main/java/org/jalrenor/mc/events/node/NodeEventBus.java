/*
 * Dispatches events within one node. subscribe registers a callback per event class, and submit
 * queues the event onto a worker thread that hands it to the callbacks whose class matches.
 */
package org.jalrenor.mc.events.node;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.stereotype.Component;

/**
 * Hands each event, in the order submitted, to the subscribers of every class it is an instance of
 */
@Component
public class NodeEventBus {

    /**
     * A single thread keeps delivery in submission order, which also means a slow subscriber holds
     * up every later event.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<Class<?>, List<EventSubscriber<?>>> subscribers = new ConcurrentHashMap<>();

    public <E> void subscribe(Class<E> eventClass, EventSubscriber<E> subscriber) {
        // Copy-on-write lists let subscribe add callbacks while the worker is iterating over them.
        subscribers.computeIfAbsent(eventClass, c -> new CopyOnWriteArrayList<>()).add(subscriber);
    }

    @SuppressWarnings("unchecked")
    public void submit(Object event) {
        executor.execute(() -> subscribers.forEach((eventClass, classSubscribers) -> {
            // isInstance also matches superclasses and interfaces, so a String reaches
            // CharSequence subscribers.
            if (eventClass.isInstance(event)) {
                classSubscribers.forEach(s -> ((EventSubscriber<Object>) s).onEvent(event));
            }
        }));
    }
}
