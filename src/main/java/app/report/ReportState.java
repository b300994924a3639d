package app.report;

/**
 * Holds the shared upload state; it starts as finished.
 */
public class ReportState {

    /**
     * The field is not volatile and the setters are not synchronized, so cross-thread visibility
     * is not guaranteed.
     */
    public UploadState mState = UploadState.UPLOAD_FINISHED;

    /*
     * Static Fields
     */

    /**
     * Singleton instance for convenience of accessing anywhere.
     */
    public static ReportState instance;

    /*
     * Inner Types
     */

    /**
     * Denote current state of uploading mechanism.
     */
    public enum UploadState {
        UPLOADING,
        UPLOAD_FINISHED
    }

    /*
     * Factory Methods
     */

    /**
     * Create a {@link ReportState} instance.
     *
     * @return only instance
     */
    public static synchronized ReportState getInstance() {
        // The instance is created on first access under the class lock.
        if (instance == null) {
            instance = new ReportState();
        }
        return instance;
    }

    /*
     * Mutator Methods
     */

    /**
     * Set a state for current uploading mechanism running.
     *
     * @param state Uploading state value.
     */

    public void setState(final UploadState state) {
        // Only the latest value is kept; there is no check on the order of state changes.
        mState = state;
    }

    /**
     * Returns the current uploading state.
     *
     * @return Uploading mechanism state value
     */
    public UploadState getState() {
        return mState;
    }
}
