/*
 * AndroidAnnotations subclass that wires StatusCircleImageView. Each constructor registers the
 * instance as a listener on its own notifier. onFinishInflate inflates preview_media into the view
 * once, then notifies, which runs onViewChanged to look up the progress bar, remove button and
 * preview image by id and attach the click handler. The static build methods create an instance
 * and call onFinishInflate themselves, because a view made in code never gets that callback from a
 * layout inflater. So views made with plain new, without build or XML inflation, keep null
 * children.
 */
package com.selvoro.colaborativo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selvoro.colaborativo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatusCircleImageView_
    extends StatusCircleImageView
    implements OnViewChangedListener
{

    /**
     * Lets onFinishInflate run more than once: after the first call, later calls skip inflation
     * and notification and only call super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * View.findViewById is generic and final, so this view cannot implement HasViews itself. The
     * notifier gets this delegate instead.
     */
    private final HasViews hasViews_ = new HasViews() {


        // Lookups run against the whole view, so ids inflated into it by onFinishInflate are
        // found.
        @Override
        public View findViewById(int id) {
            return StatusCircleImageView_.this.findViewById(id);
        }

    };

    public StatusCircleImageView_(Context context) {
        super(context);
        init_();
    }

    public StatusCircleImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StatusCircleImageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static StatusCircleImageView build(Context context) {
        StatusCircleImageView_ instance = new StatusCircleImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.preview_media, this);
            // Notify only after inflate, so the ids exist when onViewChanged looks them up.
            onViewChangedNotifier_.notifyViewChanged(hasViews_);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current in static state, so
        // this view's notifier is swapped in, the listener is registered, and the previous
        // notifier is put back; otherwise the registration would land on another view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static StatusCircleImageView build(Context context, AttributeSet attrs) {
        StatusCircleImageView_ instance = new StatusCircleImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StatusCircleImageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        StatusCircleImageView_ instance = new StatusCircleImageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progress = ((ProgressBar) hasViews.findViewById(R.id.progress));
        removeButton = ((ImageView) hasViews.findViewById(R.id.remove_button));
        previewImage = ((CircleImageView) hasViews.findViewById(R.id.preview_image));
        // findViewById returns null for an id missing from the layout, and then no click handler
        // is set.
        if (previewImage != null) {
            previewImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Sends the tap to the @Click method of the superclass, which passes it on to
                    // the RemoveListener.
                    StatusCircleImageView_.this.previewImage();
                }

            });
        }
    }

}
