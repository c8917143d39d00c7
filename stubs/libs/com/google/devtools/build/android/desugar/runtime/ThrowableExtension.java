// Stand-in for the desugar runtime's ThrowableExtension, which the Android build tools add to an app;
// it is not served by any registry here.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
