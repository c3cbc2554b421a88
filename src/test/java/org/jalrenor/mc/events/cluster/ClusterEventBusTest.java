/*
 * Checks that ClusterEventBus fires nothing before a membership is known. Once the node bus
 * delivers a membership, later events go through the client together with that membership.
 */
package org.jalrenor.mc.events.cluster;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import java.util.Set;

import org.jalrenor.mc.clients.internal.InternalClient;
import org.jalrenor.mc.events.node.NodeEventBus;
import org.jalrenor.primitives.Membership;
import org.junit.jupiter.api.Test;

class ClusterEventBusTest {

    @Test
    void firesOnlyOnceMembershipIsKnown() {
        NodeEventBus nodeEventBus = new NodeEventBus();
        InternalClient internalClient = mock(InternalClient.class);
        ClusterEventBus clusterEventBus = new ClusterEventBus(nodeEventBus, () -> internalClient);
        // No membership has been applied yet, so this submit must not reach the client.
        clusterEventBus.submit("early");
        verifyNoInteractions(internalClient);
        Membership membership = new Membership(Set.of());
        nodeEventBus.submit(membership);
        // Submits after the membership is applied
        nodeEventBus.subscribe(String.class, clusterEventBus::submit);
        nodeEventBus.submit("event");
        // timeout polls for up to 5 seconds, because the call is made from the node bus's worker
        // thread.
        verify(internalClient, timeout(5000)).fireClusterEvent(membership, "event");
    }
}
