/*
 * Subclass of ChooserDialogFragment that fills in its annotated fields and wires its views.
 * onCreate installs a private OnViewChangedNotifier, registers this fragment with it, copies the
 * argument Bundle into fields, restores destinationFile, and looks up the Environment_ and GA_
 * instances before the parent onCreate runs. Later onViewCreated fires the notifier, whose
 * onViewChanged finds the two camera buttons, attaches click listeners to them and to the gallery
 * and root views, and finally calls afterViews. FragmentBuilder_ creates instances: each setter
 * writes one argument key, and build returns a new ChooserDialogFragment_ carrying that Bundle.
 */
package com.selvoro.colaborativo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.Environment_;
import com.selvoro.colaborativo.instrumentation.GA_;

import java.io.File;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooserDialogFragment_
        extends ChooserDialogFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys shared by the builder setters and injectFragmentArguments_; each matches its
     * field name.
     */
    public static final String MAX_IMAGES_ARG = "maxImages";
    public static final String ENABLE_IMAGE_ARG = "enableImage";
    public static final String ALLOW_IMAGE_ARG = "allowImage";
    public static final String ALLOW_VIDEO_ARG = "allowVideo";
    public static final String MAX_VIDEOS_ARG = "maxVideos";
    public static final String MAX_VIDEO_TIME_ARG = "maxVideoTime";
    public static final String GA_SCREEN_NAME_ARG = "gaScreenName";
    public static final String ENABLE_VIDEO_ARG = "enableVideo";
    /**
     * The view returned from onCreateView, held so findViewById can search it; null before
     * inflation and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener is static and attaches to whichever notifier is installed,
        // so this fragment's notifier is swapped in for init_ and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so arguments and restored state are already in the
        // fields when the parent code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the view's lifetime, so lookups made then find nothing.
        return (contentView_ == null) ? null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_file_chooser when the parent returns no view;
        // attachToRoot is false because the fragment manager attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_file_chooser, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference means findViewById returns null once the hierarchy is destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        env = Environment_.getInstance_(getActivity());
        GA = GA_.getInstance_(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // File is Serializable, so the path survives recreation under the same key
        // restoreSavedInstanceState_ reads; a null value stays null.
        bundle_.putSerializable("destinationFile", destinationFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no saved state, leaving destinationFile null until a picture is
        // requested.
        if (savedInstanceState == null) {
            return;
        }
        destinationFile = ((File) savedInstanceState.getSerializable("destinationFile"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds views and then runs afterViews, so
        // afterViews sees the inflated buttons.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup yields null if the layout lacks the id; listeners are attached only to
        // views that were found.
        cameraVideo = (Button) hasViews.findViewById(R.id.camera_video);
        cameraPicture = (Button) hasViews.findViewById(R.id.camera_picture);
        if (cameraVideo != null) {
            cameraVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraVideo();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.gallery);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gallery();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.dialog_root);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChooserDialogFragment_.this.dialogRoot();
                    }
                });
            }
        }
        if (cameraPicture != null) {
            cameraPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraPicture();
                }
            });
        }
        // Called last so the button fields are assigned before the parent's visibility and color
        // logic uses them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(MAX_IMAGES_ARG)) {
                maxImages = args_.getInt(MAX_IMAGES_ARG);
            }
            if (args_.containsKey(ENABLE_IMAGE_ARG)) {
                enableImage = args_.getBoolean(ENABLE_IMAGE_ARG);
            }
            if (args_.containsKey(ALLOW_IMAGE_ARG)) {
                allowImage = args_.getBoolean(ALLOW_IMAGE_ARG);
            }
            if (args_.containsKey(ALLOW_VIDEO_ARG)) {
                allowVideo = args_.getBoolean(ALLOW_VIDEO_ARG);
            }
            if (args_.containsKey(MAX_VIDEOS_ARG)) {
                maxVideos = args_.getInt(MAX_VIDEOS_ARG);
            }
            if (args_.containsKey(MAX_VIDEO_TIME_ARG)) {
                maxVideoTime = args_.getInt(MAX_VIDEO_TIME_ARG);
            }
            if (args_.containsKey(GA_SCREEN_NAME_ARG)) {
                gaScreenName = args_.getString(GA_SCREEN_NAME_ARG);
            }
            if (args_.containsKey(ENABLE_VIDEO_ARG)) {
                enableVideo = args_.getBoolean(ENABLE_VIDEO_ARG);
            }
        }
    }

    /**
     * Collects arguments in the inherited args Bundle; each setter returns the builder so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ChooserDialogFragment> {


        @Override
        public ChooserDialogFragment build() {
            ChooserDialogFragment_ fragment_ = new ChooserDialogFragment_();
            // The builder's Bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ maxImages(int maxImages) {
            args.putInt(MAX_IMAGES_ARG, maxImages);
            return this;
        }

        public FragmentBuilder_ enableImage(boolean enableImage) {
            args.putBoolean(ENABLE_IMAGE_ARG, enableImage);
            return this;
        }

        public FragmentBuilder_ allowImage(boolean allowImage) {
            args.putBoolean(ALLOW_IMAGE_ARG, allowImage);
            return this;
        }

        public FragmentBuilder_ allowVideo(boolean allowVideo) {
            args.putBoolean(ALLOW_VIDEO_ARG, allowVideo);
            return this;
        }

        public FragmentBuilder_ maxVideos(int maxVideos) {
            args.putInt(MAX_VIDEOS_ARG, maxVideos);
            return this;
        }

        public FragmentBuilder_ maxVideoTime(int maxVideoTime) {
            args.putInt(MAX_VIDEO_TIME_ARG, maxVideoTime);
            return this;
        }

        public FragmentBuilder_ gaScreenName(String gaScreenName) {
            args.putString(GA_SCREEN_NAME_ARG, gaScreenName);
            return this;
        }

        public FragmentBuilder_ enableVideo(boolean enableVideo) {
            args.putBoolean(ENABLE_VIDEO_ARG, enableVideo);
            return this;
        }

    }

}
