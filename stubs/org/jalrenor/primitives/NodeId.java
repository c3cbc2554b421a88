// Stand-in for the maker's shared primitives library, which no registry serves.
package org.jalrenor.primitives;

import lombok.Value;

/**
 * A node's id: its base URL, e.g. http://localhost:8081
 */
@Value
public class NodeId {
    String impl;
}
