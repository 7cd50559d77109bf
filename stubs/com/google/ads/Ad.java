// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: an ad, as its listener sees it.
package com.google.ads;

public interface Ad {
}
