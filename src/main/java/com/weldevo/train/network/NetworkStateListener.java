package com.weldevo.train.network;

/**
 * 网络状态监听接口
 * 
 */
public interface NetworkStateListener 
{

    /**
     * 回调方法<p>
     * 回调可能发生的网络类型<br>
     * 没有网络 : NetTypeEnum.NETTYPE_NONETWORK <br>
     * 2G     : NetTypeEnum.NETTYPE_2G    <br>
     * 3G     : NetTypeEnum.NETTYPE_3G    <br>
     * WIFI   : NetTypeEnum.NETTYPE_WIFI  <br>
     */
    public void onNetworkTypeChanged(NetTypeEnum type);

}
