/*
 * Both shadows are empty, so they override nothing and calls on TabHost and TabSpec reach the real
 * Android code.
 */
package net.belvenor.beta.wordtwister;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs out of the TabWidget; these let TabHost and its
 * TabSpec run as they are, so the score screen can size its tabs (robolectric.properties applies them).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
