package com.huawei.gameqos;

/**
 * Marks the parts of the QoS service (the probes, the accelerator, the service).
 */
public interface QosService {
}
