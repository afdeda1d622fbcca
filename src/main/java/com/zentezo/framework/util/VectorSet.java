package com.zentezo.framework.util;

import java.util.Vector;

/**
 * A Vector of list entries; invalidate() tells that its contents changed (nothing listens yet).
 */
public class VectorSet extends Vector {
    public void invalidate() {
    }
}
