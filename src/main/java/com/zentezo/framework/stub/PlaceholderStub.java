/*
 * Declares an empty public class with no fields or methods.
 */
package com.zentezo.framework.stub;

public class PlaceholderStub {
}
