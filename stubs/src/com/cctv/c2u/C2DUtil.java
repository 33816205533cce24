// Stand-in for the push SDK's C2DUtil (no registry serves it).
package com.cctv.c2u;

import android.content.Context;

/**
 * Helpers of the push service.
 */
public class C2DUtil {

	/** The id the push service knows an app by: here, its package name. */
	public static String getApplicationId(Context context, String packageName) {
		return packageName;
	}
}
