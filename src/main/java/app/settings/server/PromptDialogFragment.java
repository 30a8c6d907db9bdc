package app.settings.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.di.ActivityComponent;
import app.pager.AppHolder;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

// Dialog fragment that shows a description with a positive and an optional negative button
// It extends DialogFragment and implements GeneratedComponentManager for dependency injection
public final class PromptDialogFragment extends DialogFragment implements GeneratedComponentManager<Object> {

    // Volatile component manager to ensure thread safety during initialization
    public volatile FragmentComponentManager componentManager;

    // Lock object for synchronization when initializing the componentManager
    public final Object componentLock = new Object();

    // Flag to track whether injection has already been performed
    public boolean injected = false;

    // Object obtained from the generated component during injection
    public AppHolder presenter;

    // Returns the generated component
    @Override
    public final Object generatedComponent() {
        // Lazy initialization with double-checked locking pattern
        if (componentManager == null) {
            synchronized (componentLock) {
                // The second check under the lock stops two threads from each creating a manager.
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        // Returns the actual Dagger component instance
        return componentManager.generatedComponent();
    }

    // Flag computed from the base context; lets getContext() return the wrapper without a base context
    public boolean contextAttached;

    // Wrapper for the fragment context to support Hilt dependency injection
    public ContextWrapper contextWrapper;

    // Overrides base getContext() to provide enhanced context with Hilt integration
    @Override
    public final Context getContext() {
        // Return null if there is no base context and the flag is not set
        if (super.getContext() == null && !contextAttached) {
            // This avoids wrapping a null base context before the fragment is attached.
            return null;
        }
        // Initialize context wrapper if needed
        initContext();
        return contextWrapper;
    }

    // Provides the default ViewModel provider factory with Hilt support
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return app.di.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Initializes the context wrapper if it hasn't been created yet
    public final void initContext() {
        // Built only once, so contextAttached is fixed by the base context present at the first
        // call.
        if (contextWrapper == null) {
            // Creates a custom context wrapper that enables Hilt dependency injection
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            // Computes the flag from the base context
            contextAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Called when fragment is attached to a Context
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Initialize context wrapper with Hilt support
        initContext();

        // Perform injection for this fragment once
        if (!injected) {
            // Set before the lookup. super.onAttach(context) may itself call the Activity
            // overload, and this flag keeps presenter creation to one call.
            injected = true;
            // The component from generatedComponent() must be an ActivityComponent, or the cast
            // throws.
            presenter = ((ActivityComponent) generatedComponent()).serviceComponent.createPurchaseHelper();
        }
    }

    // Overrides layout inflater creation to work with Hilt context wrapper
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Gets the base inflater from parent
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);

        // Creates a new inflater that uses the enhanced context wrapper
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    // Activity variant of onAttach
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // Validates that onAttach isn't called multiple times with different activities
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        // Initializes context and performs injection once
        initContext();
        if (!injected) {
            injected = true;
            // This is the same guarded creation as in the Context overload, so whichever runs
            // first supplies presenter.
            presenter = ((ActivityComponent) generatedComponent()).serviceComponent.createPurchaseHelper();
        }
    }

    // Called when dialog is created - builds the UI
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflates the custom dialog layout
        LayoutInflater inflater = getLayoutInflater();
        // With a null parent, layout params on the layout's root element are not applied.
        View layout = inflater.inflate(2131492936, null, false);

        // Finds the message view in the layout
        TextView message = layout.findViewById(2131296958);

        // Extracts dialog configuration from arguments
        BaseBundle bundle = getArguments();
        // Without arguments, desc is null, force is false and packageName is null.
        String desc = bundle != null ? bundle.getString("com.galvino.core.KEY_DESC") : null;

        // The arguments are re-read for each key, and each read handles a null bundle on its own.
        bundle = getArguments();
        // A missing key also reads as false, so the dialog stays cancelable and gets a negative
        // button.
        boolean force = bundle != null ? bundle.getBoolean("com.galvino.core.KEY_FORCE") : false;

        bundle = getArguments();
        String packageName = bundle != null ? bundle.getString("com.galvino.core.KEY_PACKAGE") : null;

        // Sets the message text and cancelability
        message.setText(desc);
        // A forced prompt cannot be dismissed by back press or by touching outside.
        setCancelable(!force);

        // Builds the dialog with appropriate buttons
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), 2131951906);
        // A null listener keeps the default behaviour, where pressing the button dismisses the
        // dialog.
        builder.setPositiveButton(this.getString(2131886268), null);

        // Shows negative button only if not forced
        if (!force) {
            // A forced prompt offers only the positive button, so the user cannot decline.
            builder.setNegativeButton(this.getString(2131886263), null);
        }

        AlertDialog dialog = builder.create();
        // The view is set on the created dialog rather than on the builder.
        dialog.setView(layout);

        // Sets up the listener run when the dialog is shown
        dialog.setOnShowListener(new DialogShowListener(dialog, this,
                packageName));

        return dialog;
    }
}
