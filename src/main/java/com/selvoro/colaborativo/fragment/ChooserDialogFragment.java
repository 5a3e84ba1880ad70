/*
 * Offers three ways to attach media: shoot a photo, record a video, or pick files through the
 * system picker. Each button starts an external activity with a request code from
 * CollaborationFragment, and onActivityResult hands the result to the target fragment before
 * dismissing the dialog. Fragment arguments decide which camera buttons appear and whether they
 * work; a disallowed button is shown faded and answers a tap with a limit message. destinationFile
 * is kept in saved state because the camera writes the photo there while this fragment may be
 * recreated.
 */
package com.selvoro.colaborativo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.HackDialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.instrumentation.GA;
import com.selvoro.colaborativo.util.FilesUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_file_chooser)
public class ChooserDialogFragment extends HackDialogFragment {
    @FragmentArg
    int maxImages;

    /**
     * enableImage and enableVideo only decide which camera buttons are visible, while allowImage
     * and allowVideo decide whether a tap proceeds and which MIME types the picker offers.
     */
    @FragmentArg
    boolean enableImage;

    @FragmentArg
    boolean allowImage;

    @FragmentArg
    boolean allowVideo;

    @FragmentArg
    int maxVideos;

    @FragmentArg
    int maxVideoTime;

    @FragmentArg
    String gaScreenName;

    @FragmentArg
    boolean enableVideo;

    @Bean
    Environment env;

    @ViewById
    Button cameraPicture;

    @ViewById
    Button cameraVideo;

    @Bean
    GA GA;

    @InstanceState
    File destinationFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment reads its style when the dialog is created, so it is set here in onCreate
        // before that happens.
        setStyle(STYLE_NO_FRAME, R.style.CenteredDialog);
    }

    @AfterViews
    void afterViews() {
        // Only a mismatched pair hides a button: image off and video on hides the picture button,
        // the reverse hides the video button, and both on or both off leaves both visible.
        if(enableImage == false && enableVideo == true) {
            cameraPicture.setVisibility(View.GONE);
        } else if (enableVideo == false && enableImage == true) {
            cameraVideo.setVisibility(View.GONE);
        }

        // A disallowed button stays visible and clickable; only its text is faded, and the click
        // handler shows the limit message.
        if(!allowImage) {
            cameraPicture.setTextColor(getActivity().getResources().getColor(R.color.faded_button));
        }

        if(!allowVideo) {
            cameraVideo.setTextColor(getActivity().getResources().getColor(R.color.faded_button));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(true);
        Dialog d = getDialog();
        // getDialog can be null here, so the dialog-level cancel settings are applied only when
        // one exists.
        if(d != null) {
            d.setCanceledOnTouchOutside(true);
            d.setCancelable(true);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With EXTRA_OUTPUT set, the camera writes to the file, so a fresh Intent carries the file
        // path instead.
        if(resultCode == Activity.RESULT_OK && requestCode == CollaborationFragment.TAKE_PICTURE) {
            if(destinationFile != null) {
                data = new Intent();
                data.setData(Uri.parse(destinationFile.getAbsolutePath()));
            }
        }
        // Every other result, including cancellations, video and picker results, reaches the
        // target fragment with the Intent as received, and the dialog closes whatever the outcome.
        getTargetFragment().onActivityResult(requestCode, resultCode, data);
        this.dismiss();
    }

    @Click
    void cameraPicture() {

        if(!allowImage) {
            String msg = getActivity().getResources().getString(R.string.max_upload_picture_limit);
            AlertDialog.Builder dBuider = new AlertDialog.Builder(getActivity());
            dBuider.setMessage(msg);
            dBuider.setNeutralButton("Ok", null);
            // The alert is built on the activity, so it stays up after this dialog is dismissed.
            dBuider.show();
            this.dismiss();
            return;
        }

        GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.ga_add_picture));
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(this.getActivity().getPackageManager()) != null) {
            // If no file can be created the intent goes out without EXTRA_OUTPUT, destinationFile
            // stays null, and onActivityResult forwards the camera's own Intent.
            destinationFile = FilesUtils.generatePictureFile();
            if(destinationFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destinationFile));
            }

            startActivityForResult(takePictureIntent, CollaborationFragment.TAKE_PICTURE);
        }  else {
            // With no camera app to handle the intent, the button is disabled so later taps do
            // nothing.
            cameraPicture.setEnabled(false);
            Toast.makeText(getActivity(), getActivity().getResources().getText(R.string.camera_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Click
    void cameraVideo() {
        if(!allowVideo) {
            String msg = getActivity().getResources().getString(R.string.max_upload_video_limit);
            AlertDialog.Builder dBuider = new AlertDialog.Builder(getActivity());
            dBuider.setMessage(msg);
            dBuider.setNeutralButton("Ok", null);
            dBuider.show();
            this.dismiss();
            return;
        }

        GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.ga_add_video));
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The duration limit is in seconds and quality 0 asks for low quality; the size limit is
        // the environment value times 1024, so 2048 becomes 2097152.
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxVideoTime);
        takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, env.getMaxVideoSize()*1024);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

        // Unlike the picture button, a missing recorder app leaves this tap with no feedback.
        if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, CollaborationFragment.RECORD_VIDEO);
        }
    }

    @Click
    void gallery() {
        GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.ga_add_from_galery));
        Intent intent = new Intent();

        // From KitKat, ACTION_OPEN_DOCUMENT takes a wildcard type plus EXTRA_MIME_TYPES to allow
        // images and videos together; older releases accept one type string from getMimeTypes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, getMimeTypeArray());
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setType(getMimeTypes());
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(
                Intent.createChooser(intent,"Select Picture"),CollaborationFragment.SELECT_FROM_GALLERY);
    }

    protected String getMimeTypes() {
        if(allowVideo && allowImage) {
            return "*/*";
        } else if(allowImage) {
            return "image/*";
        } else if(allowVideo) {
            return "video/*";
        }
        return null;
    }

    protected String[] getMimeTypeArray() {
        if(allowVideo && allowImage) {
            return new String[]{"image/*", "video/*"};
        } else if(allowImage) {
            return new String[]{"image/*"};
        } else if(allowVideo) {
            return new String[]{"video/*"};
        }
        return null;
    }

    @Click
    void dialogRoot() {
        ChooserDialogFragment.this.dismiss();
    }
}
