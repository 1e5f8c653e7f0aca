package device.common;

/**
 * Stand-in for the vendor device SDK's device.common.MsrResultCallback (not the vendor's code):
 * told the command and the status word of a finished read (high byte: failed tracks, bit 0 to 2;
 * low byte: error code, 0 for success).
 */
public abstract class MsrResultCallback {
    public abstract void onResult(int cmd, int sw);
}
