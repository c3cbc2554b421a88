/*
 * Pins the text that MembershipDiffMessage produces when it compares a new membership with the
 * current one, and the summary it gives of the current membership.
 */
package org.jalrenor.mc.events.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.stream.Collectors;

import org.jalrenor.primitives.Membership;
import org.jalrenor.primitives.NodeId;
import org.junit.jupiter.api.Test;

class MembershipDiffMessageTest {

    private static Membership membership(String... nodeIds) {
        // LinkedHashSet keeps the given order, which the node lists in the expected strings rely
        // on.
        return new Membership(Arrays.stream(nodeIds).map(NodeId::new).collect(Collectors.toCollection(LinkedHashSet::new)));
    }

    @Test
    void describesJoinedAndLeftNodes() {
        Membership current = membership("a", "b");
        // The first argument is the new membership. b is missing from it, so b is reported as
        // having left.
        assertEquals("JFMC node(s) [b] have left cluster membership",
                MembershipDiffMessage.diffMessage(membership("a"), current));
        // When nodes both join and leave, the joined line comes first, the two lines are separated
        // by a newline, and ids are joined by commas without spaces.
        assertEquals("JFMC node(s) [c,d] have joined cluster membership\nJFMC node(s) [a] have left cluster membership",
                MembershipDiffMessage.diffMessage(membership("b", "c", "d"), current));
        // Identical memberships give an empty string.
        assertEquals("", MembershipDiffMessage.diffMessage(membership("a", "b"), current));
        assertEquals("JFMC current cluster membership: [a,b]", MembershipDiffMessage.currentClusterMessage(current));
    }
}
