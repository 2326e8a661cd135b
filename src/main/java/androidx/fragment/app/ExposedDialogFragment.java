package androidx.fragment.app;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * The app's base dialog: it can be shown after the state is saved, tells a listener when it is
 * dismissed, and shows or hides its views.
 */
public class ExposedDialogFragment extends DialogFragment {
    private DialogInterface.OnDismissListener onDismissListening;

    /** Adds the dialog with commitAllowingStateLoss, so a late show cannot throw. */
    public ExposedDialogFragment showAllowingLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        return this;
    }

    /** Called on every dismiss, whatever closed the dialog; null removes it. */
    public ExposedDialogFragment setOnDismissListening(DialogInterface.OnDismissListener listener) {
        onDismissListening = listener;
        return this;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListening != null) onDismissListening.onDismiss(dialog);
    }

    public void hideView(View... views) {
        setVisibility(View.GONE, views);
    }

    public void showView(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public void invisiableView(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(visibility);
        }
    }
}
