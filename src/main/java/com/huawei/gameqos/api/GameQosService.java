package com.huawei.gameqos.api;

import com.huawei.gameqos.service.GameQosBaseService;
import com.huawei.gameqos.service.QosServiceMain;

/**
 * The game QoS service. setStatCallback names the receiver of the statistics of the next start.
 */
public class GameQosService extends GameQosBaseService {

    public static void setStatCallback(StatisticsCallBack callBack) {
        QosServiceMain.getInstance().setStatisticsCallBack(callBack);
    }
}
