package com.tencent.liteav.videoproducer.producer;

import android.util.LongSparseArray;

import com.tencent.liteav.videobase.base.GLConstants;
import com.tencent.liteav.videobase.utils.Rotation;
import com.tencent.liteav.videoproducer.capture.CaptureSourceInterface;

/**
 * Mirror status manager
 */
public final class CaptureMirrorManager {

    /**
     * Mirror state
     */
    public static final class TrackState {
        public boolean                      hasModeOverride;
        public GLConstants.MirrorMode       mode;
        public boolean                      flipped;

        private TrackState() {
            this.hasModeOverride = false;
            this.mode            = GLConstants.MirrorMode.AUTO;
            this.flipped         = false;
        }
    }

    /**
     * Flip flag
     */
    public static final class FlipFlags {
        boolean flipVertical;
        boolean flipHorizontal;

        public FlipFlags() {
            flipVertical   = false;
            flipHorizontal = false;
        }
    }

    /**
     * Per-track state, created on first lookup by getState; nothing here ever removes an entry.
     */
    final LongSparseArray<TrackState>      trackStates = new LongSparseArray<TrackState>();
    long                                   selectedId;
    CaptureSourceInterface.SourceType      sourceType;
    Rotation                               rotation;
    VideoProducerDef.HomeOrientation       homeOrientation;
    VideoProducerDef.GSensorMode           gSensorMode;

    /**
     * Constructor
     */
    public CaptureMirrorManager() {
        selectedId      = -1;
        sourceType      = CaptureSourceInterface.SourceType.NONE;
        rotation        = Rotation.NORMAL;
        homeOrientation = VideoProducerDef.HomeOrientation.UNSET;
        gSensorMode     = VideoProducerDef.GSensorMode.UI_FIX_LAYOUT;
    }

    /**
     * Set the data source type
     *
     * <p>
     *     For camera sources, the mirror status also needs to be changed accordingly when the horizontal or vertical
     *     screen changes. If the custom source is rotated, it will not be changed
     *
     * @param type Source type
     */
    public final void setSourceType(CaptureSourceInterface.SourceType type) {
        // Null maps to NONE, and getFlipFlags returns no flip for NONE.
        sourceType = (type == null) ? CaptureSourceInterface.SourceType.NONE : type;
    }

    /**
     * Container to get the status of the data source
     *
     * @param trackId  Track id
     * @return Returns the mirror state of the container
     */
    public final TrackState getState(long trackId) {
        // A lookup of an unseen id inserts a default state (AUTO, not flipped, no override), so
        // every getter and setter here grows the map.
        TrackState state = trackStates.get(trackId);
        if (state == null) {
            state = new TrackState();
            trackStates.put(trackId, state);
        }
        return state;
    }

    /**
     * Get mirror state
     *
     * @param trackId  Track id
     * @return Whether it is in mirror mode
     */
    public final boolean isMirrored(long trackId) {
        TrackState state = getState(trackId);
        // With an override, AUTO counts as mirrored and only DISABLE is not; without one, only
        // ENABLE is mirrored.
        if (state.hasModeOverride) {
            return state.mode != GLConstants.MirrorMode.DISABLE;
        } else {
            return state.mode == GLConstants.MirrorMode.ENABLE;
        }
    }

    /**
     * Set mirror state
     *
     * @param trackId  Track id
     * @param mode     Mirror state Mirror state: AUTO-synchronous data source mirror state; ENABLE-fixed mirror state;
     *                 DISABLE-fixed non-mirror state
     */
    public final void setMirrorMode(long trackId, GLConstants.MirrorMode mode) {
        getState(trackId).mode = mode;
    }

    /**
     * Set inversion state
     *
     * @param trackId  Track id
     * @param flipped  Flip status
     */
    public final void setFlipped(long trackId, boolean flipped) {
        getState(trackId).flipped = flipped;
    }

    /**
     * Get one-to-one mapping of mirror status and rotation status from landscape
     *
     * @param trackId   Track id
     * @return The corresponding flip combination state under the mirror state and rotation state
     */
    public final FlipFlags getFlipFlags(long trackId) {
        // Mirror mode is not consulted here; only the flipped flag, the source type and the
        // orientation decide. Both flags stay false for other source types, and for a camera track
        // that is not flipped.
        FlipFlags result = new FlipFlags();

        TrackState trackState = getState(trackId);
        // Custom sources flip vertically whatever the orientation.
        if (sourceType == CaptureSourceInterface.SourceType.CUSTOM) {
            result.flipVertical = trackState.flipped;
        } else if (sourceType == CaptureSourceInterface.SourceType.CAMERA && trackState.flipped) {
            // The flip axis follows the home orientation: UP and DOWN use the vertical axis, LEFT
            // and RIGHT the horizontal one.
            switch (homeOrientation) {
                case DOWN:
                case UP:
                    result.flipVertical = trackState.flipped;
                    break;
                case LEFT:
                case RIGHT:
                    result.flipHorizontal = trackState.flipped;
                    break;
                case UNSET:
                    // Example: UNSET with the sensor enabled and ROTATION_90 gives flipHorizontal,
                    // while ROTATION_0 gives flipVertical; with the sensor disabled the flip is
                    // always vertical.
                    if (gSensorMode != VideoProducerDef.GSensorMode.DISABLE) {
                        // When the horizontal and vertical screen sensor is turned on, the picture will rotate with it
                        if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
                            result.flipHorizontal = trackState.flipped;
                        } else {
                            result.flipVertical = trackState.flipped;
                        }
                    } else {
                        result.flipVertical = trackState.flipped;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
