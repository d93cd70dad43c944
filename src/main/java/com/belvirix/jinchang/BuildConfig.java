package com.belvirix.jinchang;

 public final class BuildConfig {
  	public final static boolean DEBUG = true;
}
