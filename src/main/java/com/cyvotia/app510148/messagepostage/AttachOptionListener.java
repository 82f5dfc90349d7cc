/*
 * Handles a choice in the picture-source dialog by launching either the system picture picker or
 * the camera. Each is started for a result, and MessagePostageActivity.onActivityResult later
 * receives it under the matching request code.
 */
package com.cyvotia.app510148.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachOptionListener implements DialogInterface.OnClickListener {
    final MessagePostageActivity activity;
    /**
     * This is the same array shown as the dialog items, so which indexes straight into it. Any
     * item whose text differs from galleryLabel is treated as the camera choice.
     */
    final CharSequence[] options;
    final String galleryLabel;
    AttachOptionListener(final MessagePostageActivity activity, final CharSequence[] options, final String galleryOptionLabel) {
        this.activity = activity;
        this.options = options;
        this.galleryLabel = galleryOptionLabel;
    }
    public final void onClick(final DialogInterface dialog, final int which) {
        /** If the user decides to get a picture from a gallery then pop up a file browsing activity. */
        if (options[which].equals(galleryLabel)) {
            Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(choosePictureIntent, MessagePostageActivity.FILE_SELECT_REQUEST_CODE);
        } else {
            /** If the user decides to take a picture from a camera then pop up a camera activity. */
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full picture into activity.cameraFile, so onActivityResult can
            // attach that file without reading returned data. onCreate sets cameraFile before any
            // click can reach here.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
            activity.startActivityForResult(takePictureIntent, MessagePostageActivity.CAMERA_REQUEST_CODE);
        }
    }
}
