package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (not served): an ad. No ad ever loads.
 */
public interface Ad {
}
