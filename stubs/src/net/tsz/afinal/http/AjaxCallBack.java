// Stand-in for the outside helper library's AjaxCallBack (no registry serves it): the hooks FinalHttp calls.
package net.tsz.afinal.http;

/**
 * Callback of one request; every hook runs on the main thread and does nothing unless overridden.
 */
public class AjaxCallBack<T> {

	/** The request is about to be sent. */
	public void onStart() {
	}

	/** The request answered with a 2xx status; t is the body. */
	public void onSuccess(T t) {
	}

	/**
	 * The request failed: errorNo is the HTTP status when the server answered, 0 when no answer
	 * came (connection or read error).
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
