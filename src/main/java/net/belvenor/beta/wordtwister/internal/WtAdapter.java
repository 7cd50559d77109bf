/*
 * A SimpleAdapter with no added behaviour: rows are bound exactly as SimpleAdapter binds the from
 * keys to the to view ids.
 */
package net.belvenor.beta.wordtwister.internal;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Binds each row's image id and texts as from and to say.
 */
public class WtAdapter extends SimpleAdapter {
	public WtAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
