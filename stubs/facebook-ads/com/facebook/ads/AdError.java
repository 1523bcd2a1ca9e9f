// Stand-in for the Audience Network SDK's AdError, which no package registry serves.
package com.facebook.ads;

/**
 * Carries no code or message, unlike the SDK's AdError, which has getErrorCode and
 * getErrorMessage.
 */
public class AdError {
}
