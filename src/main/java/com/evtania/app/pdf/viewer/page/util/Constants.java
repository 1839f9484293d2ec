package com.evtania.app.pdf.viewer.page.util;

/**
 * Every field is a non-final static, so a change applies process-wide to everything reading it
 * afterwards.
 */
public class Constants {
    /**
     * between 0 and 1, the thumbnail quality (default 0.3). Increasing this may
     * improve the quality of the thumbnail
     */
    public static float THUMBNAIL_RATIO = 0.3f;

    /**
     * The size of a holder part.
     */
    public static float PART_SIZE = 256;

    /**
     * The number of parts hold by the cache.
     */
    public static class Cache {
        public static int CACHE_SIZE = 120;
        public static int THUMBNAILS_CACHE_SIZE = 8;
    }

    public static int PRELOAD_OFFSET = 20;

    public static boolean DEBUG_MODE = false;

    /**
     * Zoom limits as multipliers of the base page scale.
     */
    public static class Pinch {
        public static float MAXIMUM_ZOOM = 10f;
        public static float MINIMUM_ZOOM = 1f;
    }
}
