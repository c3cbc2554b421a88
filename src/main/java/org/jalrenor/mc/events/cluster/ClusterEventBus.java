/*
 * Forwards events to the rest of the cluster through an internal client, using the latest
 * membership learned from the node event bus. The constructor subscribes to Membership events,
 * which reach updateMembership. Submit reads that shared field under the same monitor and drops
 * events until the first membership has arrived. Changes are logged with a join/leave diff built
 * by MembershipDiffMessage.
 */
package org.jalrenor.mc.events.cluster;

import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.clients.LocalJpdClientProvider;
import org.jalrenor.mc.clients.internal.InternalClient;
import org.jalrenor.mc.events.node.EventSubscriber;
import org.jalrenor.mc.events.node.NodeEventBus;
import org.jalrenor.primitives.Membership;

/**
 * Responsible for propagating events to the cluster
 */
@Slf4j
public class ClusterEventBus {

    private final Supplier<InternalClient> internalClientSupplier;
    /**
     * Null until the first Membership event arrives, and read and written only under this object's
     * monitor.
     */
    private Membership membership;

    public ClusterEventBus(NodeEventBus nodeEventBus, LocalJpdClientProvider localJpdClientProvider) {
        // The supplier looks up the local client on every submit rather than once at construction.
        this(nodeEventBus, () -> localJpdClientProvider.getLocal().internal());
    }

    ClusterEventBus(NodeEventBus nodeEventBus, Supplier<InternalClient> internalClientSupplier) {
        this.internalClientSupplier = internalClientSupplier;
        this.membership = null;
        nodeEventBus.subscribe(Membership.class, new EventSubscriber<>() {
            @Override
            public void onEvent(Membership membership) {
                updateMembership(membership);
            }
        });
    }

    public synchronized <E> void submit(E clusterEvent) {
        // obtain the internal client, then skip if membership was never updated:
        final InternalClient internalClient = internalClientSupplier.get();
        if (this.membership == null) {
            return;
        }
        internalClient.fireClusterEvent(this.membership, clusterEvent);
    }

    private synchronized void updateMembership(Membership newMembership) {
        // The first update always logs, because equals(null) returns false under the equals
        // contract.
        if (!newMembership.equals(membership)) {
            logMembershipUpdate(newMembership);
        }
        // Assigned even when equal, so the most recent instance is the one kept.
        membership = newMembership;
    }

    private void logMembershipUpdate(Membership newMembership) {
        log.info("Membership updated");
        // No diff on the first update, because there is no previous membership to compare against.
        if (membership != null) {
            log.info(MembershipDiffMessage.diffMessage(newMembership, membership));
        }
        log.info(MembershipDiffMessage.currentClusterMessage(newMembership));
    }
}
