package com.jalvario.payparking.events;

/**
 * Posted when the user leaves the 3-D Secure page by back press before any result.
 */
public final class Leave3DS {
}
