package com.huawei.task.async;

import android.os.AsyncTask;

import com.huawei.gameqos.core.BusinessReport;
import com.huawei.gameqos.udp.PacketPayload;

import java.lang.ref.WeakReference;

/**
 * Hands finished probes to their report off the network threads. Nothing happens once the report
 * is gone.
 */
public class ReportTask extends AsyncTask<PacketPayload, Void, Void> {
    private final WeakReference<BusinessReport> report;

    public ReportTask(WeakReference<BusinessReport> report) {
        this.report = report;
    }

    @Override
    protected Void doInBackground(PacketPayload... payloads) {
        BusinessReport target = report.get();
        if (target != null) {
            for (PacketPayload payload : payloads) {
                target.report(payload);
            }
        }
        return null;
    }
}
