package com.garvato.core;

/** Environment switches of the host: test servers and test pay settings (both off by default). */
public class BaseEnv {
    /**
     * One process-wide instance; a setter changes the switch for every reader.
     */
    private static final BaseEnv INSTANCE = new BaseEnv();

    /**
     * Volatile so a switch set on one thread is seen by readers on others.
     */
    private volatile boolean useTestEnv;
    private volatile boolean payTestSetting;

    public static BaseEnv instance() {
        return INSTANCE;
    }

    public boolean shouldUseTestEnv() {
        return useTestEnv;
    }

    public void setUseTestEnv(boolean useTestEnv) {
        this.useTestEnv = useTestEnv;
    }

    public boolean isPayTestSetting() {
        return payTestSetting;
    }

    public void setPayTestSetting(boolean payTestSetting) {
        this.payTestSetting = payTestSetting;
    }
}
