package device.common;

/**
 * Stand-in for the vendor device SDK's device.common.DecodeResult (not the vendor's code): one
 * decode as the scanner reports it. ScanManager.aDecodeGetResult fills it; toString() is the
 * decoded text.
 */
public class DecodeResult {
    public int decodeTimeMillisecond;
    public String symName;
    public String decodeValue;

    public DecodeResult() {
        decodeTimeMillisecond = -1;
        symName = "";
        decodeValue = "";
    }

    @Override
    public String toString() {
        return decodeValue != null ? decodeValue : "";
    }
}
