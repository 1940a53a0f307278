// Stand-in for the Qiniu upload SDK (its cloud can't be had): upload settings; the timeouts are honoured.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public class Configuration {

    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {

        private int connectTimeout = 10;
        private int responseTimeout = 60;

        /** Files go up in one request to the stand-in server, so chunking settings have no effect. */
        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder zone(FixedZone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
