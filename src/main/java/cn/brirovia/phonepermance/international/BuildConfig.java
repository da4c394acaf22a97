package cn.brirovia.phonepermance.international;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
