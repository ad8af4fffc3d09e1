/*
 * Orders SequenceInterface objects by ascending sequence number, so 2 comes before 5.
 */
package com.syvetor.store.wooozvg.utils;

import java.util.Comparator;

public class SequenceComparator implements Comparator<SequenceInterface>
{
    @Override
    public int compare(SequenceInterface o1, SequenceInterface o2) {
        return o1.getSequence() - o2.getSequence();
    }
}
