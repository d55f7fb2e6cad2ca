package com.admogo;

/**
 * Stand-in for the AdMogo ad SDK, which no package registry serves. It shows no ads: clear() only
 * drops the ads that this process holds, of which a stand-in has none.
 */
public class AdMogoManager {
	public static void clear() {
	}
}
