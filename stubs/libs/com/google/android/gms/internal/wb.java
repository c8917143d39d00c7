// Stand-in for the Play services internal interface `wb` (not served by any registry here): the one
// method that abr, abs and ze implement.
package com.google.android.gms.internal;

interface wb {
    void a(byte[] input, byte[] output);
}
