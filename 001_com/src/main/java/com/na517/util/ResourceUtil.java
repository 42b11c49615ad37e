/*
 * Resolves resource ids at run time from their type and name in the calling app's package.
 */
package com.na517.util;

import android.content.Context;

/**
 * Looks resources up by name, so the module needs no R class of its own: the id of the resource
 * named name of the given type ("layout", "id", "string", "drawable" ...) in the host package,
 * 0 when there is none.
 */
public class ResourceUtil {

	public static int getResId(Context context, String type, String name) {
		// getIdentifier answers 0 when nothing matches, so callers test for 0.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
