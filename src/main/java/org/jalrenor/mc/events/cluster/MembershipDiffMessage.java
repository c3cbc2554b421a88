/*
 * Builds the log text for membership changes: a diff naming the node IDs that joined and that
 * left, and a line listing every current node. Both directions of change come from the same set
 * difference call with its arguments swapped. Node IDs are rendered through getImpl and joined
 * with commas.
 */
package org.jalrenor.mc.events.cluster;

import java.text.MessageFormat;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import org.jalrenor.mc.common.util.CollectionUtils;
import org.jalrenor.primitives.Membership;
import org.jalrenor.primitives.NodeId;

@UtilityClass
class MembershipDiffMessage {

    private final String CURRENT_CLUSTER_MSG = "JFMC current cluster membership: [{0}]";
    private final String NEW_NODES_MSG = "JFMC node(s) [{0}] have joined cluster membership";
    private final String DELETED_NODES_MSG = "JFMC node(s) [{0}] have left cluster membership";

    /**
     * Describe the nodes that joined and left between the current and the new membership
     */
    static String diffMessage(Membership newMembership, Membership currentMembership) {
        StringBuilder builder = new StringBuilder();
        Set<NodeId> newMembers = CollectionUtils.difference(
                newMembership.getNodeIds(),
                currentMembership.getNodeIds());
        // Same call as above with the arguments reversed, giving the opposite direction of change.
        Set<NodeId> deletedMembers = CollectionUtils.difference(
                currentMembership.getNodeIds(),
                newMembership.getNodeIds());
        if (!newMembers.isEmpty()) {
            builder.append(MessageFormat.format(NEW_NODES_MSG, toString(newMembers)));
        }
        if (!deletedMembers.isEmpty()) {
            // Adds a newline only if the join message was already written, so a leave-only diff
            // starts without a blank line.
            breakLine(builder);
            builder.append(MessageFormat.format(DELETED_NODES_MSG, toString(deletedMembers)));
        }
        // Returns an empty string when neither set has members.
        return builder.toString();
    }

    /**
     * Describe the nodes of the given membership
     */
    static String currentClusterMessage(Membership currentMembership) {
        return MessageFormat.format(CURRENT_CLUSTER_MSG, toString(currentMembership.getNodeIds()));
    }

    private void breakLine(StringBuilder builder) {
        if (builder.length() > 0) {
            builder.append("\n");
        }
    }

    /**
     * Format a node IDs set into a string
     */
    private String toString(Set<NodeId> nodeIds) {
        // IDs appear in the set's iteration order with no spaces between them, for example a,b,c.
        return nodeIds.stream()
                .map(NodeId::getImpl)
                .collect(Collectors.joining(","));
    }

}
