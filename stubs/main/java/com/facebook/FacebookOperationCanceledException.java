/* Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (sign-in service stand-in; see README). */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
