/* Stand-in for the StartApp SDK (an ad service, not served here): the base of every ad. */
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
