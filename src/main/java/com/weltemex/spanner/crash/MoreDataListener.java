/*
 * Callback that the base screens' footer click invokes to start loading more data.
 */
package com.weltemex.spanner.crash;

interface MoreDataListener {

	public void loadMoreData();

}
