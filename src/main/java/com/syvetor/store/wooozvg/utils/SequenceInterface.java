/*
 * Exposes a readable and writable integer sequence that SequenceComparator sorts by.
 */
package com.syvetor.store.wooozvg.utils;

public interface SequenceInterface
{
    int getSequence ();

    void setSequence (int sequence);
}
