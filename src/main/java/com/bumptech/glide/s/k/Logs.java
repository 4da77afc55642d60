/*
 * Five log overloads take a message and up to three arguments but have empty bodies, so a call
 * only evaluates its arguments; truncate cuts a tag over 127 characters to its first 126.
 */
package com.bumptech.glide.s.k;

/** Logging helpers whose calls do nothing. */
public final class Logs {
  private Logs() {}

  private static final int MAX_TAG_LENGTH = 127;
  private static final boolean DEBUG = false;
  
    private static String truncate(String tag) {
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH - 1) : tag;
    }

  public static void log() {
    }

  public static void log(String msg) {
    }

  public static void log(String msg, Object a) {
    }

  public static void log(String msg, Object a, Object b) {
    }

  public static void log(String msg, Object a, Object b, Object c) {
    }
}
