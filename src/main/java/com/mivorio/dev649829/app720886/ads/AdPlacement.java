/*
 * Ad slots on a screen; AdManager.loadBanner passes name() to the network.
 */
package com.mivorio.dev649829.app720886.ads;

/** Where on a screen an ad is placed. */
public enum AdPlacement {
    CONTENT
}
