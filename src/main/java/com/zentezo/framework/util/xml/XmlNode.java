package com.zentezo.framework.util.xml;

import java.util.Vector;

/**
 * An element of a parsed document. The document node returned by XmlParser.parse has the root
 * element as its only child.
 */
public class XmlNode {
	String name;
	StringBuilder text = new StringBuilder();
	Vector<XmlNode> children = new Vector<XmlNode>();

	/** The first element with this name below this node, depth first in document order, or null. */
	public XmlNode getChild(String tag) {
		for (XmlNode child : children) {
			if (child.name.equals(tag)) {
				return child;
			}
			XmlNode found = child.getChild(tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public XmlNode getChildAt(int index) {
		return children.get(index);
	}

	/** The element children of this node. */
	public Vector<XmlNode> getChildren() {
		return children;
	}

	public String getName() {
		return name;
	}

	/** The element's own text and CDATA, "" when it has none. */
	public String getText() {
		return text.toString();
	}
}
