/*
 * Calls Parse.destroy and, when that throws NullPointerException, resets ParseCorePlugins and
 * ParsePlugins itself, so the next test can initialise Parse from scratch.
 */
package com.parse;

/** Lets each test's App initialise Parse again: Parse keeps its state in statics. */
public final class ParseTestAccess {
    private ParseTestAccess() {}

    public static void destroy() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // the command cache of a sandbox without a connectivity notifier fails to close; reset the rest
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
