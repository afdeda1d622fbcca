package com.zentezo.newspaper.model;

import java.util.Vector;

import org.apache.http.HttpEntity;

/**
 * One request built by DataActionManager: the XML body as text and as an entity, and the headers
 * to add. header is the same vector as headers.
 */
public class HttpRequest {
	public String body;
	public HttpEntity entity;
	public Vector headers = new Vector();
	public Vector header = headers;
	public String requestId;
}
