/*
 * Computes a set difference: the elements of first that are absent from second, kept in first's
 * iteration order, without changing either input.
 */
package org.jalrenor.mc.common.util;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.experimental.UtilityClass;

@UtilityClass
public class CollectionUtils {

    public <T> Set<T> difference(Set<T> first, Set<T> second) {
        Set<T> result = new LinkedHashSet<>(first);
        result.removeAll(second);
        return result;
    }
}
