/*
 * Checks that a subscriber registered for an interface receives only matching events. The Integer
 * is skipped, and the String, being a CharSequence, is the first item delivered.
 */
package org.jalrenor.mc.events.node;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class NodeEventBusTest {

    @Test
    void subscriberGetsOnlyEventsOfItsClass() throws InterruptedException {
        NodeEventBus bus = new NodeEventBus();
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        bus.subscribe(CharSequence.class, received::add);
        bus.submit(1);
        bus.submit("event");
        assertEquals("event", received.poll(5, TimeUnit.SECONDS));
    }
}
