// Stand-in for the AdColony video ad SDK: an ad that shows nothing.
package com.jirbo.adcolony;

public class AdColonyAd {
}
