package com.miribex.libsquare;

/**
 * Holds the square editor's settings: the longest side a loaded photo is decoded to and the side
 * of the shared square image. Nothing in the app changes them, so the defaults apply.
 */
public class LibSquareHolder {

    public static class Config {
        private int maxSize = 960;
        private int outputSize = 960;

        public int getMaxSize() {
            return maxSize;
        }

        public int getOutputSize() {
            return outputSize;
        }
    }

    private static LibSquareHolder instance;
    private final Config config = new Config();

    public static synchronized LibSquareHolder getInstance() {
        if (instance == null) {
            instance = new LibSquareHolder();
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }
}
