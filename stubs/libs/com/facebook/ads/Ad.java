// Stand-in for Audience Network's Ad (not served by any registry here): what a listener is told
// an event came from.
package com.facebook.ads;

public interface Ad {
}
