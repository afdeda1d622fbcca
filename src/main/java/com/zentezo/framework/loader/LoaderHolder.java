/*
 * Host resolver tied to one load task, keeping the default no-override behavior.
 */
package com.zentezo.framework.loader;

class LoaderHolder extends HostResolver {

	final UrlLoader.UrlLoadTask owner;

	LoaderHolder(UrlLoader.UrlLoadTask owner) {
		this.owner = owner;
	}
}
