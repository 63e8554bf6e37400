/*
 * Bit flags that callers OR together: bits 0 to 2 are actions and bits 16 to 21 are gesture types,
 * so one int holds both.
 */
package com.lge.videoplayer.gadgets.gesturectrl;

public interface GestureType {
	public int GEST_TYPE_NONE = 0;

	public int GEST_TYPE_FINETUNE = 1 << 16;
	public int GEST_TYPE_BRIGHTNESS = 1 << 17;
	public int GEST_TYPE_VOLUME = 1 << 19;
	public int GEST_TYPE_ZOOM = 1 << 18;
	
	public int GEST_TYPE_HORIZONTAL = 1 << 21;
	public int GEST_TYPE_VERTICAL = 1 << 20;
	
	public int GEST_ACT_SHOWCTRLBAR = 1;
	public int GEST_ACT_HIDECTRBAR = 1 << 1;
	public int GEST_ACT_ZOOM_RESTORED_TO_ORGNL = 1 << 2;

}
