/*
 * Four network kinds reported to NetworkStateListener callbacks, including no network.
 */
package com.weldevo.train.network;

/**
 * 网络类型枚举类
 * 
 */
public enum NetTypeEnum 
{
	NETTYPE_WIFI,
	NETTYPE_3G,
	NETTYPE_2G,
	NETTYPE_NONETWORK
}
