/*
 * Collects the settings of one acceleration start in a Builder and turns them into a GameQosAgent;
 * build also applies the logging choice to the SDK-wide logger before the agent exists.
 */
package com.huawei.gameqos.agent;

import android.content.Context;

import com.huawei.log.Logger;
import com.huawei.gameqos.api.GameQosStartParameters;
import com.huawei.gameqos.api.StatisticsCallBack;

/**
 * Builds the agent of one acceleration start.
 */
public class AgentFactory {

    public static class Builder {
        private final Context context;
        private GameQosStartParameters startParameters;
        private boolean logEnabled;
        private boolean metricsEnabled;
        /**
         * May stay null; the agent and its reports then send no statistics callbacks.
         */
        private StatisticsCallBack statisticsCallBack;

        public Builder(Context context) {
            this.context = context;
        }

        public void setStartParameters(GameQosStartParameters startParameters) {
            this.startParameters = startParameters;
        }

        /**
         * Debug lines of the SDK are written only with logging enabled.
         */
        public void setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }

        /**
         * With metrics enabled, every probe is logged.
         */
        public void setMetricsEnabled(boolean metricsEnabled) {
            this.metricsEnabled = metricsEnabled;
        }

        public void setStatisticsCallBack(StatisticsCallBack statisticsCallBack) {
            this.statisticsCallBack = statisticsCallBack;
        }

        public GameQosAgent build() {
            // The debug flag is static in Logger, so it holds for the whole SDK and the last build
            // wins; until a build runs, the earlier setting stays.
            Logger.setDebugEnabled(logEnabled);
            return new GameQosAgent(context, startParameters, statisticsCallBack, metricsEnabled);
        }
    }
}
