package com.elriza.showchat.config;

/**
 * Navigation state shared between screens.
 */
public class UrlConfig {
    // set by the web page before it sends the user to login
    public static NavTarget navTarget = null;
}
