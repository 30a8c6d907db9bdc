/*
 * Hosts the server tabs screen: it inflates a layout with a tab strip, a view pager and an auto
 * connect-mode row, and binds those views by hand. On attach it builds a Hilt context wrapper and
 * takes its repositories and analytics helper from the fragment component, only once. When the
 * view is created it observes feature flags, settings and server config through the view
 * lifecycle, sets the auto checkbox's click listener and logs a screen-shown event. The binding
 * exists from onCreateView until onDestroyView, and applyConnectMode and onViewCreated use it only
 * inside that window.
 */
package com.galvino.core.share.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.galvino.core.share.data.store.ConfigStore;
import com.galvino.core.share.data.store.ConnectMode;
import com.galvino.vpn.R;
import com.google.android.material.tabs.TabLayout;

import d9.ComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.FragmentContextWrapper;

import e2.FragmentServerTabHostBinding;

import e3.AnalyticsHelper;

import g3.FeatureFlagRepository;
import g3.ServerConfigRepository;
import g3.SettingsRepository;

import j3.ServerTabClickListener;

import k3.ServerTabCallback;
import k3.ServerTabEntryPoint;

import m.ConnectModeAutoBinding;

import n8.CoreUtils;

import p8.Utils;

import q3.ServerTabComponentImpl;
import q3.ServerTabEntryPointImpl;

import z0.FunctionAdapter;

public final class ServerTabHostFragment extends Fragment implements ComponentManager {
    public static final int $stable;
    /**
     * Set in onCreateView and nulled in onDestroyView. applyConnectMode and onViewCreated read it
     * without a null check, so they must run while the view exists.
     */
    public FragmentServerTabHostBinding binding;

    public ServerConfigRepository serverConfigRepository;
    public AnalyticsHelper analyticsHelper;
    public SettingsRepository settingsRepository;
    public FeatureFlagRepository featureFlagRepository;
    /**
     * Created once by initContextWrapper and handed out by getContext and onAttach's reattach
     * check.
     */
    public FragmentContextWrapper contextWrapper;
    /**
     * Read once, when the wrapper is created. When true, getContext keeps returning the wrapper
     * even after the host context is gone.
     */
    public boolean disableGetContextFix;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a fully built manager from
     * another thread.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Both onAttach overloads call injectIfNeeded, and this flag makes the second call a no-op.
     */
    public boolean injected = false;

    static {
        $stable = 0;
    }

    /**
     * For Auto it ticks the auto checkbox and ignores visible. For Manual it shows the auto row
     * when visible is true and hides it otherwise (0 is View.VISIBLE, 8 is View.GONE), without
     * touching the checkbox.
     */
    public static final void applyConnectMode(ServerTabHostFragment serverTabHostFragment, boolean visible, ConnectMode connectMode) {
        // Dereferences the fragment argument, so a null fragment fails here before the binding is
        // read.
        serverTabHostFragment.getClass();
        // A null connectMode throws a NullPointerException at this enum switch.
        switch (connectMode) {
            case Auto: {
                FragmentServerTabHostBinding fragmentServerTabHostBinding = serverTabHostFragment.binding;
                ((AppCompatCheckBox) ((ConnectModeAutoBinding) fragmentServerTabHostBinding.connectModeAuto).select).setChecked(true);
                break;
            }
            case Manual: {
                FragmentServerTabHostBinding fragmentServerTabHostBinding = serverTabHostFragment.binding;
                ((LinearLayoutCompat) ((ConnectModeAutoBinding) fragmentServerTabHostBinding.connectModeAuto).root).setVisibility(visible ? 0 : 8);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // Marks the super call as done. Fragment checks this flag after onAttach returns.
        this.mCalled = true;
        FragmentContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper left from an earlier attach must resolve to this same activity, because the
        // wrapper and the injected fields are built only once and would otherwise belong to the
        // old one.
        CoreUtils.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final void onAttach(Context context) {
        // super.onAttach runs first so the host context is available when initContextWrapper reads
        // super.getContext().
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Utils.checkNotNullParameter("inflater", layoutInflater);
        // Inflates without attaching to the parent; the fragment manager adds the returned root
        // itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_server_tab_host, viewGroup, false);
        // missingId and missingChildId always hold the id being looked up, so each failure path
        // can name the missing view. For example, if the title view is absent, missingChildId is
        // R.id.title and the throw below names it.
        int missingId = R.id.connectModeAuto;
        // The auto row is looked up first. Its four children are then looked up inside it, and the
        // tabs and the view pager inside the root.
        View findChildViewById = Utils.findChildViewById(inflate, R.id.connectModeAuto);
        if (findChildViewById != null) {
            int missingChildId = R.id.icon;
            AppCompatImageView appCompatImageView = (AppCompatImageView) Utils.findChildViewById(findChildViewById, R.id.icon);
            if (appCompatImageView != null) {
                missingChildId = R.id.icon_container;
                FrameLayout frameLayout = (FrameLayout) Utils.findChildViewById(findChildViewById, R.id.icon_container);
                if (frameLayout != null) {
                    missingChildId = R.id.select;
                    AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) Utils.findChildViewById(findChildViewById, R.id.select);
                    if (appCompatCheckBox != null) {
                        missingChildId = R.id.title;
                        TextView textView = (TextView) Utils.findChildViewById(findChildViewById, R.id.title);
                        if (textView != null) {
                            ConnectModeAutoBinding connectModeAutoBinding = new ConnectModeAutoBinding((LinearLayoutCompat) findChildViewById, appCompatImageView, frameLayout, appCompatCheckBox, textView);
                            missingId = R.id.tabs;
                            TabLayout tabLayout = (TabLayout) Utils.findChildViewById(inflate, R.id.tabs);
                            if (tabLayout != null) {
                                missingId = R.id.view_pager;
                                ViewPager2 viewPager2 = (ViewPager2) Utils.findChildViewById(inflate, R.id.view_pager);
                                if (viewPager2 != null) {
                                    // Reached only when all seven views were found. The nested
                                    // auto-row binding is stored inside the screen binding.
                                    this.binding = new FragmentServerTabHostBinding((ConstraintLayout) inflate, connectModeAutoBinding, tabLayout, viewPager2);
                                    ConstraintLayout constraintLayout = (ConstraintLayout) this.binding.root;
                                    Utils.checkNotNullExpressionValue("binding.root", constraintLayout);
                                    return constraintLayout;
                                }
                            }
                            // Reached when the tabs or the view pager is missing; missingId was
                            // set just before that lookup.
                            String resourceName = inflate.getResources().getResourceName(missingId);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                    }
                }
            }
            // Reached when one of the auto row's children is missing, so the name is resolved
            // through that row's resources.
            String resourceName = findChildViewById.getResources().getResourceName(missingChildId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached when the auto row itself is missing; missingId still holds its initial value.
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Marks the super call as done instead of calling super.
        this.mCalled = true;
        // Drops the views so they are not held after the view is destroyed. The LiveData observers
        // stop on their own, because they are tied to the view lifecycle owner.
        this.binding = null;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater with a Hilt wrapper around its context, so views inflated for this
        // fragment see the fragment-scoped context.
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onViewCreated(View view) {
        Utils.checkNotNullParameter("view", view);
        // Each source is observed with the view lifecycle owner, so updates arrive only while the
        // view is alive. The same callback class is reused with a different integer argument for
        // each source.
        this.featureFlagRepository.flagsLiveData.observe(getViewLifecycleOwner(), new FunctionAdapter(6, new ServerTabCallback(this, 0)));
        this.settingsRepository.settingsLiveData.observe(getViewLifecycleOwner(), new FunctionAdapter(6, new ServerTabCallback(this, 1)));
        this.serverConfigRepository.configLiveData.observe(getViewLifecycleOwner(), new FunctionAdapter(6, new ServerTabCallback(this, 2)));
        ((AppCompatCheckBox) ((ConnectModeAutoBinding) this.binding.connectModeAuto).select).setOnClickListener(new ServerTabClickListener(1, this));
        // Logged every time a view is created, including when the view is rebuilt after
        // onDestroyView.
        AnalyticsHelper.track(this.analyticsHelper, "ui_server_list_show");
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the manager is created at most once, even when several threads
        // ask at the same time.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        // A no-op after the first call, so repeated attaches keep the first wrapper.
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = new FragmentContextWrapper(context, this);
            this.disableGetContextFix = Utils.isGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectIfNeeded() {
        // injected is set before the provider lookups, so if a provider throws, the fields stay
        // unset and injection is not tried again.
        if (!this.injected) {
            this.injected = true;
            ServerTabComponentImpl component = ((ServerTabEntryPointImpl) (ServerTabEntryPoint) generatedComponent()).component;
            this.serverConfigRepository = (ServerConfigRepository) component.serverConfigRepositoryProvider.get();
            this.analyticsHelper = (AnalyticsHelper) component.analyticsHelperProvider.get();
            ConfigStore store = (ConfigStore) component.configStoreProvider.get();
            this.settingsRepository = (SettingsRepository) component.settingsRepositoryProvider.get();
            this.featureFlagRepository = (FeatureFlagRepository) component.featureFlagRepositoryProvider.get();
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory with the one from CoreUtils, so ViewModels
        // requested through this fragment use it.
        return CoreUtils.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        FragmentContextWrapper wrapper;
        // With no host context and the fix enabled, this returns null, as the base Fragment does
        // when detached. Otherwise it returns the wrapper, creating it if needed, so callers never
        // get the raw host context.
        if (super.getContext() == null && !this.disableGetContextFix) {
            wrapper = null;
        } else {
            initContextWrapper();
            wrapper = this.contextWrapper;
        }
        return wrapper;
    }
}
