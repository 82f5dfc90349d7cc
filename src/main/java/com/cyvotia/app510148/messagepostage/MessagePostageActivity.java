/*
 * Lets the user write a message, optionally attach a picture from the gallery or camera, and post
 * both to a URL given by the launching intent. onCreate validates the URL, picks the camera output
 * file and wires helper listeners that call back into this activity's package-private fields.
 * Dialogs are made lazily by id: 2 picks a source, 3 shows progress, 4 reports success and 5
 * reports the failure held in errorType. The URL and attachment path survive recreation through
 * the saved-state bundle. The SubmitClickListener is carried across configuration changes so an
 * in-flight post reports to the new instance.
 */
package com.cyvotia.app510148.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.sinks.CompatibilityChecks;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * Activity responsible for sending messages along with an attachment picture (if available) to an external URL.
 */
public class MessagePostageActivity extends BaseActivity {
    /** Views. */
    EditText messageEditor;
    private Button attachmentButton;
    ImageView attachmentIndicator;
    Button submitButton;
    /** An URL where messages should be sent. */
    String url;
    /** A reference to a file on the external/internal storage where attachment picture will be stored. */
    File attachmentFile;
    /** A reference to a file on the external/internal storage which is used for storing camera pictures. */
    File cameraFile;
    /** Unique submission failure identifier. */
    int errorType;
    /**
     * These request codes are passed to startActivityForResult by AttachOptionListener and told
     * apart in onActivityResult.
     */
    static final int CAMERA_REQUEST_CODE = 0;
    static final int FILE_SELECT_REQUEST_CODE = 1;
    /** Whether a custom HTTP client should be used when sending requests to a server. */
    boolean useCustomClient;
    /** The submit button's listener; a submission under way reports through it to the current activity. */
    SubmitClickListener submitListener;
    /** Runs the compatibility checks' initialization when this class is loaded. */
    static {
        CompatibilityChecks.ensureLoaded();
    }
    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        /** Perform initialization. */
        if (savedState == null) {
            /** If this is not activity recreation but its actual creation then obtain extras and
             * validate them immediately. */
            final Intent intent = getIntent();
            // The URL extra is mandatory: a launch without it fails with InvalidParameterException
            // instead of opening the screen.
            if (intent.hasExtra("com.cyvotia.app510148.UiExtra.URL")) {
                url = intent.getStringExtra("com.cyvotia.app510148.UiExtra.URL");
            } else {
                throw new InvalidParameterException();
            }
        } else {
            /** If the activity is being recreated after e.g. screen rotation then restore its stored state. */
            this.url = savedState.getString("com.cyvotia.app510148.UiExtra.URL");
            // This key is present only when a picture had been attached before the activity was
            // torn down; otherwise attachmentFile stays null.
            final String attachmentPath = savedState.getString("attachment_picture_file_path");
            if (attachmentPath != null) {
                attachmentFile = new File(attachmentPath);
            }
        }
        // The check sits after both branches, so a blank URL such as "   " from either the intent
        // or the bundle is rejected.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        // The flag is read once here; when it is true, SubmitClickListener swaps in NetworkUtil's
        // client for each submission.
        useCustomClient = AppContainer.getInstance().getConfig().getConfig().getAllowUntrustedSsl();
        // Both branches name one fixed file, so each new camera capture overwrites the previous
        // one.
        if (CompatibilityChecks.hasExternalFilesDir()) {
            this.cameraFile = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        } else {
            this.cameraFile = new File(android.os.Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName()));
            /** The camera writes into the folder but does not make it. */
            this.cameraFile.getParentFile().mkdirs();
        }
        setContentView(R.layout.message_postage_activity);
        messageEditor    = (EditText) findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button)   findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);
        // The watcher enables submitButton only while the message has non-whitespace text.
        messageEditor.addTextChangedListener(new MessageTextWatcher(this));
        attachmentButton.setOnClickListener(new AttachButtonListener(this));
        /** After e.g. a screen rotation, a submission still under way reports to this activity. */
        submitListener = (SubmitClickListener) getLastNonConfigurationInstance();
        if (submitListener == null) {
            submitListener = new SubmitClickListener(this);
        }
        // The listener is reassigned even when it was retained, so it stops pointing at the
        // destroyed instance.
        submitListener.activity = this;
        submitButton.setOnClickListener(submitListener);
    }
    @Override
    public Object onRetainNonConfigurationInstance() {
        // The returned object is what getLastNonConfigurationInstance yields in onCreate of the
        // recreated activity.
        return submitListener;
    }
    @Override
    protected void onSaveInstanceState(final Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // The URL is stored under the same key as the intent extra; a recreated activity reads it
        // from here, not from the intent.
        savedState.putString("com.cyvotia.app510148.UiExtra.URL", url);
        if (attachmentFile != null) {
            savedState.putString("attachment_picture_file_path", attachmentFile.getPath());
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations drops the exit transition.
        overridePendingTransition(0, 0);
    }
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            case 2:
                /** Create a dialog for preparing and attaching a picture that should be sent along with a message. */
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final String galleryName = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                final CharSequence[] pictureSources = {galleryName,
                                                       getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)};
                // The picker is cancelable, so back or an outside touch closes it without
                // attaching anything.
                builder.setCancelable(true)
                       .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                       .setItems(pictureSources, new AttachOptionListener(this, pictureSources, galleryName));
                dialog = builder.create();
                break;
            case 3:
                /** Create a dialog that indicates progress that is being done in order to deliver a message to an external URL. */
                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                // Not cancelable: it stays until SubmitCallback removes dialog 3 when the task
                // finishes.
                progress.setCancelable(false);
                progress.setIndeterminate(true);
                dialog = progress;
                break;
            case 4:
                /** Create a dialog that notifies the user that his message has been successfully delivered
                 * to an external URL. */
                dialog = buildMessageDialog(getString(R.string.message_postage_activity_success_notification));
                break;
            case 5:
                /** Create a dialog that notifies user of problems that occurred during message delivery. */
                String message;
                // SubmitCallback.onError sets errorType just before showDialog(5), using codes
                // from SubmitMessageTask; for example, 3 gives the network message. Any other
                // value, including the initial 0, falls back to the general message.
                switch (errorType) {
                    case 1:
                        message = getString(R.string.message_postage_activity_server_error_notification);
                        break;
                    case 2:
                        message = getString(R.string.message_postage_activity_secure_connection_error_notification);
                        break;
                    case 3:
                        message = getString(R.string.message_postage_activity_network_error_notification);
                        break;
                    case 4:
                        message = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                        break;
                    default:
                        message = getString(R.string.message_postage_activity_general_error_notification);
                }
                dialog = buildMessageDialog(message);
                break;
            default:
                dialog = null;

        }
        return dialog;
    }
    /** Creates a message dialog with the specified message on it.
     * When the neutral button is pressed, the dialog disappears.
     * @param message text that should be displayed within the dialog.
     * @return a reference to the configured dialog.
     */
    private AlertDialog buildMessageDialog(final String message) {
        // The dialog is not cancelable, so the neutral button is the only way out, and its
        // DismissListener also discards dialog 5.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
               .setMessage(message)
               .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissListener(this));
        return builder.create();
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled picker or camera leaves attachmentFile and the indicator unchanged.
        if (resultCode == RESULT_OK) {
            /** If an image has been successfully retrieved either from a gallery
             * or from a device camera then remember path to it. */
            switch (requestCode) {
                case FILE_SELECT_REQUEST_CODE:
                    /** Obtain a path to the picture, chosen by an user in a gallery. */
				    Uri uri = data.getData();
                    // Asks the media provider for the file-system path column of the chosen image,
                    // so the attachment is a file on disk, not the content URI.
                    Cursor cursor = managedQuery(uri,
                    		                     new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                    /** A provider that lists no file path for the picture attaches nothing. */
                    final int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // Returning before the indicator line means an unresolvable pick keeps any
                    // earlier attachment as it was.
                    if (column < 0 || !cursor.moveToFirst() || cursor.isNull(column)) {
                        return;
                    }
                    final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    this.attachmentFile = new File(path);
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera already wrote to cameraFile through EXTRA_OUTPUT, so data is not
                    // read for this code.
                    attachmentFile = this.cameraFile;
                    break;
            }
            // The indicator is shown for both sources; SubmitCallback.onReady hides it again after
            // a successful post.
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        /** A camera picture outlives a recreation (e.g. a screen rotation) that keeps it attached. */
        if (isFinishing()) {
            // Only the fixed camera file is deleted, and only when the activity is really ending,
            // so a gallery picture attached by path is never removed here.
            cameraFile.delete();
        }
        super.onDestroy();
    }
}
