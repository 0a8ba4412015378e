// Stand-in for the Baidu map SDK's search result listener.
package com.baidu.mapapi.search;

/**
 * Answers reach this listener from MKSearch through onGetPoiResult and onGetAddrResult only.
 */
public interface MKSearchListener {
	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);

	void onGetPoiResult(MKPoiResult result, int type, int error);
}
