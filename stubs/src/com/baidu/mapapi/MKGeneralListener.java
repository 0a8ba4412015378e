// Stand-in for the Baidu map SDK's general (engine state) listener: the stand-in engine reports nothing to it.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
