/*
 * Callbacks AdLoader uses: onAdLoaded receives the loader itself, and onAdFailed reports a failed
 * load.
 */
package unnamed;

public interface AdListener {

	public void onAdLoaded(Object value);

	public void onAdFailed();

}
