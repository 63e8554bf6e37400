/*
 * MSG_START through MSG_DESTROY each add 100 to the one before. Changing MSG_PREPARE shifts all
 * six while keeping them distinct, and nothing takes 900.
 */
package com.lge.videoplayer.iface;

public interface VMessage {
    public final static int MSG_INIT = 100;
    public final static int MSG_PREPARE = 200;
    public final static int MSG_START = MSG_PREPARE + 100;//300
    public final static int MSG_STOP = MSG_START + 100;//400
    public final static int MSG_STARTPOSITION = MSG_STOP + 100;//500
    public final static int MSG_PREV = MSG_STARTPOSITION + 100;//600
    public final static int MSG_NEXT = MSG_PREV + 100;//700
    public final static int MSG_DESTROY = MSG_NEXT + 100;//800
    public final static int MSG_INTERRPUT = 1000;
}
