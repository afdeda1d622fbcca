package com.zentezo.framework.util;

import java.util.LinkedHashSet;
import java.util.Vector;

/** A Vector used as a set: invalidate() drops repeated entries after adds, keeping the first. */
public class VectorSet extends Vector {

	public synchronized void invalidate() {
		LinkedHashSet unique = new LinkedHashSet(this);
		if (unique.size() != size()) {
			clear();
			addAll(unique);
		}
	}
}
