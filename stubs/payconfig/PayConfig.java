/*
 * Stand-in for the pay SDK's merchant configuration (the pay SDK is a billing service).
 */
package payconfig;

public class PayConfig {
    private String testMid, testUid, testKey, liveMid, liveUid, liveKey;

    @Override
    public String toString() {
        return "test=" + testMid + "/" + testUid + "/" + testKey + " live=" + liveMid + "/" + liveUid + "/" + liveKey;
    }

    public static class Builder {
        private final PayConfig config = new PayConfig();

        public Builder setTestMid(String mid) {
            config.testMid = mid;
            return this;
        }

        public Builder setTestUid(String uid) {
            config.testUid = uid;
            return this;
        }

        public Builder setTestKey(String key) {
            config.testKey = key;
            return this;
        }

        public Builder setLiveMid(String mid) {
            config.liveMid = mid;
            return this;
        }

        public Builder setLiveUid(String uid) {
            config.liveUid = uid;
            return this;
        }

        public Builder setLiveKey(String key) {
            config.liveKey = key;
            return this;
        }

        public PayConfig build() {
            return config;
        }
    }
}
