// Stand-in for the Audience Network SDK's Ad, which no package registry serves: only what the
// app uses.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which has destroy and getPlacementId.
 */
public interface Ad {
}
