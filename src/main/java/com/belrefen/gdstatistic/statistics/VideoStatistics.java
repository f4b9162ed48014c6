/*
 * Defines start and stop calls for a video event, each keyed by event type and object id.
 */
package com.belrefen.gdstatistic.statistics;

public interface VideoStatistics {
    void start(int event, String eventType, String title, String objId);

    void stop(int event, String eventType, String title, String objId);

    void start(String eventType, String objId);

    void stop(String eventType, String objId);
}
