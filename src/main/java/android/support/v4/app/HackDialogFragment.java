package android.support.v4.app;

/**
 * The app's dialog fragments extend this one, kept in the support library's package.
 */
public class HackDialogFragment extends DialogFragment {
}
