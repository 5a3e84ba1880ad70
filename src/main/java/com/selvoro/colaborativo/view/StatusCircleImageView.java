/*
 * Circular media preview that shows an upload's state. setUploading shows an indeterminate
 * progress bar; setDone restores full opacity, hides progress and records completion for isDone;
 * setError dims the image to half opacity and hides progress without marking done. canExclude
 * shows or hides the remove button, and a tap on the preview goes to the RemoveListener. The image
 * setters pass straight to the inner CircleImageView, and all child views come from the
 * preview_media layout by AndroidAnnotations injection, so they are null before inflation.
 */
package com.selvoro.colaborativo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selvoro.colaborativo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.preview_media)
public class StatusCircleImageView extends FrameLayout {
    @ViewById
    CircleImageView previewImage;

    @ViewById
    ProgressBar progress;

    @ViewById
    ImageView removeButton;

    /**
     * Set only by setDone; setError leaves it false, so a failed item reports not done.
     */
    private boolean done = false;

    RemoveListener listener;


    /**
     * The callback gets the tapped view itself, so one listener can serve several previews.
     */
    public interface RemoveListener {
        void removed(StatusCircleImageView imageView);
    }

    public StatusCircleImageView(Context context) {
        super(context);
    }

    public StatusCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Tapping the preview asks the listener to remove this item
    @Click
    void previewImage() {
        // With no listener set the tap does nothing.
        if (listener != null)
            listener.removed(this);
    }

    public void setDone() {
        done = true;
        // Alpha 1 also undoes the 0.5 dimming left by an earlier setError.
        previewImage.setAlpha(1f);
        progress.setVisibility(GONE);
    }

    public void setError() {
        previewImage.setAlpha(0.5f);
        progress.setVisibility(GONE);
    }

    public void canExclude(boolean can) {
        if (can) {
            removeButton.setVisibility(VISIBLE);
        } else {
            removeButton.setVisibility(GONE);
        }
    }

    public void setUploading() {
        progress.setIndeterminate(true);
        progress.setVisibility(VISIBLE);
    }

    public boolean isDone() {
        return done;
    }

    public void setBorderWidth(int width) {
        previewImage.setBorderWidth(width);
    }

    public void setImageBitmap(Bitmap bm) {
        previewImage.setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable) {
        previewImage.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        previewImage.setImageResource(resId);
    }

    public void setImageURI(Uri uri) {
        previewImage.setImageURI(uri);
    }

    public void setListener(RemoveListener listener) {
        this.listener = listener;
    }
}
