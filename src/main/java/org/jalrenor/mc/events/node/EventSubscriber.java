/*
 * Callback that NodeEventBus invokes on its worker thread for each event of the subscribed class.
 */
package org.jalrenor.mc.events.node;

public interface EventSubscriber<E> {

    void onEvent(E event);
}
