package com.facebook;

/** Stand-in for Facebook's SDK (a sign-in and share service): its error. */
public class FacebookException extends RuntimeException {
}
