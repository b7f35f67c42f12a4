package com.caldedex.wufawutian;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
