/*
 * Holds display state for one item. The constructor seeds the title and subtitle from an
 * ItemParcel. After that, callers set flags, video size, stream number and a guarded state value
 * through setters, and read them back through getters. The state setter refuses most changes once
 * the state is 5003 or 5004. None of the fields is derived from another, so each getter returns
 * exactly what its setter last stored, or the field default.
 */
package app.item;

public class ItemInfo {

    private String title;
    private String subtitle;
    /**
     * state and connectionMode both start at 0; state only changes through setState's guard, while
     * connectionMode is stored as given.
     */
    private int state, connectionMode;
    private int videoWidth;
    private int videoHeight;
    private int streamNumber;

    private boolean soundOn = false;
    private boolean visible = false;
    private boolean enabled = false;
    private boolean pinned = false;
    private boolean talkSupported = false;
    private boolean connected = false;

    /**
     * The parcel's url becomes the subtitle here, and the parcel's own subtitle goes to setSummary
     * instead.
     */
    public ItemInfo(ItemParcel item) {
        setTitle(item.title);
        setSubtitle(item.url);
        setSummary(item.subtitle);
    }

    public void setSummary(String summary) {
    }

    public void setActive(boolean active) {
    }

    public void setIndex(int index) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setStreamNumber(int streamNumber) {
        this.streamNumber = streamNumber;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setTalkSupported(boolean talkSupported) {
        this.talkSupported = talkSupported;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
    }

    /**
     * Example: once state is 5003, setState(0) or setState(5002) leaves 5003 in place, while
     * setState(5007) replaces it.
     */
    public void setState(int state) {
        // while at 5003 or 5004, only 5001 or 5007 may replace the value
        if( this.state == 5003 || this.state == 5004 ) {
            if( state != 5001 && state != 5007 )
                return;
        }
        this.state = state;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void setVideoWidth(int width) {
        videoWidth = width;
    }

    public int getState() {
        return state;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getStreamNumber() {
        return streamNumber;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isTalkSupported() {
        return talkSupported;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Reads the same field as hasSdCard, so setPinned decides both results.
     */
    public boolean getPinned() {
        return pinned;
    }

    /**
     * The camera reported an SD card (pinned carries hasRecordFile).
     */
    public boolean hasSdCard() {
        return pinned;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isSoundOn() {
        return soundOn;
    }
}
