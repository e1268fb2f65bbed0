package com.valnovia.HarmanLuxuryWifiSetup.data;

import java.io.Serializable;

/**
 * The controls a speaker offers for the current track, from PlayStatus.get_availableControls().
 */
public class TrackControls implements Serializable {

    private static final long serialVersionUID = 1L;

    // Bit layout of the mask: bit 0 pause/play, bit 1 previous, bit 2 next.
    private static final long PAUSABLE = 0x1L;
    private static final long PREVIOUS = 0x2L;
    private static final long NEXT = 0x4L;

    private final long _mask;

    public TrackControls(long mask) {
        _mask = mask;
    }

    public boolean isPausable() {
        return (_mask & PAUSABLE) != 0;
    }

    public boolean isPreviousAvailable() {
        return (_mask & PREVIOUS) != 0;
    }

    public boolean isNextAvailable() {
        return (_mask & NEXT) != 0;
    }
}
