/*
 * Tracks DRM agent services from a plugin that allows a fixed number of simultaneous services,
 * moving one tracker per request through four ordered sets: pending (queued), requesting (asked of
 * the plugin), associated (service delivered) and closed (being torn down). requestDrmAgentService
 * queues a tracker, and drainQueue hands the oldest pending ones to the plugin while free slots
 * remain; every requesting, associated or closed tracker holds a slot. The package-private methods
 * onServiceAcquired and onServiceRequestFailed take the outcome of a plugin request. All teardown
 * goes through disassociate, which reports to the DRMAgentServiceManagerListener and, once a
 * service is gone, either drains the queue again or, after shutdown, checks whether everything is
 * idle so onShutdown can fire. Log and error texts are rebuilt at runtime by decodeString from the
 * encodedStrings table.
 */
package com.ixletor.vstb.hidden.player.v4.manager.agent;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.Validate;

public class DRMAgentServiceManager {

    /**
     * Combined with literal constants through & and | to form decodeString's key arguments. For
     * example, maskSeed & 955 evaluates to 154, which decodeString turns into an output length of
     * 175 - 154 = 21. The field is static and not final, so assigning it would change every key
     * derived from it in all instances.
     */
    static int maskSeed = 222;

    /**
     * Delta table read by decodeString: a string starts at index key1 + 4, and each later byte
     * adds its value minus one to the running character. Call sites also read single entries of
     * this table as key2 or key3 values. Editing any byte can therefore change strings that do not
     * start near it.
     */
    final static byte[] encodedStrings = {59, 88, -97, -44, 83, -12, 13, 5, -15, 15, 2, -83, 71, 10, 4, -81, 37, 15, -4, -11, 39,
            -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 66, 19, -82, 79, 2, -78, 77, 4, 0, -6, -1, 14, -81, 87, -20,
            12, -2, -4, -67, 14, -12, 68, 13, 0, 7, -1, -2, -2, 1, -6, 14, -81, 78, 3, 5, 2, -83, 77, -2, 3, -5, 8, 14,
            -88, 72, 9, 0, -8, 28, 9, 4, -6, 0, -67, 85, -4, -78, 68, 13, 0, 7, -10, 6, 8, -15, -68, 37, 15, -4, -44,
            34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 74, 6, -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7,
            0, -77, 67, 4, -1, -1, 21, -1, -13, -68, 74, 12, -83, 88, -21, 19, -82, 68, -1, 14, -10, 3, 8, 1, -6, 0, 28,
            9, 4, -6, 0, -67, 85, -4, -78, 80, 2, -10, 10, -77, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5,
            -12, -5, 3, -68, 67, 4, -1, -1, 21, -1, -13, -68, 74, 12, -76, 77, -82, 79, 2, 6, -83, 66, 3, 18, -10, 14,
            -16, -11, 34, 35, 18, -10, 14, -16, -42, -25, 20, 0, -83, 74, 12, -76, 77, -82, 84, 2, -10, 4, 1, -75, 88,
            -21, 9, 12, -10, 6, -6, -70, 85, -4, -78, 67, 4, -68, 68, 10, 4, 5, -13, 0, -67, 74, 6, 6, -9, -4, 2, -68,
            85, -11, -2, -68, 68, 10, 4, 5, -9, 6, -6, -70, 82, 5, -15, 17, -15, -54, -13, 51, 20, 13, 5, -15, 15, 2,
            -83, 30, -28, 83, -12, 13, 5, -15, 15, 2, -83, 66, 19, -82, 74, 12, -76, 77, -82, 66, 12, 7, -12, -3, 4, 22,
            -88, 74, 6, -77, 78, -35, 38, -4, 12, -10, -7, 12, -2, 18, -16, 6, -6, -34, 15, -4, -11, 39, -1, 10, 7, -32,
            19, 14, 5, -12, -5, 3, 15, -82, 82, 5, -15, 17, -15, -67, 22, 14, 0, -15, 12, 9, -8, -77, 36, 45, -1, 4, -3,
            -6, 16, -14, 31, 8, 2, 4, -8, 6, -6, -70, 83, -12, 13, 5, -15, 15, 2, -83, 85, -4, -78, 68, 10, 4, 5, -13,
            -68, 66, -64, 68, 10, 4, 5, -9, 6, -6, -70, 84, -13, 14, 5, -12, -5, 3, -68, 71, 10, 4, -81, 83, -12, 13, 5,
            -15, 15, 2, -83, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 83, -12, 13, 5, -15, 15, 2, -83, 85, -1,
            -16, 3, 9, -5, 14, -81, 71, 10, 4, -81, 34, -18, 12, -6, -68, 37, 15, -4, -11, 39, -1, 10, 7, -83, 52, 19,
            14, 5, -12, -5, 3, -68, 66, 19, -82, 74, 12, -76, 77, -82, 66, 12, 7, -12, -3, 4, 22, -88, 74, 6, -77, 78,
            -43, 35, 18, -10, 14, -16, -32, 15, -4, -11, 39, -1, 10, 7, -32, 19, 14, 5, -12, -5, 3, 15, -82, 82, 5, -15,
            17, -15, -67, -25, 20, 13, 5, -15, 15, 2, -10, 6, -6, -70, 85, -14, 14, -4, -3, 6, -12, 20, -10, 7, 0, -77,
            80, -8, -69, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 36, 42, 4, 5, -13, -68, 34, 35, 18, -10, 14,
            -16, -42, 85, -11, -6, 20, -83, 69, 12, -9, 15, -82, 79, 2, 6, -83, 70, 20, -14, 11, 2, 44, 7, -12, -3, 4,
            22, -88, 80, 2, -10, 10, -4, 6, -6, -70, 84, -13, 14, 5, -12, -5, 3, -68, 14, -12, 74, -1, 8, 2, 4, -8, 6,
            -6, -70, 1, 1, -9, 34, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 36, 42, 4, 5, -13, -68, 34, 35,
            18, -10, 14, -16, -68, 21, 2, 11, -82, 74, 11, -82, 66, 14, -77, 86, -6, -2, 4, 2, 9, -8, -77, 83, -12, 13,
            5, -15, 15, 2, 31, 8, 2, 4, -8, 6, -6, -70, 85, -11, -6, 20, -83, 74, 11, -82, 79, 2, 6, -83, 66, 3, 18,
            -10, 14, -16, 79, 2, 9, -86, 83, -12, 13, 5, -15, 15, 2, -10, 6, -6, -70, 77, -2, -5, 3, 10, 6, -13, 52, 1,
            -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 36, 42, 4, 5, -13, -68, 34, 35, 18, -10, 14, -16, -68, 28, 9, 4,
            -6, 0, -67, 85, -4, -78, 74, 6, -4, 12, -10, -7, 12, -2, 18, -20, -68, 37, 15, -4, -44, 34, 39, -1, 10, 7,
            -83, 52, 19, 14, 5, -12, -5, 3, -68, 67, 4, -1, -1, 21, -1, -13, -68, 74, 12, -83, 88, -21, 19, -82, 68, -1,
            14, -10, 3, 8, 1, -6, 0, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 46, 21, 14,
            -12, 7, -1, 14, -81, 68, 13, 7, -8, -7, -67, 79, 2, 6, -83, 74, 6, -4, 12, -10, -7, 12, -2, 18, -20, -68,
            37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 83, -12, 13, 5, -15, 15, 2, -83,
            67, 4, -1, -1, 21, -1, -13, -68, 85, -11, -2, -68, 83, -12, 13, 5, -15, 15, 2, -83, 74, 11, -82, 79, 2, -78,
            77, 4, 0, -6, -1, 14, -81, 87, -20, 12, -2, -4, -53, -13, 53, 21, -2, -68, 49, 29, -10, 25, -22, 0, 3, 9,
            -39, 45, 0, 7, -1, -2, -2, 1, -6, 14, -81, 79, 2, -78, 77, 4, 0, -6, -1, 14, -81, 70, 20, -14, 11, 2, 0,
            -82, 71, 10, 4, -81, 85, -11, -2, -68, 82, 5, -15, 17, -15, 0, -67, 83, -12, 13, 5, -15, 15, 2, 15, -4, -44,
            34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 83, -12, 13, 5, -15, 15, 2, -83, 74, 6, -77, 74, 6,
            -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0, -77, 88, -21, 19, -82, 68, -1, 14, -10, 3, 8, 1, -6, 0,
            -67, 67, 4, -1, -1, 21, -1, -13, -68, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 46, 21, 14, -12, 7, -1, 14,
            -81, 68, 10, 4, 5, -13, 0, -67, 85, -11, 2, 11, -82, 83, -12, 13, 5, -15, 15, 2, -69, -13, 51, 20, 13, 5,
            -15, 15, 2, -83, 30, -28, 16, -14, 83, -12, 13, 5, -15, 15, 2, 0, -56, -25, 88, -14, 2, 4, -6, -68, 80, 2,
            -10, 10, -8, 0, -67, 14, -12, 88, -21, 9, 12, -10, 6, -6, -70, 71, 10, 4, -81, 68, 13, 0, -7, 4, 10, -4,
            -11, 20, -10, 7, 0, 85, -4, -78, 80, 2, -10, 10, -77, 84, -13, 14, 5, -12, -5, 3, 66, 19, -82, 74, 12, -76,
            77, -82, 66, 12, 7, -12, -3, 4, 22, -88, 74, 6, -77, 78, -27, 37, -15, 17, -15, 0, -31, 15, -4, -11, 39, -1,
            10, 7, -32, 19, 14, 5, -12, -5, 3, -18, 20, 13, 5, -15, 15, 2, 0, -82, 82, 5, -15, 17, -15, -67, 15, -4,
            -11, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 13, 5,
            -15, 15, 2, -83, 37, 15, -4, -44, 67, 4, -1, -1, 21, -1, -13, -68, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83,
            52, 19, 14, 5, -12, -5, 3, -68, 46, 21, 14, -12, 7, -1, 14, -81, 73, -6, 19, -82, 85, -4, 1, -78, 78, -11,
            14, 12, -88, 69, 15, -4, -76, 83, -12, 13, 5, -15, 15, 2, 0, -82, 14, -12, 88, -17, -68, 66, 18, -12, -68,
            83, -12, 13, 5, -15, 15, 2, -10, 6, -6, -70, 85, -11, 2, 11, -74, 58, 3, 18, -10, 14, -16, -68, 69, 15, -4,
            -76, 83, -12, 13, 5, -15, 15, 2, -74, -8, 85, -4, -78, 67, 4, -68, 69, 2, 15, 2, -1, -2, 11, -19, 0, 50,
            -20, 12, 10, -19, 20, -10, 6, -6, -70, 52, 22, 14, 0, -15, 12, 9, -8, -77, 52, 34, -18, 20, -14, -68, 9, 34,
            38, -4, 12, -57, -25, 20, 13, 5, -15, 15, 2, -10, 6, -6, -70, 68, 10, 4, 5, -13, -68, 80, -8, -69, 82, 5,
            -15, 17, -15, 0, -67, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 51, 20, 13,
            5, -15, 15, 2, -83, 50, -20, 12, 10, -19, 20, -10, 6, -6, -70, 50, 37, -15, 17, -15, -68, 9, 26, 54, -20, 9,
            4, -10, 2, 11, -6, -68, 52, 26, 4, 6, 0, -56, -25, 22, 14, 0, -15, 12, 9, -8, -77, 80, -8, -69, 73, -6, 19,
            -82, 68, 13, -1, 4, -3, -6, 16, -14, 0, -67, 14, -12, 79, 2, 9, -86, 66, 3, 18, -10, 14, -16, 19, 14, 5,
            -12, -5, 3, -68, 74, 11, -82, 66, 12, 7, -12, -3, 4, 22, -88, 80, 2, -10, 10, -8, 0, -67, 14, -12, 74, -1,
            8, 2, 4, -8, 6, -6, -70, 24, 19, -86, 83, -12, 13, 5, -15, 15, 2, -83, 74, 6, -4, 12, -10, -7, 12, -2, 18,
            -20, 0, -67, 67, 20, 0, -83, 74, 11, -82, 79, 2, -78, 77, 4, 0, -6, -1, 14, -81, 67, 4, 5, 6, -6, -70, 85,
            -1, -16, 3, 9, -5, 0, -67, 14, -12, 74, 6, -4, 12, -10, -7, 20, -10, 6, -6, -70, 84, -10, 14, 0, -15, 12, 9,
            -8, -77, 81, 3, -2, -11, 3, 0, 18, -2, -12, 15, 69, 18, -15, -68, 85, -4, -78, 85, -4, 1, -78, 78, -11, 14,
            12, -88, 37, 15, -4, -11, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 83, -12, 13, 5, -15, 15, 2, 0,
            68, 13, 7, -8, -7, -67, 79, 2, 6, -83, 84, 3, -17, 1, 3, 1, 0, -67, 66, 19, -82, 69, 12, -9, 15, -82, 79, 2,
            6, -83, 70, 20, -14, 11, 2, -83, 14, -12, 66, 12, 7, -12, -3, 4, 22, -88, 72, 9, 0, -8, 69, 18, -15, -68,
            85, -4, -78, 84, -10, 14, 0, 1, -10, 6, -6, -70, 69, 12, 9, -8, 15, -4, -11, 39, -1, 10, 7, -83, 51, 20, 13,
            5, -15, 15, 2, -83, 6, 79, -82, 71, -4, 9, 4, -6, 0, -67, 66, 19, 1, -3, -11, 7, -7, 20, -10, 7, 0, -77, 71,
            10, 4, -81, 66, 14, -77, 86, -6, -2, 4, 2, 9, -8, -77, 83, -12, -3, 19, -3, 0, 15, -4, -44, 34, 39, -1, 10,
            7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 83, -12, 13, 5, -15, 15, 2, -83, 74, 6, -77, 82, 5, -15, 17, -15,
            -68, 88, -21, 19, -82, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 67, 4, -1, -1, 21, -1, -13, -68, 37, 15, -4,
            -44, 34, 39, -1, 10, 7, -83, 46, 21, 14, -12, 7, -1, 14, -81, 68, 10, 4, 5, -13, 0, -67, 85, -11, 2, 11,
            -82, 83, -12, 13, 5, -15, 15, 2, -69, -13, 51, 20, 13, 5, -15, 15, 2, -83, 30, -28, 28, 9, 4, -6, 0, -67,
            85, -4, -78, 83, -12, 13, 5, -15, 15, 2, -83, 79, -8, 19, -86, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52,
            19, 14, 5, -12, -5, 3, -68, 67, 4, -1, -1, 21, -1, -13, -68, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 46,
            21, 14, -12, 7, -1, 14, -81, 73, -6, 19, -82, 67, 4, 1, 10, -77, 84, 2, -4, 2, 1, -10, 0, -53, 52, 1, -14,
            9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 80, 2, -10, 10, -77, 85, -1, -16, 3, 9, -5, 14, -81, 71, 10, 4, -81,
            14, -12, 36, 42, 4, 5, -13, 0, -55, -11, 67, 20, 0, -83, 84, 2, -10, 4, 1, -75, 68, 13, 0, 6, -9, -4, 2, 14,
            -12, 0, -67, 85, -4, -78, 67, 4, -68, 68, 10, 4, 5, -9, 6, -6, 28, 9, 4, -6, 0, -67, 85, -4, -78, 74, 6, -4,
            12, -10, -7, 12, -2, 18, -20, -68, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68,
            67, 4, -1, -1, 21, -1, -13, -68, 74, 12, -83, 88, -21, 19, -82, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 67,
            24, -88, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 46, 21, 14, -12, 7, -1,
            14, -81, 66, 19, -82, 74, 12, -83, 88, -21, 19, -82, 84, -10, 14, 0, 1, -10, 6, -6, -70, 69, 12, 9, -8, -63,
            34, -18, 18, 3, -10, 6, -6, -70, 37, 15, -4, -11, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 74, 6,
            -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0, -77, 71, 10, 4, -81, 66, 19, -82, 74, 12, -76, 77, -82, 66,
            12, 7, -12, -3, 4, 22, -88, 74, 6, -77, 78, -41, 42, 4, 5, -9, 6, -6, -34, 15, -4, -11, 39, -1, 10, 7, -32,
            19, 14, 5, -12, -5, 3, 15, -82, 82, 5, -15, 17, -15, -67, 69, 18, -15, -68, 85, -4, -78, 85, -4, 1, -78, 78,
            -11, 14, 12, -88, 82, 5, -15, 17, -15, 0, -67, 83, -12, 13, 5, -15, 15, 2, 0, 28, 9, 4, -6, 0, -67, 85, -4,
            -78, 80, 2, -10, 10, -77, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 88, -14,
            -2, 10, -77, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 46, 21, 14, -12, 7,
            -1, 14, -81, 73, -6, 19, -82, 67, 4, 1, 10, -77, 84, 2, -4, 2, 1, -10, 0, -53, 88, -14, 2, 4, -6, -68, 80,
            2, -10, 10, -4, 6, -6, -70, 14, -12, 88, -21, 9, 12, -10, 6, -6, -70, 71, 10, 4, -81, 80, 2, -10, 10, -77,
            68, 13, -1, 4, -3, -6, 16, -10, 7, 0, 15, -4, -11, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 51,
            20, 13, 5, -15, 15, 2, -83, 31, 8, 2, 4, -12, -68, 83, -12, 13, 5, -15, 15, 2, -14, 0, 15, -4, -44, 34, 39,
            -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 46, 21, 14, -12, 7, -1, 14, -81, 73, -6, 19, -82, 85, -4, 1,
            -78, 78, -11, 14, 12, -88, 84, -13, 14, 5, -12, -5, 3, -68, 83, -12, 13, 5, -15, 15, 2, 0, -82, 14, -12, 85,
            -11, 2, 11, -82, 74, 11, -82, 85, -11, -2, -68, 80, -2, -7, 2, 15, 2, -83, 84, -13, 14, 5, -12, -5, 3, -68,
            66, 14, -9, -67, 74, 12, -83, 73, -6, 19, -82, 67, 4, 1, 10, -77, 69, 2, 15, 2, -1, -2, 11, -19, 0, -67, 85,
            -4, -78, 68, 13, -1, 4, -10, 10, 6, -17, 20, -14, 19, 14, 5, -12, -5, 3, -68, 74, 11, -82, 68, 10, 4, 5, -9,
            6, -6, -70, 14, -12, 74, -1, 8, 2, 4, -8, 6, -6, -70, 34, 10, -4, -3, 0, -67, 83, -12, 13, 5, -15, 15, 2,
            -83, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 46, 21, 14, -12, 7, -1, 14, -81,
            71, 10, 7, -6, -9, -67, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 74, 6, -77,
            68, 10, 4, 5, -13, 0, -67, 84, 2, -18, 20, -14, -68, 85, -11, -6, 20, -83, 74, 11, -82, 79, 2, 6, -83, 80,
            2, -10, 10, -8, 0, -67, 14, -12, 68, -1, 14, -77, 70, 20, -7, -10, 0, 6, 12, -14, 20, 13, 5, -15, 15, 2,
            -10, 6, -6, -70, 68, 10, 4, 5, -13, -68, 80, -8, -69, 74, 6, -4, 12, -10, -7, 12, -2, 18, -16, 6, -6, -70,
            37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 51, 20, 13, 5, -15, 15, 2, -83, 22,
            14, 0, -15, 12, 9, -8, -77, 80, -8, -69, 66, 12, 7, -12, -3, 4, 22, -88, 68, 10, 4, 5, -9, 6, -6, -70, 28,
            9, 4, -6, 0, -67, 85, -4, -78, 80, 2, -10, 10, -77, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5,
            -12, -5, 3, -68, 67, 4, -1, -1, 21, -1, -13, -68, 37, 15, -4, -44, 34, 39, -1, 10, 7, -83, 52, 19, 14, 5,
            -12, -5, 3, -68, 83, -12, 13, 5, -15, 15, 2, -83, 68, 13, 7, -8, -7, -67, 79, 2, 6, -83, 67, 4, -68, 71, 10,
            7, -6, -9, 22, 14, 0, -15, 12, 9, -8, -77, 51, 20, 13, 5, -15, 15, 2, -14, 0, -67, 9, 34, 38, -4, 12, -57,
            -25, 15, -4, -11, 39, -1, 10, 7, -83, 52, 19, 14, 5, -12, -5, 3, -68, 46, 21, 14, -12, 7, -1, 14, -81, 74,
            11, -82, 84, -10, 14, 0, 1, -10, 6, -6, -70, 69, 12, 9, -8, -11, 36, 42, 4, 5, -9, 6, -6, -44, -25, 52, 1,
            -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 68, 10, 4, 5, -13, -68, 66, -64, 8, 79, -6, -2, 4, 2, 9, -8,
            -70, -6, 37, 15, -4, -11, 39, -1, 10, 7, -83, 51, 20, 13, 5, -15, 15, 2, -83, 18, 14, -4, -3, 6, -12, 20,
            -10, 6, -6, -70, 82, 5, -15, 17, -15, 0, -67, 83, -12, 13, 5, -15, 15, 2, -83, 47, -2, 2, 1, -6, 6, -6, -70};

    /**
     * Source of the slot limit and target of every service request. Its string form also prefixes
     * every warn and error message.
     */
    private final DRMAgentPluginInterface pluginInterface;
    /**
     * Receives every association outcome. notifyShutdownIfIdle is the only method that checks it
     * for null, so it must be set before requests or shutdown reach their callbacks.
     */
    DRMAgentServiceManagerListener listener = null;
    final SerialThreadPool threadPool;

    /**
     * Requests waiting for a slot, in arrival order. The LinkedHashSet keeps insertion order, so
     * iterator().next() yields the oldest tracker. Trackers here do not count against
     * availableSlots.
     */
    private final Set<DRMAgentServiceStateTracker> pendingServices;
    /**
     * Trackers being torn down. Each one keeps its slot until drainQueue or disassociate finds its
     * service null or Closed and removes it.
     */
    final Set<DRMAgentServiceStateTracker> closedServices;
    /**
     * Trackers whose service has been requested from the plugin but not yet associated. Each
     * counts as a used slot.
     */
    final Set<DRMAgentServiceStateTracker> requestingServices;
    /**
     * Trackers whose delivered service has been announced through onDrmAgentAssociated. Insertion
     * order makes the first element the one requestDrmAgentService evicts when no slot is free.
     */
    final Set<DRMAgentServiceStateTracker> associatedServices;

    /**
     * Set to false only by shutdown. Once false, new requests and opens are rejected, and
     * disassociate checks for idleness instead of draining the queue.
     */
    private boolean running;

    /**
     * Validate.isTrue throws IllegalArgumentException when the plugin allows no simultaneous
     * services. With a limit of zero, availableSlots could never be positive and no request could
     * proceed.
     */
    public DRMAgentServiceManager(DRMAgentPluginInterface pluginInterface, SerialThreadPool threadPool) {
        Validate.isTrue(pluginInterface.getNumberOfSimultaneousServicesAllowed() > 0);

        this.threadPool = threadPool;
        this.pluginInterface = pluginInterface;
        // Each set is wrapped with Collections.synchronizedSet, so single add, remove and contains
        // calls are atomic. The LinkedHashSet underneath gives the insertion order that the
        // oldest-first choices in drainQueue and requestDrmAgentService rely on.
        pendingServices = Collections.synchronizedSet(new LinkedHashSet<DRMAgentServiceStateTracker>());
        requestingServices = Collections.synchronizedSet(new LinkedHashSet<DRMAgentServiceStateTracker>());
        associatedServices = Collections.synchronizedSet(new LinkedHashSet<DRMAgentServiceStateTracker>());
        closedServices = Collections.synchronizedSet(new LinkedHashSet<DRMAgentServiceStateTracker>());
        running = true;
    }

    public DRMAgentPluginInterface getAgentPluginInterface() {
        return pluginInterface;
    }

    public void setListener(DRMAgentServiceManagerListener listener) {
        this.listener = listener;
    }

    public DRMAgentServiceManagerListener getListener() {
        return listener;
    }

    /**
     * Queues a tracker for serviceRequest and tries to start it. After shutdown it rejects at once
     * with PLAYER_RESOURCES_UNAVAILABLE. If the plugin limit is reached and some service is
     * associated, the oldest associated service is shut down with PLAYER_MAX_PLAYER_COUNT_REACHED
     * instead of draining the queue. The new tracker then stays pending until a later drainQueue
     * call gives it the freed slot.
     */
    public void requestDrmAgentService(DRMAgentServiceRequest serviceRequest) {
        logDebug(decodeString((short) 1579, encodedStrings[127], (short) 163) + serviceRequest);
        if (!running) {
            logError(decodeString((short) 2651, encodedStrings[289], (short) 160) + serviceRequest + decodeString((short) 1756, encodedStrings[33], (short) (maskSeed & 955)));
            listener.onDrmAgentAssociationFailed(serviceRequest, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_RESOURCES_UNAVAILABLE).setErrorDescription(decodeString((short) 1940, encodedStrings[81], (short) (64 | encodedStrings[81]))).build());
        } else if (!isPending(serviceRequest)) {
            // isPending compares by reference, so an equal but distinct request object is queued
            // as a new tracker.
            pendingServices.add(new DRMAgentServiceStateTracker(serviceRequest));
            // Example: with a limit of 2 and two associated trackers, availableSlots returns 2 - 2
            // - 0 - 0 = 0, and the first associated tracker is evicted.
            if (availableSlots() == 0) {
                // With nothing associated, all slots are held by requesting or closed trackers,
                // and none of those is evicted. drainQueue still runs and can free slots held by
                // closed trackers whose service is already gone.
                if (associatedServices.size() > 0) {
                    int dec = encodedStrings[368];
                    DRMAgentServiceStateTracker trackerToRemove = associatedServices.iterator().next();
                    logWarn(decodeString((short) 526, (byte) dec, (short) (dec | 133)) + trackerToRemove + decodeString((short) 1665, encodedStrings[33], (short) 133));
                    trackerToRemove.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_MAX_PLAYER_COUNT_REACHED).setErrorDescription(decodeString((short) (1025 | maskSeed), encodedStrings[81], (short) (encodedStrings[81] + 5))).build());
                    // shutdownDrmAgent finds the evicted tracker in associatedServices and passes
                    // it to disassociate, which drains the queue itself once that service is null
                    // or Closed. Returning here skips drainQueue and leaves the new tracker
                    // pending.
                    shutdownDrmAgent(trackerToRemove.getRequest());
                    return;
                }
            }
            // Reached when a slot is free, or when nothing associated can be evicted.
            drainQueue();
        } else {
            // The same request object is already queued. Only a warning is logged and no listener
            // callback is made.
            int enc = encodedStrings[944];
            logWarn(decodeString((short) 2484, (byte) enc, (short) 168) + serviceRequest + decodeString((short) 1175, encodedStrings[33], (short) (encodedStrings[33] | 52)));
        }
    }

    /**
     * Opens the service of an associated request with the given player. The listener parameter
     * shadows the field, so manager callbacks use this.listener and the parameter goes only to
     * service.open. An unknown request is reported as disassociated, and a known but unassociated
     * one goes through disassociate with PLAYER_UNKNOWN_ERROR. A service that is already Opening,
     * Opened or Closing is left untouched with a warning.
     */
    public void requestDrmAgentServiceOpen(DRMAgentServiceRequest request, PlayerPluginInterface player, PlayerInterface listener) {
        if (!running) {
            logError(decodeString((short) 2651, encodedStrings[289], (short) 160) + request + decodeString((short) 1756, encodedStrings[33], (short) (maskSeed & 955)));
            this.listener.onDrmAgentAssociationFailed(request, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_RESOURCES_UNAVAILABLE).setErrorDescription(decodeString((short) 2337, encodedStrings[81], (short) (66 | encodedStrings[81]))).build());
            return;
        }

        // findTracker searches all four sets, so a request that is still pending or requesting is
        // found here and then rejected by the associated check below.
        DRMAgentServiceStateTracker tracker = findTracker(request);
        if (tracker == null) {
            logError(decodeString((short) 421, (byte) 33, (short) 141) + request + decodeString((short) 577, encodedStrings[33], (short) 155));
            this.listener.onDrmAgentDisassociated(request, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 2848, encodedStrings[81], (short) (maskSeed & 379))).build());
        } else if (!associatedServices.contains(tracker)) {
            byte ch = encodedStrings[103];
            logError(decodeString((short) 2022, (byte) (ch - 1), (short) (maskSeed & 944)) + request + decodeString((short) 693, encodedStrings[33], (short) (maskSeed & 957)));
            tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) (maskSeed & 952), encodedStrings[81], (short) 119)).build());
            disassociate(tracker);
        } else {
            DRMAgentService service = tracker.getService();
            if (service.getState() == DRMAgentService.State.Opening) {
                byte ch = encodedStrings[103];
                logWarn(decodeString((short) 596, (byte) (ch - 1), (short) (maskSeed & 941)) + request + decodeString((short) 1160, encodedStrings[33], (short) 159));
            } else if (service.getState() == DRMAgentService.State.Opened) {
                byte ch = encodedStrings[9];
                logWarn(decodeString((short) 1543, (byte) ch, (short) (maskSeed & 939)) + request + decodeString((short) 1160, encodedStrings[33], (short) 159));
            } else if (service.getState() == DRMAgentService.State.Closing) {
                byte ch = encodedStrings[9];
                logWarn(decodeString((short) 2622, (byte) ch, (short) 145) + request + decodeString((short) 1160, encodedStrings[33], (short) 159));
            } else {
                // Every state other than the three checked above, Closed included, leads to an
                // open.
                tracker.markOpening();
                service.open(player, listener);
            }
        }

    }

    /**
     * Ends the tracker for serviceRequest wherever it is. It searches pending, then requesting,
     * then associated, and passes the first match by reference to disassociate. A tracker already
     * in closedServices is only logged, because its teardown is under way. A request found nowhere
     * is also only logged, and neither case produces a listener callback.
     */
    public void shutdownDrmAgent(DRMAgentServiceRequest serviceRequest) {

        DRMAgentServiceStateTracker trackerToRemove = null;
        for (DRMAgentServiceStateTracker stateTracker : pendingServices) {
            if (stateTracker.getRequest() == serviceRequest) {
                trackerToRemove = stateTracker;
                break;
            }
        }

        boolean replaced = false;

        if (trackerToRemove == null) {
            for (DRMAgentServiceStateTracker trackerToCancel : requestingServices) {
                if (trackerToCancel.getRequest() == serviceRequest) {
                    // A requesting tracker always gets PLAYER_MAX_PLAYER_COUNT_REACHED here,
                    // replacing any error set earlier. disassociate fills in its default only when
                    // the error is null, so this one is the error reported.
                    trackerToCancel.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_MAX_PLAYER_COUNT_REACHED).setErrorDescription(decodeString((short) 759, encodedStrings[81], (short) (encodedStrings[81] << 2))).build());
                    trackerToRemove = trackerToCancel;
                    break;
                }
            }
        }

        if (trackerToRemove == null) {
            for (DRMAgentServiceStateTracker trackerToCancel : associatedServices) {
                if (trackerToCancel.getRequest() == serviceRequest) {
                    trackerToRemove = trackerToCancel;
                    break;
                }
            }
        }

        if (trackerToRemove == null) {
            for (DRMAgentServiceStateTracker trackerToCancel : closedServices) {
                if (trackerToCancel.getRequest() == serviceRequest) {
                    logWarn(decodeString((short) 2821, encodedStrings[9], (short) 147) + serviceRequest + decodeString((short) 2490, encodedStrings[33], (short) 165));
                    // replaced marks a request found among the closed trackers, so the not-found
                    // warning below is skipped. trackerToRemove stays null, so disassociate is not
                    // called again for it.
                    replaced = true;
                    break;
                }
            }
        }

        if (trackerToRemove != null) {
            disassociate(trackerToRemove);
        } else if (!replaced) {
            logWarn(decodeString((short) 1506, encodedStrings[9], (short) 163) + serviceRequest + decodeString((short) 1706, encodedStrings[33], (short) 124));
        }
    }

    /**
     * Stops accepting requests and tears down everything in flight. Requesting and associated
     * trackers are both reported through onDrmAgentAssociationFailed and moved to closedServices.
     * onShutdown fires here only when all three counted sets end up empty. Otherwise it comes from
     * a later disassociate call that empties closedServices while running is false.
     */
    public void shutdown() {
        // Set first, so that any disassociate reached during or after this call checks for
        // idleness instead of draining the queue.
        running = false;
        logDebug(decodeString((short) 2932, encodedStrings[9], (short) 149) + requestingServices.size() + decodeString((short) 207, encodedStrings[1494], (short) 165) + associatedServices.size() + decodeString((short) 2997, encodedStrings[1494], (short) 164) + closedServices.size() + decodeString((short) 526, (byte) -encodedStrings[1422], (short) 174));
        // Pending trackers hold no slot and no plugin request, so nothing has to be closed for
        // them, and no callback is sent for them.
        pendingServices.clear();
        for (DRMAgentServiceStateTracker tracker : requestingServices) {
            listener.onDrmAgentAssociationFailed(tracker.getRequest(), new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 2096, encodedStrings[81], (short) (encodedStrings[1357] + 0))).build());
        }

        // Moved, not dropped: these trackers keep their slot until their service is found null or
        // Closed.
        closedServices.addAll(requestingServices);
        requestingServices.clear();

        for (DRMAgentServiceStateTracker tracker : associatedServices) {
            // The service is closed directly, without the onDrmAgentWillClose hand-off that
            // disassociate uses for Opened services.
            tracker.getService().close();
            listener.onDrmAgentAssociationFailed(tracker.getRequest(), new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 2957, encodedStrings[289], (short) (maskSeed & 935))).build());
        }

        closedServices.addAll(associatedServices);
        associatedServices.clear();

        notifyShutdownIfIdle();
    }

    /**
     * The ArrayList constructor reads the synchronized set with a single toArray call, so the loop
     * does not iterate the set itself. Matching is by reference, not equals.
     */
    private boolean isPending(DRMAgentServiceRequest request) {
        for (DRMAgentServiceStateTracker s : new ArrayList<DRMAgentServiceStateTracker>(pendingServices)) {
            if (s.getRequest() == request) {
                return true;
            }
        }
        return false;
    }

    /**
     * Snapshots all four sets and returns the first tracker whose request is the same object. It
     * checks requesting, pending, associated and closed in that order, and returns null when
     * nothing matches.
     */
    private DRMAgentServiceStateTracker findTracker(DRMAgentServiceRequest request) {
        final List<DRMAgentServiceStateTracker> list = new ArrayList<DRMAgentServiceStateTracker>();
        list.addAll(requestingServices);
        list.addAll(pendingServices);
        list.addAll(associatedServices);
        list.addAll(closedServices);
        for (DRMAgentServiceStateTracker s : list) {
            if (s.getRequest() == request) {
                return s;
            }
        }
        return null;
    }

    /**
     * Free plugin slots: the plugin limit minus every requesting, associated and closed tracker;
     * pending trackers are not counted. Example: limit 3, one associated, one closed and none
     * requesting gives 3 - 1 - 1 - 0 = 1.
     */
    private int availableSlots() {
        return getAgentPluginInterface().getNumberOfSimultaneousServicesAllowed() - associatedServices.size() - closedServices.size() - requestingServices.size();
    }

    /**
     * Runs three passes in order. First it reports and drops closed trackers whose service is null
     * or Closed, which frees their slots. Next it rejects the oldest pending trackers beyond the
     * plugin limit. Finally it hands the oldest pending trackers to the plugin while slots remain,
     * so slots freed by the first pass can be used in the last one.
     */
    private void drainQueue() {
        // scan for old services that need to go away
        List<DRMAgentServiceStateTracker> toRemove = new ArrayList<>();
        for (DRMAgentServiceStateTracker tracker : closedServices) {
            DRMAgentService s = tracker.getService();
            // A tracker with no service, or with a Closed one, has nothing left to wait for, so
            // its slot can be released.
            if (s == null || s.getState() == DRMAgentService.State.Closed) {
                int dec = encodedStrings[9];
                logWarn(decodeString((short) 454, (byte) dec, (short) (maskSeed & 952)) + tracker + decodeString((short) 2052, encodedStrings[33], (short) (maskSeed & 931)));
                toRemove.add(tracker);
            }
        }
        // Reports are sent from a separate list after the scan, so closedServices is not changed
        // while it is being iterated.
        for (DRMAgentServiceStateTracker tracker : toRemove) {
            final VSTBErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 2665, encodedStrings[289], (short) 109) + tracker + decodeString((short) (1016 & maskSeed), encodedStrings[41], (short) (103 | encodedStrings[41])) + tracker.getRequest()).build();
            // isAssociated picks the callback. A tracker that never reached associatedServices
            // gets onDrmAgentAssociationFailed, and one that did gets onDrmAgentDisassociated.
            if (!tracker.isAssociated()) {
                listener.onDrmAgentAssociationFailed(tracker.getRequest(), errorInfo);
            } else {
                listener.onDrmAgentDisassociated(tracker.getRequest(), errorInfo);
            }
        }
        closedServices.removeAll(toRemove);

        int maxServices = getAgentPluginInterface().getNumberOfSimultaneousServicesAllowed();
        // This cap uses the full plugin limit, not the free slots. Example: a limit of 2 with 3
        // pending trackers rejects only the first-queued one and keeps the two newest.
        while (pendingServices.size() > maxServices) {
            final DRMAgentServiceStateTracker tracker = pendingServices.iterator().next();
            pendingServices.remove(tracker);
            int dec = encodedStrings[27];
            logWarn(decodeString((short) 3055, (byte) dec, (short) (maskSeed & 949)) + tracker.getRequest() + decodeString((short) 2306, encodedStrings[33], (short) 143));
            listener.onDrmAgentAssociationFailed(tracker.getRequest(), new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_MAX_PLAYER_COUNT_REACHED).setErrorDescription(decodeString((short) 2499, encodedStrings[289], (short) (encodedStrings[281] + 0))).build());
        }

        int enc = encodedStrings[942];
        logDebug(decodeString((short) 1472, (byte) enc, (short) (maskSeed & 941)) + availableSlots() + decodeString((short) 1109, encodedStrings[33], (short) 162) + pendingServices.size() + decodeString((short) 526, (byte) -encodedStrings[1422], (short) 174));
        while (availableSlots() > 0 && pendingServices.size() > 0) {
            final DRMAgentServiceStateTracker tracker = pendingServices.iterator().next();
            pendingServices.remove(tracker);

            final Context context = tracker.getRequest().getContext();
            final PlaybackItem playbackItem = tracker.getRequest().getPlaybackItem();
            // A tracker without a PlaybackItem fails with PLAYER_RESOURCES_UNAVAILABLE and uses no
            // slot, so the loop moves on to the next pending tracker.
            if (playbackItem == null) {
                logWarn(decodeString((short) 3081, encodedStrings[289], (short) 166) + tracker.getRequest() + decodeString((short) encodedStrings[41], encodedStrings[33], (short) -encodedStrings[2]));
                listener.onDrmAgentAssociationFailed(tracker.getRequest(), new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_RESOURCES_UNAVAILABLE).setErrorDescription(decodeString((short) 821, encodedStrings[289], (short) encodedStrings[41])).build());
            } else {
                int ckeckyka = encodedStrings[9];
                logDebug(decodeString((short) 2212, (byte) ckeckyka, (short) (maskSeed & 931)) + tracker);
                if (!requestingServices.contains(tracker)) {
                    // Added to requestingServices before the plugin call, so a call to
                    // onServiceAcquired made during requestDRMAgentService already finds the
                    // tracker in the set it checks.
                    requestingServices.add(tracker);
                    // Each request gets its own listener object, bound to this tracker and this
                    // manager.
                    pluginInterface.requestDRMAgentService(context, playbackItem, new DRMAgentPluginServiceListenerImpl(tracker, this));
                } else {
                    // Already requesting: the tracker has left pendingServices, but nothing new is
                    // sent to the plugin.
                    int dec = encodedStrings[944];
                    logWarn(decodeString((short) 685, (byte) dec, (short) 166) + tracker.getRequest() + decodeString((short) 287, encodedStrings[33], (short) (encodedStrings[33] | 45)));
                }
            }
        }
    }

    /**
     * Calls onShutdown when the requesting, associated and closed sets are all empty and a
     * listener is set. Pending trackers are not checked; shutdown has already cleared them.
     */
    private void notifyShutdownIfIdle() {
        logDebug(decodeString((short) 1388, encodedStrings[942], (short) (maskSeed & 943)) + requestingServices.size() + decodeString((short) 207, encodedStrings[1494], (short) 165) + associatedServices.size() + decodeString((short) 2997, encodedStrings[1494], (short) 164) + closedServices.size() + decodeString((short) 526, (byte) -encodedStrings[1422], (short) 174));
        if (requestingServices.size() == 0 && associatedServices.size() == 0) {
            if (closedServices.size() == 0) {
                if (listener != null) {
                    logDebug(decodeString((short) 350, encodedStrings[9], (short) (maskSeed & 959)));
                    listener.onShutdown();
                }
            }
        }
    }

    /**
     * The single teardown path, which acts on where the tracker currently is. A pending tracker is
     * removed and reported as a failed association. A requesting tracker is moved to
     * closedServices with no callback yet, since its plugin request is still outstanding. An
     * associated or closed tracker is moved to closed and finished at once if its service is null
     * or Closed; otherwise it is advanced according to its state. A tracker in no set is reported
     * as disassociated with PLAYER_UNKNOWN_ERROR.
     */
    final void disassociate(DRMAgentServiceStateTracker tracker) {

        if (pendingServices.contains(tracker)) {
            int dec = encodedStrings[368];
            logDebug(decodeString((short) 1420, (byte) dec, (short) (dec | 106)) + tracker.getRequest());
            // A default error is filled in only when none was set, so errors chosen by callers
            // such as shutdownDrmAgent or requestDrmAgentService are kept.
            if (tracker.getDisassociationError() == null) {
                tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 1835, encodedStrings[289], (short) encodedStrings[586]) + tracker.getRequest()).build());
            }
            pendingServices.remove(tracker);
            listener.onDrmAgentAssociationFailed(tracker.getRequest(), tracker.getDisassociationError());
        } else if (requestingServices.contains(tracker)) {
            int dec = encodedStrings[368];
            logDebug(decodeString((short) 2763, (byte) dec, (short) (dec | 100)) + tracker.getRequest());
            if (tracker.getDisassociationError() == null) {
                tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 995, encodedStrings[289], (short) (encodedStrings[289] << 1)) + tracker.getRequest()).build());
            }
            requestingServices.remove(tracker);
            // The tracker keeps its slot in closedServices. Its outcome is reported later, when a
            // drainQueue pass or another disassociate call finds its service null or Closed.
            if (!closedServices.contains(tracker)) {
                closedServices.add(tracker);
            } else {
                logWarn(decodeString((short) 2484, encodedStrings[944], (short) 168) + tracker.getRequest() + decodeString((short) 2256, encodedStrings[33], (short) 124));
            }
        } else if (associatedServices.contains(tracker) || closedServices.contains(tracker)) {

            DRMAgentService service = tracker.getService();
            // Only associated trackers need moving; a tracker already in closedServices goes
            // straight to the state check.
            if (associatedServices.contains(tracker)) {
                associatedServices.remove(tracker);
                if (!closedServices.contains(tracker)) {
                    closedServices.add(tracker);
                } else {
                    logWarn(decodeString((short) 2484, encodedStrings[944], (short) 168) + tracker.getRequest() + decodeString((short) 2256, encodedStrings[33], (short) 124));
                }
            }
            DRMAgentService.State serviceState = null;
            if (service != null) {
                serviceState = service.getState();
            }
            // Nothing is left to close, so the tracker frees its slot and its request receives its
            // final callback here.
            if (serviceState == null || serviceState == DRMAgentService.State.Closed) {
                logDebug(decodeString((short) 551, 33, (short) (maskSeed & 949)) + running + decodeString((short) 421, encodedStrings[33], (short) 174) + tracker + decodeString((short) 2730, encodedStrings[33], (short) 141));
                closedServices.remove(tracker);
                // A never-associated tracker's caller never saw onDrmAgentAssociated, so it gets
                // onDrmAgentAssociationFailed rather than onDrmAgentDisassociated.
                if (!tracker.isAssociated()) {
                    if (tracker.getDisassociationError() == null) {
                        tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 1776, encodedStrings[289], (short) 115), String.valueOf(tracker.getRequest())).build());
                    }
                    listener.onDrmAgentAssociationFailed(tracker.getRequest(), tracker.getDisassociationError());
                } else {
                    // The disassociation error may be null here when no caller set one.
                    listener.onDrmAgentDisassociated(tracker.getRequest(), tracker.getDisassociationError());
                }
                // After shutdown the freed slot is not reused; the manager only checks whether
                // everything has now closed.
                if (!running) {
                    notifyShutdownIfIdle();
                } else {
                    drainQueue();
                }
            } else {
                // The service is still live, so the tracker stays in closedServices and keeps its
                // slot. A later disassociate call or drainQueue pass finishes it once the service
                // is null or Closed.
                switch (service.getState()) {
                    // Opening gets nothing beyond logging; the service is left to finish opening.
                    case Opening:
                        logDebug(decodeString((short) 733, (byte) (encodedStrings[103] - 1), (short) (maskSeed & 949)) + tracker + decodeString((short) 2417, encodedStrings[33], (short) 131));
                        break;
                    case Opened:
                        logDebug(decodeString((short) 630, (byte) -encodedStrings[1123], (short) (maskSeed & 944)) + tracker + decodeString((short) 1121, encodedStrings[33], (short) 135));
                        // The listener decides when the close happens: the service is closed only
                        // when the listener invokes onDrmAgentWillCloseCallback. Adding the
                        // tracker to closedServices there has no effect if it is still present,
                        // because it is a set.
                        listener.onDrmAgentWillClose(tracker.getRequest(), tracker.getDisassociationError(), new DRMAgentServiceManagerListener.Callback() {
                            @Override
                            public void onDrmAgentWillCloseCallback() {
                                closedServices.add(tracker);
                                service.close();
                            }
                        });
                        break;
                    // A close is already in progress, so nothing is repeated.
                    case Closing:
                        int dec = encodedStrings[944];
                        logWarn(decodeString((short) 366, (byte) dec, (short) 119) + tracker.getRequest());
                        break;
                    default:
                        break;
                }
            }
        } else {
            // The tracker is in no set, for example because it was already finished. The request
            // is still answered with onDrmAgentDisassociated.
            logWarn(decodeString((short) 3007, 33, (short) 126) + tracker.getRequest());
            final VSTBErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 660, encodedStrings[27], (short) 149)).build();
            listener.onDrmAgentDisassociated(tracker.getRequest(), errorInfo);
        }

    }

    /**
     * Promotes a requesting tracker to associated and announces its service with
     * onDrmAgentAssociated. A tracker that is no longer requesting, for example one shut down
     * while its request was in flight, goes to disassociate instead, so it is torn down rather
     * than announced.
     */
    private void associate(DRMAgentServiceStateTracker tracker) {
        if (requestingServices.contains(tracker)) {
            int dec = encodedStrings[289];
            logDebug(decodeString((short) 2460, (byte) dec, (short) (maskSeed & 951)) + tracker.getRequest() + decodeString((short) 1517, encodedStrings[33], (short) (maskSeed & 949)));
            requestingServices.remove(tracker);

            if (!associatedServices.contains(tracker)) {
                associatedServices.add(tracker);
                tracker.markAssociated();
                listener.onDrmAgentAssociated(tracker.getRequest(), tracker.getService());
            } else {
                int dec1 = encodedStrings[944];
                logWarn(decodeString((short) 2484, (byte) dec1, (short) 168) + tracker.getRequest() + decodeString((short) 476, encodedStrings[33], (short) 125));
            }
        } else {
            logWarn(decodeString((short) 1231, encodedStrings[289], (short) (encodedStrings[289] | 128)) + tracker.getRequest() + decodeString((short) 1590, encodedStrings[33], (short) (encodedStrings[33] | 33)));
            disassociate(tracker);
        }
    }

    // Moves a tracker whose service request failed into the closed set and disassociates it.
    void onServiceRequestFailed(DRMAgentServiceStateTracker tracker, VSTBErrorInfo errorInfo) {
        // Removed first, so disassociate sees the tracker in closedServices and finishes it along
        // the associated-or-closed path, where a null service leads to an immediate callback and
        // slot release.
        requestingServices.remove(tracker);
        if (closedServices.contains(tracker)) {
            logWarn(decodeString((short) 2484, encodedStrings[944], (short) 168) + tracker.getRequest() + decodeString((short) 2256, encodedStrings[33], (short) 124));
        } else {
            closedServices.add(tracker);
        }
        // Overwrites any earlier error with the plugin's error, including the one shutdownDrmAgent
        // puts on a requesting tracker.
        tracker.setDisassociationError(errorInfo);
        disassociate(tracker);
    }

    // Associates a tracker whose service has been provided, requesting a license first when required.
    void onServiceAcquired(DRMAgentServiceStateTracker tracker) {
        DRMAgentService service = tracker.getService();
        PlayerPluginInterface playerPluginInterface = tracker.getRequest().getPlayerPluginInterface();
        // Association needs a PlaybackItem, a player plugin, and a tracker still in
        // requestingServices. If any of these is missing, the tracker is closed instead.
        if (tracker.getRequest().getPlaybackItem() != null && playerPluginInterface != null && requestingServices.contains(tracker)) {
            // License pre-request path: the tracker is flagged, stays in requestingServices, and
            // the method returns without associating. A later call, with getHasRequestedLicense
            // now true, skips this block and associates.
            if (tracker.getRequest().getShouldPreRequestLicense() && !tracker.getHasRequestedLicense()) {
                MediaAuthenticationObject authenticationObject = null;
                PlaybackItem playbackItem = tracker.getRequest().getPlaybackItem();
                if (playbackItem != null) {
                    authenticationObject = playbackItem.getPlaybackItemCore().getMediaAuthenticationObject();
                }
                logDebug(tracker + decodeString((short) 711, encodedStrings[33], (short) (maskSeed & 952)));
                tracker.markLicenseRequested();
                service.requestLicense(authenticationObject);
                return;
            }
            associate(tracker);
            return;
        }
        // From here on the service is not wanted. A tracker that is already closed, for example by
        // shutdownDrmAgent while it was requesting, keeps its existing error. Otherwise the
        // tracker is moved to closed with PLAYER_UNKNOWN_ERROR. In both cases disassociate then
        // acts on the service's state.
        requestingServices.remove(tracker);
        if (closedServices.contains(tracker)) {
            disassociate(tracker);
            return;
        }
        closedServices.add(tracker);
        tracker.setDisassociationError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) encodedStrings[39], encodedStrings[81], (short) 99)).build());
        disassociate(tracker);
    }

    /**
     * Builds the same prefixed text as logWarn and logError.
     */
    private void logDebug(String message) {
        // The debug message is assembled but not handed to the logger.
        new StringBuilder().append(pluginInterface).append(decodeString((short) 525, (byte) (encodedStrings[20] + 1), (short) (encodedStrings[20] + 1 | 133))).append(message);
    }

    /**
     * Prefixes the message with the plugin's string form and a fixed text from decodeString, then
     * passes it to the w method of CoreManager.aLog().
     */
    private void logWarn(String message) {
        CoreManager.aLog().w(pluginInterface + decodeString((short) 525, (byte) (encodedStrings[20] + 1), (short) (encodedStrings[20] + 1 | 133)) + message);
    }

    /**
     * Uses the same prefix as logWarn but passes the text to the e method.
     */
    private void logError(String message) {
        CoreManager.aLog().e(pluginInterface + decodeString((short) 525, (byte) (encodedStrings[20] + 1), (short) (encodedStrings[20] + 1 | 133)) + message);
    }

    /**
     * Rebuilds a string from encodedStrings by running sums. The output length is 175 - key3, so
     * key3 must be below 175 for at least the first value to be written. The first value is 98 -
     * key2, and key1 + 4 is the index of the first delta; the following outputSize - 1 bytes must
     * lie inside the table. Example: key3 = 173 and key2 = 40 give two values, 58 and then 58 plus
     * the first delta minus one.
     */
    static String decodeString(short key1, int key2, short key3) {
        byte[] data = encodedStrings;
        int outputSize = 175 - key3;
        byte[] resultBuffer = new byte[outputSize];
        // sum holds the current value as an int. Only its low eight bits are stored, so running
        // sums above 127 or below -128 wrap in the byte cast.
        int j = 0, offset = key1 + 4, sum = 98 - key2;

        // Each character is the previous one plus the next encoded delta, minus one.
        while (true) {
            resultBuffer[j] = (byte) sum;
            if (++j == outputSize) {
                break;
            }
            sum = sum + data[offset] - 1;
            ++offset;
        }
        // The String(byte[], int) constructor with a high byte of 0 maps each byte to the char of
        // its unsigned value, 0 to 255, without any charset. intern() returns the pooled instance,
        // so repeated decodes of the same text yield the same object.
        return new String(resultBuffer, 0).intern();
    }


}
