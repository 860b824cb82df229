package com.dorberix.easylesson;

public final class BuildConfig {

	public static final boolean DEBUG = true;
}
