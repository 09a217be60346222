/*
 * Stand-in for the MoPub ad SDK, which no package registry serves. It has no ads to serve: every
 * load reports NO_FILL to its listener.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode
{
	/**
	 * Only NO_FILL exists here, unlike the MoPub SDK's enum, which has many more error codes.
	 */
	NO_FILL
}
