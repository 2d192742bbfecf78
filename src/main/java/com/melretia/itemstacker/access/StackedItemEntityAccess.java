/*
 * Declares a getter and setter for a long real-count value, both prefixed itemstacker$.
 */
package com.melretia.itemstacker.access;

public interface StackedItemEntityAccess {
    long itemstacker$getRealCount();
    void itemstacker$setRealCount(long count);
}
