package com.evredex.rechargesdk.interfaces;

/** 空标识接口 */
public interface EmptyMarker {

}
