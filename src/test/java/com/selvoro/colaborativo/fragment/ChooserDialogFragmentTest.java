/*
 * Exercises the media chooser opened from the collaboration form. Picking from the gallery or the
 * camera adds a preview to the form's holder and uploads the file to the test backend, whose
 * recorded upload names the tests check. The fields main, form and holder are set by openImageForm
 * or by the test itself before pickFromGallery, which reads form and main. Further tests cover
 * recreating the activity between camera start and result, and an upload that fails while the
 * backend is down and is retried from a snackbar. Others cover the mime types the allow flags give
 * and sending while an upload is still running.
 */
package com.selvoro.colaborativo.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.view.StatusCircleImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.BackendServer;

public class ChooserDialogFragmentTest extends AppTestBase {
    /**
     * Picked files are created in a fresh folder for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppCompatActivity main;
    private View form;
    private ViewGroup holder;

    @Test
    public void galleryPickIsPreviewedUploadedAndRemovedOnTap() throws Exception {
        openImageForm();
        File photo = photo();
        Intent chooser = pickFromGallery(photo);
        // The gallery button starts a chooser wrapping an open-document request.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(1, holder.getChildCount());
        View preview = holder.getChildAt(0);
        assertTrue(preview instanceof StatusCircleImageView);
        // The preview's progress is hidden once its upload ends.
        await(() -> preview.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(backend.uploads().contains(photo.getName()));
        // Tapping the image removes the preview from the holder.
        preview.findViewById(R.id.preview_image).performClick();
        assertEquals(0, holder.getChildCount());

        // A file uri names the file the same way.
        File second = photo();
        pickFromGallery(Uri.fromFile(second));
        await(() -> backend.uploads().contains(second.getName()));
    }

    @Test
    public void aVideoGivenByItsPathIsPreviewedAndUploaded() throws Exception {
        main = AppTestBase.<AppCompatActivity>launch().visible().get();
        form = openForm(main, 1).getView();
        holder = (ViewGroup) form.findViewById(R.id.image_holder);
        // Registers the mp4 mapping, as photo does for jpg.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File clip = folder.newFile("gol.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Passed by path like the photos, into the form of campaign 1.
        pickFromGallery(clip);
        assertEquals(1, holder.getChildCount());
        await(() -> backend.uploads().contains(clip.getName()));
    }

    @Test
    public void aCameraPhotoArrivesAfterTheScreenIsRecreated() throws Exception {
        ActivityController<AppCompatActivity> controller = launch();
        main = controller.visible().get();
        openForm(main, 0);
        main.findViewById(R.id.add_media).performClick();
        // The chooser shows asynchronously, so the test waits for its dialog.
        await(() -> chooser() != null && chooser().getDialog().isShowing());
        // As camera_picture starts the camera, less the output extra that Android turns into a
        // media store uri.
        File taken = photo();
        // Sets the file the capture result refers to, as the camera button would.
        chooser().destinationFile = taken;
        // Started from the chooser with the TAKE_PICTURE code, so the result is routed back to it.
        chooser().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CollaborationFragment.TAKE_PICTURE);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;

        // The result goes to the recreated activity, yet the photo still uploads and a preview
        // appears in the new holder.
        main = controller.recreate().get();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        await(() -> backend.uploads().contains(taken.getName()));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.image_holder)).getChildCount());
    }

    @Test
    public void failedUploadMovesToASnackbarWhoseRetryUploadsIt() throws Exception {
        openImageForm();
        File photo = photo();
        // With the backend stopped, the upload fails.
        backend.stop();
        try {
            pickFromGallery(photo);
            View preview = holder.getChildAt(0);
            // On failure, the preview moves out of the holder and into a snackbar.
            await(() -> preview.getParent() instanceof Snackbar.SnackbarLayout);
            ViewGroup bar = (ViewGroup) preview.getParent();
            assertEquals(0, holder.getChildCount());
            assertEquals(main.getString(R.string.error_midia_upload), text(bar, R.id.snackbar_text));
            // The failure is reported only through the snackbar, never as an error dialog.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                assertFalse(f instanceof ErrorDialogFragment);
            }
            // Restarted on the same port so the retry can reach it.
            backend = BackendServer.start(backendPort());
            assertEquals(main.getString(R.string.short_retry), text(bar, R.id.snackbar_action));
            bar.findViewById(R.id.snackbar_action).performClick();
            // Retry puts the preview back into the holder and uploads the file again.
            assertSame(holder, preview.getParent());
            await(() -> backend.uploads().contains(photo.getName()));
        } finally {
            // Stopped and started again whatever happened, so later tests find a running backend.
            backend.stop();
            backend = BackendServer.start(backendPort());
        }
    }

    @Test
    public void mimeTypesFollowTheAllowFlagsAndNoImageRoomShowsTheLimit() throws Exception {
        ChooserDialogFragment rules = new ChooserDialogFragment();
        rules.allowImage = true;
        rules.allowVideo = true;
        // Allowing both gives the wildcard string, but two separate entries in the array.
        assertEquals("*/*", rules.getMimeTypes());
        assertArrayEquals(new String[] {"image/*", "video/*"}, rules.getMimeTypeArray());
        rules.allowVideo = false;
        assertEquals("image/*", rules.getMimeTypes());
        assertArrayEquals(new String[] {"image/*"}, rules.getMimeTypeArray());
        rules.allowImage = false;
        rules.allowVideo = true;
        assertEquals("video/*", rules.getMimeTypes());
        assertArrayEquals(new String[] {"video/*"}, rules.getMimeTypeArray());

        main = AppTestBase.<AppCompatActivity>launch().visible().get();
        // A chooser that allows only video.
        ChooserDialogFragment_.builder().allowImage(false).allowVideo(true).build().show(main.getSupportFragmentManager(), null);
        await(() -> chooser() != null && chooser().getView() != null);
        // The camera picture button, with images not allowed, shows the picture limit message in a
        // dialog.
        chooser().getView().findViewById(R.id.camera_picture).performClick();
        assertEquals(main.getString(R.string.max_upload_picture_limit),
                text((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void sendingWhileAnUploadIsInFlightAsksToWaitAndRemovingItDropsItsImage() throws Exception {
        openImageForm();
        // No idling after the pick, so the upload's answer can't arrive before Send.
        File photo = photo();
        pickFromGallery(photo);
        ((TextView) form.findViewById(R.id.title)).setText("Rua alagada");
        ((TextView) form.findViewById(R.id.description)).setText("A chuva encheu a rua toda.");
        ((CheckBox) form.findViewById(R.id.acceptTermsCheckbox)).setChecked(true);
        // With terms and fields valid, Send is held back while the upload runs, and a toast asks
        // to wait.
        form.findViewById(R.id.send).performClick();
        assertEquals(main.getString(R.string.wait_uploads), ShadowToast.getTextOfLatestToast());

        // Removing the preview mid-upload drops its image from the form, even though the upload
        // still completes on the backend.
        holder.getChildAt(0).findViewById(R.id.preview_image).performClick();
        CollaborationFragment collaboration = shown(main, CollaborationFragment.class);
        // mUploadsInProgress empties once the upload's answer arrives.
        await(() -> collaboration.mUploadsInProgress.isEmpty());
        assertTrue(backend.uploads().contains(photo.getName()));
        // With the image dropped, Send now stops at the required-image check of campaign 0.
        form.findViewById(R.id.send).performClick();
        assertEquals(main.getString(R.string.imageRequired),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    /** Opens the form of campaign 101 (images allowed). */
    private void openImageForm() throws Exception {
        main = AppTestBase.<AppCompatActivity>launch().visible().get();
        form = openForm(main, 0).getView();
        holder = (ViewGroup) form.findViewById(R.id.image_holder);
    }

    /** A small real JPEG, with the jpg mapping a device has. */
    private File photo() throws Exception {
        // Registers jpg before writing, so every photo resolves the same way.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File photo = File.createTempFile("praia", ".jpg", folder.getRoot());
        // A black 32 by 24 image encoded as JPEG, so the file is a readable image.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    /** Taps add_media then gallery and answers with the file's path Uri; returns the started intent. */
    private Intent pickFromGallery(File file) throws Exception {
        // Parsing a bare path gives a Uri with no scheme, the path form that the picks here use.
        return pickFromGallery(Uri.parse(file.getAbsolutePath()));
    }

    private Intent pickFromGallery(Uri picked) throws Exception {
        form.findViewById(R.id.add_media).performClick();
        // Waits for the dialog to show before tapping gallery.
        await(() -> chooser() != null && chooser().getDialog().isShowing());
        chooser().getView().findViewById(R.id.gallery).performClick();
        // Takes, and so consumes, the intent the gallery button started, then answers it with the
        // picked Uri as data.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        return started;
    }

    private ChooserDialogFragment chooser() {
        // The generated subclass is what gets shown, so the lookup uses that class.
        return shown(main, ChooserDialogFragment_.class);
    }
}
