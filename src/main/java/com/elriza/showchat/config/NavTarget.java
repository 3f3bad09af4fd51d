package com.elriza.showchat.config;

/**
 * Where to go back to once a flow started elsewhere has finished.
 */
public enum NavTarget {
    /**
     * The only value; UrlConfig.navTarget holds it, or null when no return is pending.
     */
    GoToWebChrome
}
