/*
 * Stand-in for the ad SDK's recommendation counter: without the ad service there are none.
 */
package android.akimi;

public class ca {
	public static int a() {
		return 0;
	}
}
