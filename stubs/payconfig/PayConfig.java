/*
 * Stand-in for the pay SDK's merchant configuration (the pay SDK is a billing service).
 */
package payconfig;

public class PayConfig {
    private final String testMid, testUid, testKey, liveMid, liveUid, liveKey;

    private PayConfig(Builder b) {
        testMid = b.testMid;
        testUid = b.testUid;
        testKey = b.testKey;
        liveMid = b.liveMid;
        liveUid = b.liveUid;
        liveKey = b.liveKey;
    }

    @Override
    public String toString() {
        return "test=" + testMid + "/" + testUid + "/" + testKey + " live=" + liveMid + "/" + liveUid + "/" + liveKey;
    }

    public static class Builder {
        private String testMid, testUid, testKey, liveMid, liveUid, liveKey;

        public Builder setTestMid(String mid) {
            testMid = mid;
            return this;
        }

        public Builder setTestUid(String uid) {
            testUid = uid;
            return this;
        }

        public Builder setTestKey(String key) {
            testKey = key;
            return this;
        }

        public Builder setLiveMid(String mid) {
            liveMid = mid;
            return this;
        }

        public Builder setLiveUid(String uid) {
            liveUid = uid;
            return this;
        }

        public Builder setLiveKey(String key) {
            liveKey = key;
            return this;
        }

        public PayConfig build() {
            return new PayConfig(this);
        }
    }
}
