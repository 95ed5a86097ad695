/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves and which needs native
 * libraries and Baidu's servers. Only what the app calls.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
