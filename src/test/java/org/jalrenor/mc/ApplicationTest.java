/*
 * Starts the full application on port 18081 and checks, end to end, the inbound event endpoint and
 * the fan-out to cluster nodes. Each test subscribes a queue to TestEvent on the node bus and
 * reads from it with a timeout, so a missing event shows up as null rather than a hang.
 */
package org.jalrenor.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jalrenor.mc.events.TestEvent;
import org.jalrenor.mc.events.cluster.ClusterEventBus;
import org.jalrenor.mc.events.node.NodeEventBus;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * The fixed port lets the propagation test's posts, sent to the configured node URLs, come back to
 * this server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18081")
class ApplicationTest {

    @Autowired
    private NodeEventBus nodeEventBus;
    @Autowired
    private ClusterEventBus clusterEventBus;
    @Autowired
    private TestRestTemplate rest;
    private final BlockingQueue<TestEvent> received = new LinkedBlockingQueue<>();

    @BeforeEach
    void subscribe() {
        // Runs before each test. The context is shared, so queues subscribed by earlier tests stay
        // subscribed as well.
        nodeEventBus.subscribe(TestEvent.class, received::add);
    }

    private int post(TestRestTemplate client, String eventClass, String body) {
        return client.postForEntity("/internal/v1/events/" + eventClass, body, Void.class).getStatusCode().value();
    }

    private TestEvent next() throws InterruptedException {
        return received.poll(5, TimeUnit.SECONDS);
    }

    @Test
    void receivesEventsFromServiceAdminsOnly() throws InterruptedException {
        TestRestTemplate admin = rest.withBasicAuth("admin", "admin");
        assertEquals(202, post(admin, "TestEvent", "{\"text\":\"hi\"}"));
        assertEquals(new TestEvent("hi"), next());
        // A null body still gets 202 and delivers an event with no fields set, which equals new
        // TestEvent().
        assertEquals(202, post(admin, "TestEvent", null));
        assertEquals(new TestEvent(), next());
        // The unauthenticated template gets 403 from AuthorizationService, not 401, because the
        // filter chain permits every request.
        assertEquals(403, post(rest, "TestEvent", "{}"));
        // An unknown event class name is rejected with 400, and so is malformed JSON on the next
        // line.
        assertEquals(400, post(admin, "Unknown", "{}"));
        assertEquals(400, post(admin, "TestEvent", "{"));
    }

    @Test
    void propagatesEventsToTheClusterNodes() throws InterruptedException {
        // Once this arrives, the membership published at start is applied
        nodeEventBus.submit(new TestEvent("ready"));
        assertEquals(new TestEvent("ready"), next());
        // The event goes out over HTTP to the node URLs and comes back through the endpoint into
        // the node bus, where the queue receives it.
        clusterEventBus.submit(new TestEvent("hi"));
        assertEquals(new TestEvent("hi"), next());
    }
}
