/*
 * Tests MessagePostageActivity and SubmitMessageTask under Robolectric against the local back end,
 * with MediaStoreStandIn registered as the media store. Gallery picks resolve through it to real
 * files. fromDrawer reaches the screen through the splash and the main screen's section list,
 * while open starts it directly at a url. choose taps an item in the attachment chooser and
 * returns the intent started for a result. pickFromGallery and takePhoto answer that intent as the
 * picking app would, and submit waits for the outcome alert. Posted forms are then read back from
 * the back end's message list.
 */
package com.cyvotia.app510148.messagepostage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.MainActivity;
import com.cyvotia.app510148.activity.SplashActivity;
import com.cyvotia.app510148.config.ModuleInfo;
import com.cyvotia.app510148.sinks.CompatibilityChecks;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The message section against the back end's stand-in; the picking apps' results are the host's part. */
@RunWith(RobolectricTestRunner.class)
public class MessagePostageTest {
    /**
     * The message module's url that the drawer path must hand to the screen.
     */
    private static final String URL = "http://localhost:8510/message";
    /**
     * Written as the picture file; the posted photo must match these bytes exactly.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 1, 2};

    @Before
    public void setUp() throws Exception {
        // Called only for its effect; the returned server is not needed in setUp.
        Host.backend();
        // Registered under MediaStore.AUTHORITY, so queries for media uris reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** The media store's part: lists the picked picture under its path and keeps file uris as they are. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, because the provider instance is made by the framework. Each test sets it just
         * before delivering a gallery result, and null stands for a pick with no path.
         */
        static File picked;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection. It gets one row whose first column is the
            // path, whatever the uri or selection, or no row when nothing is picked.
            final MatrixCursor cursor = new MatrixCursor(projection);
            if (picked != null) {
                cursor.addRow(new Object[] {picked.getPath()});
            }
            return cursor;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            final Bundle out = new Bundle();
            // Wraps the argument path as a file uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public String getType(Uri uri) {
            // Every uri reports the same image type.
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The write operations change nothing: insert returns null, and delete and update
            // report 0 rows.
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Starts the app from the launcher and taps the config's message section in the drawer. */
    private static MessagePostageActivity fromDrawer() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final MainActivity main = Host.follow(MainActivity.class, 15000);
        // The row index is taken as the position of the message module among the config's modules
        // in map order. If there is no such module, get runs past the end and throws.
        final List modules = new ArrayList(AppContainer.getInstance().getConfig().getConfig().getModules().values());
        int position = 0;
        while (!"message".equals(((ModuleInfo) modules.get(position)).getType())) {
            position++;
        }
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, position, position);
        return Host.follow(MessagePostageActivity.class, 5000);
    }

    private static MessagePostageActivity open(String url) {
        return Robolectric.buildActivity(MessagePostageActivity.class,
                new Intent().putExtra("com.cyvotia.app510148.UiExtra.URL", url)).setup().get();
    }

    /** Opens the attachment chooser, picks the item and returns the picking app's intent. */
    private static ShadowActivity.IntentForResult choose(MessagePostageActivity activity, int item) {
        activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        final AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // The chooser must list the gallery first and the camera second, which is why callers pass
        // 0 for the gallery and 1 for the camera.
        assertArrayEquals(new CharSequence[] {
                activity.getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name),
                activity.getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)},
                shadowOf(chooser).getItems());
        shadowOf(chooser).clickOnItem(item);
        // Holds the intent and request code the screen started, which receiveResult needs in order
        // to reach the screen's result handling.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The gallery: answers with a picture that the media store lists under the given file. */
    private static void pickFromGallery(MessagePostageActivity activity, final File picture) throws Exception {
        // The file is written before the pick, so it exists when the screen resolves the result.
        Files.write(picture.toPath(), PICTURE);
        final ShadowActivity.IntentForResult pick = choose(activity, 0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Set after the pick has started and before the result arrives. The media uri with id 7
        // then resolves to this file's path through the query.
        MediaStoreStandIn.picked = picture;
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    /** The camera: writes the picture to the output it was given and answers OK. */
    private static void takePhoto(MessagePostageActivity activity) throws Exception {
        final ShadowActivity.IntentForResult capture = choose(activity, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen chooses where the camera writes. Its parent folder is created here, as a
        // camera app would.
        final Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(output.getPath()).getParentFile().mkdirs();
        Files.write(new File(output.getPath()).toPath(), PICTURE);
        // The camera answers with no data, so the screen must rely on the output uri it chose
        // itself.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Taps submit and waits for the outcome dialog; returns its message. */
    private static String submit(MessagePostageActivity activity, String text) throws Exception {
        activity.messageEditor.setText(text);
        assertTrue(activity.submitButton.performClick());
        // The alert replacing the progress dialog marks the end of the task.
        assertTrue(Host.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 15000));
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void dismiss() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void messageSectionOpensWithTheModuleUrlAndSubmitNeedsText() throws Exception {
        final MessagePostageActivity activity = fromDrawer();
        // The drawer path must pass the module url through unchanged.
        assertEquals(URL, activity.url);
        assertFalse(activity.submitButton.isEnabled());
        // Text made only of spaces and newlines counts as empty.
        activity.messageEditor.setText(" \n ");
        assertFalse(activity.submitButton.isEnabled());
        activity.messageEditor.setText("Hello");
        assertTrue(activity.submitButton.isEnabled());
        activity.messageEditor.setText("");
        assertFalse(activity.submitButton.isEnabled());
    }

    @Test
    public void attachingFromGalleryOrCameraShowsTheIndicator() throws Exception {
        final MessagePostageActivity activity = fromDrawer();
        assertEquals(View.GONE, activity.attachmentIndicator.getVisibility());
        final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        pickFromGallery(activity, picture);
        assertEquals(View.VISIBLE, activity.attachmentIndicator.getVisibility());
        // The attachment is the file path the media store returned for the picked uri.
        assertEquals(picture, activity.attachmentFile);

        final MessagePostageActivity other = open(URL);
        takePhoto(other);
        assertEquals(View.VISIBLE, other.attachmentIndicator.getVisibility());
        // For the camera, the attachment is the screen's own cameraFile.
        assertEquals(other.cameraFile, other.attachmentFile);
    }

    @Test
    public void submitPostsTheFormAndSuccessClearsIt() throws Exception {
        // The back end may already hold messages, so the new one is looked up at index before.
        final int before = Host.backend().getMessages().size();
        final MessagePostageActivity activity = fromDrawer();
        pickFromGallery(activity, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"));
        assertEquals(activity.getString(R.string.message_postage_activity_success_notification), submit(activity, "Hello there"));
        final List<BackendServer.Message> messages = Host.backend().getMessages();
        assertEquals(before + 1, messages.size());
        final BackendServer.Message posted = messages.get(before);
        // the default host, like every device without telephony, reports no device id
        assertEquals("", posted.get("device_id"));
        // Both values come from the loaded config.
        assertEquals("510148", posted.get("application_id"));
        assertEquals("CyvoTia Sample", posted.get("application_name"));
        assertEquals("Hello there", posted.get("message"));
        assertArrayEquals(PICTURE, posted.photo);
        // Only the file name is posted with the photo, not its folder.
        assertEquals("gallery.png", posted.photoName);
        // Success resets the form: no text, submit disabled, no attachment and the indicator
        // hidden.
        assertEquals("", activity.messageEditor.getText().toString());
        assertFalse(activity.submitButton.isEnabled());
        assertNull(activity.attachmentFile);
        assertEquals(View.GONE, activity.attachmentIndicator.getVisibility());
    }

    @Test
    public void missingAttachmentAndServerErrorShowTheirDialogs() throws Exception {
        // The server answers this path with an error, which the second submit shows.
        final MessagePostageActivity activity = open("http://localhost:8510/no-such-message");
        final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        pickFromGallery(activity, picture);
        // the picture is deleted before the message is sent
        assertTrue(picture.delete());
        // The deleted file gives the missing picture message.
        assertEquals(activity.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification),
                submit(activity, "Hello"));
        dismiss();
        // Picking again writes the file anew. The server error then leaves the text in place for a
        // retry.
        pickFromGallery(activity, picture);
        assertEquals(activity.getString(R.string.message_postage_activity_server_error_notification), submit(activity, "Hello"));
        assertEquals("Hello", activity.messageEditor.getText().toString());
    }

    @Test
    public void aGalleryPickWithNoPathAttachesNothing() throws Exception {
        final MessagePostageActivity activity = open(URL);
        final ShadowActivity.IntentForResult pick = choose(activity, 0);
        // With no row in the cursor the pick has no path, so nothing is attached and the indicator
        // stays hidden.
        MediaStoreStandIn.picked = null;
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertNull(activity.attachmentFile);
        assertEquals(View.GONE, activity.attachmentIndicator.getVisibility());
    }

    @Test
    public void aCameraPhotoAndASendingOutlastScreenRotations() throws Exception {
        final int before = Host.backend().getMessages().size();
        final ActivityController<MessagePostageActivity> screen = Robolectric.buildActivity(MessagePostageActivity.class,
                new Intent().putExtra("com.cyvotia.app510148.UiExtra.URL", URL)).setup();
        // The photo is taken before the first rotation, so the attachment must survive recreate.
        takePhoto(screen.get());
        final MessagePostageActivity turned = screen.recreate().get();
        turned.messageEditor.setText("Hello");
        assertTrue(turned.submitButton.performClick());
        // the screen turns again while the message is on its way: the outcome shows on the new one
        final MessagePostageActivity shown = screen.recreate().get();
        assertTrue(Host.idleUntil(() -> shown.messageEditor.length() == 0, 15000));
        // The photo taken on the first screen arrived unchanged.
        assertArrayEquals(PICTURE, Host.backend().getMessages().get(before).photo);
        assertEquals(shown.getString(R.string.message_postage_activity_success_notification),
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertSame(shown, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void withoutAppFilesFolderTheCameraGetsAPictureFile() throws Exception {
        // The static flag is set through reflection to send the camera down its other path. The
        // finally block restores true for later tests.
        final Field flag = CompatibilityChecks.class.getDeclaredField("hasExternalFilesDir");
        flag.setAccessible(true);
        flag.setBoolean(null, false);
        try {
            final MessagePostageActivity activity = open(URL);
            final ShadowActivity.IntentForResult capture = choose(activity, 1);
            // the camera writes where it is told, into a folder that must be there
            final Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Unlike takePhoto, no folder is made here, so this write works only if the location
            // the screen chose already exists.
            Files.write(new File(output.getPath()).toPath(), PICTURE);
            shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
            assertEquals(activity.getString(R.string.message_postage_activity_success_notification), submit(activity, "Hi"));
            final List<BackendServer.Message> messages = Host.backend().getMessages();
            // On this path the photo is posted under this fixed name.
            assertEquals("camera_picture.jpg", messages.get(messages.size() - 1).photoName);
        } finally {
            flag.setBoolean(null, true);
        }
    }

    /** Runs a task against the url and returns 0 for onReady or the error code. */
    private static int result(String url, File photo) throws Exception {
        // Outcome receives the task's callback, and await returns 0 for onReady or the error code.
        Host.Outcome outcome = new Host.Outcome();
        new SubmitMessageTask(url, "Hi", photo, outcome).execute();
        return outcome.await();
    }

    @Test
    public void submitMessageTaskResultCodes() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // Gives the device an id, which the config must then pick up.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // the application loaded its config before the device had an id: load it anew
        Host.reset();
        AppContainer.getInstance().getConfig().init(app);
        final int before = Host.backend().getMessages().size();
        // A successful post carries the device id and, when photo is null, no photo.
        assertEquals(0, result(URL, null));
        assertEquals("356938035643809", Host.backend().getMessages().get(before).get("device_id"));
        assertNull(Host.backend().getMessages().get(before).photo);
        // Codes traced from the inputs: an unknown path gives 1, https to a plain text port 2, a
        // closed port 3, and a photo file that does not exist 4.
        assertEquals(1, result("http://localhost:8510/no-such-message", null));
        assertEquals(2, result("https://localhost:" + Host.plainTextPort() + "/message", null));
        assertEquals(3, result("http://localhost:" + Host.closedPort() + "/message", null));
        assertEquals(4, result(URL, new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png")));
        // Only the first call reached the back end's list; none of the failures added a message.
        assertEquals(before + 1, Host.backend().getMessages().size());
    }
}
