// Stand-in for the ad service's SDK, which is not rebuilt here: an ad that the service delivers.
package com.google.ads;

public interface Ad {
}
