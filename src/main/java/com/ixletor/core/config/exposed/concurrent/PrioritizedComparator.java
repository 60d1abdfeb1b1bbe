package com.ixletor.core.config.exposed.concurrent;

import java.util.Comparator;

/**
 * Integer based priority comparator which only acts on objects that implement the Prioritized interface
 */
public class PrioritizedComparator<T> implements Comparator<T> {

    /**
     * Higher priorities sort first; any pair where either side is not Prioritized compares equal.
     */
    @Override
    public int compare(T lhs, T rhs) {

        int result = 0;

        if (lhs instanceof Prioritized && rhs instanceof Prioritized) {

            Prioritized left = (Prioritized) lhs;
            Prioritized right = (Prioritized) rhs;

            // Operands are swapped to reverse the order: left 5 and right 1 gives -1, so 5 comes
            // first.
            result = Integer.valueOf(right.getPriority())
                    .compareTo(Integer.valueOf(left.getPriority()));

        }

        return result;
    }

}
