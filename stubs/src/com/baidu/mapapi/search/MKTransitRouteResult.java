// Stand-in for the Baidu map SDK's MKTransitRouteResult: the stand-in search never produces one.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
