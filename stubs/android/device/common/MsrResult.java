package device.common;

/**
 * Stand-in for the vendor device SDK's device.common.MsrResult (not the vendor's code): the track
 * data of one magnetic stripe swipe.
 */
public class MsrResult {
    private final String track1;
    private final String track2;
    private final String track3;

    public MsrResult(String track1, String track2, String track3) {
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
    }

    public String getMsrTrack1() {
        return track1;
    }

    public String getMsrTrack2() {
        return track2;
    }

    public String getMsrTrack3() {
        return track3;
    }
}
