package com.valvidex.labs.one.ui.helper;

/**
 * Attachments of a post being written.
 */
public class AttachmentHelper {
    /**
     * The editor that owns the attachments, keyed by its post id.
     */
    public interface AttachmentCallback {
        int getAttachmentPostId();
    }
}
