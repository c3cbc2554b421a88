// Stand-in for the maker's shared primitives library, which no registry serves.
package org.jalrenor.primitives;

import java.util.Set;

import lombok.Value;

@Value
public class Membership {
    Set<NodeId> nodeIds;
}
