/* Stand-in for the Facebook SDK 3.x HttpMethod (sign-in service stand-in; see README). */
package com.facebook;

public enum HttpMethod {
    /**
     * Unlike the SDK, no DELETE.
     */
    GET, POST
}
