/*
 * Stand-in for the ad SDK that the app was built with: it shows no ads, so there is no
 * recommendation entry (b()) and no exit ad (i()).
 */
package android.akimi;

import android.app.Activity;
import android.content.Context;

public class m {
	private static final m INSTANCE = new m();

	public static m a(Context context) {
		return INSTANCE;
	}

	/** Whether recommendations can be shown: never, without the ad service. */
	public boolean b() {
		return false;
	}

	/** Whether an ad is shown on exit: never, without the ad service. */
	public boolean i() {
		return false;
	}

	/** Shows the exit ad: there is none. */
	public void a(Activity activity) {
	}

	/** Opens the recommendations: there are none. */
	public static void b(Activity activity) {
	}
}
