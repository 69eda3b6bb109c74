/* Stand-in for the Facebook SDK 3.x SessionLoginBehavior (sign-in service stand-in; see README). */
package com.facebook;

public enum SessionLoginBehavior {
    /**
     * Only SSO_WITH_FALLBACK exists here.
     */
    SSO_WITH_FALLBACK
}
