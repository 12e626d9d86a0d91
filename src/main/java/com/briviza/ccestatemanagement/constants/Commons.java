package com.briviza.ccestatemanagement.constants;

public class Commons {

    public String mRedDotState = "com.briviza.ccestatemanagement.NoticeActivity";

    /**
     * Constructor is private and parameterless.
     */
    private Commons() {
        // LazyHolder - for lazy initialization instance without acquire lock.
    }

    /**
     * Return the shared instance of Commons.
     *
     * @return Commons instance.
     */
    public static final Commons Config() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {

        private static final Commons INSTANCE = new Commons();
    }
}
