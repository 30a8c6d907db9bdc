/*
 * Builds, wires and updates the home screen of the VPN client. E inflates the layout and packs its
 * child views into the binding field. P then subscribes observers and coroutines to the
 * repositories, view models and VPN core, and attaches click listeners. G drops the binding again,
 * so every view read in this class has to fall between E and G. applyConnectState is the shared
 * routine that turns a connection state and connect mode into visibility, colours, animation and a
 * constraint transition. startConnection either connects at once or first launches the system VPN
 * permission request through the launcher registered in the constructor, and that registration has
 * to happen before the fragment is created.
 */
package com.galvino.vpn.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.e_2;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.c3;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.k_2;
import androidx.fragment.app.m1_2;
import androidx.fragment.app.n1_2;
import androidx.fragment.app.r1_2;
import androidx.fragment.app.x_2;
import androidx.fragment.app.y_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.s0_2;

import colors.ColorResolver;

import com.galvino.core.share.data.store.ConnectMode;
import com.galvino.core.share.viewmodel.BandwidthViewModel;
import com.galvino.core.share.viewmodel.FetchConfigViewModel;
import com.galvino.vpn.R;
import com.galvino.vpn.widget.BoarderLoadingView;
import com.galvino.vpn.widget.ConnectView;
import com.google.android.gms.internal.ads.uq;

import compat.ContextAccess;

import connected.ConnectedLayoutBinding;

import connecting.ConnectLayoutBinding;

import constraint.LayoutConstraints;

import core.AppInfo;
import core.ConnectState;
import core.VpnCore;

import coroutines.Launcher;

import endpoint.ApiEndpointSwitchManager;

import entry.AppGraph;

import homeview.BaseHomeFragment;
import homeview.ExtrasProducer;
import homeview.FetchConfigObserver;
import homeview.HomeClickListener;
import homeview.HomeObserver;
import homeview.ViewCollectBlock;
import homeview.ViewLaunchBlock;
import homeview.VpnStateObserver;
import homeview.WhenMappings;

import java.util.concurrent.atomic.AtomicReference;

import menus.MenuCallbacks;

import observe.ObserverAdapter;

import panels.PanelBinding;

import platform.AndroidAppInfo;

import prefs.PreferenceStore;

import props.PropertyRef;

import reflect.ClassReference;

import repository.AppRepository;
import repository.FeatureFlagRepository;
import repository.ServerConfigRepository;
import repository.SettingsRepository;

import selection.SelectLayoutBinding;

import shared.ConfigureLayoutBinding;
import shared.StartForResultContract;

import tools.ActivityHost;
import tools.Analytics;
import tools.PackageHelper;

import transition.DelayedTransitions;

import util.Support;

/**
 * Implements MenuCallbacks, so onCreateMenu inflates the top menu and onItemSelected handles its
 * two items; both items need packageHelper to be injected.
 */
public final class HomeFragment extends BaseHomeFragment implements MenuCallbacks
{
    /**
     * A blank static final, given its value of 0 once in the static initializer below.
     */
    public static final int initialState;
    /**
     * Injected collaborators start out null. Each use goes through a getter or an inline check
     * that passes the field name to throwUninitialized, and throw null follows so the method stops
     * even if that call returns.
     */
    public PackageHelper packageHelper;
    public VpnCore vpnCore;
    public ApiEndpointSwitchManager apiEndpointSwitchManager;
    public AppRepository appRepository;
    public ServerConfigRepository serverConfigRepository;
    public SettingsRepository settingsRepository;
    public FeatureFlagRepository featureFlagRepository;
    /**
     * Holds the inflated views from E until G; it is null before E and after G, which is why every
     * read is wrapped in checkNonNull.
     */
    public uq binding;
    /**
     * Launches the VPN permission intent from startConnection. It is final and built in the
     * constructor because registration is only accepted before the fragment passes the state that
     * the constructor's guard rejects.
     */
    public final e_2 permissionLauncher;
    /**
     * Holders that are resolved with getValue(); the view models themselves are only obtained
     * later, in D, P and getBandwidthViewModel.
     */
    public final s0_2 fetchConfigViewModel;
    public final s0_2 bandwidthViewModel;
    /**
     * Reused by every applyConnectState call. It is refilled from the live layout with cloneFrom
     * before each applyTo.
     */
    public final LayoutConstraints constraintSet;

    static
    {
        initialState = 0;
    }

    public HomeFragment()
    {
        // The contract and the two providers are combined into one registration step below. The
        // same contract object is also handed to permissionLauncher, so launching and result
        // handling use one contract.
        StartForResultContract contract = new StartForResultContract();
        r1_2 registryProvider = new r1_2(4, this);
        x_2 callbackProvider = new x_2(this);
        // Registration must happen before the fragment is created; past that point the constructor
        // fails at once with an IllegalStateException.
        if (z_3 > 1)
            throw new IllegalStateException((((("Fragment " + this) + " is attempting to registerForActivityResult after being created.") + " Fragments must call registerForActivityResult() before they are ") + "created (i.e. initialization, onAttach(), or onCreate()).").toString());
        // A slot shared by the registration step and permissionLauncher, so the launcher works
        // with the same reference whether the step runs now or after attach.
        AtomicReference reference = new AtomicReference<>();
        y_2 preAttach = new y_2(this, callbackProvider, reference, contract, registryProvider);
        // Register right away once the fragment is attached, otherwise defer until attach.
        if (z_3 >= 0) {
            preAttach.a();
        } else {
            t0.add(preAttach);
        }
        this.permissionLauncher = new e_2(this, reference, contract, 2);
        this.fetchConfigViewModel = Support.lazyViewModel(this, ClassReference.of(FetchConfigViewModel.class), new n1_2(4, this), new ExtrasProducer(this, 0), new n1_2(5, this));
        this.bandwidthViewModel = Support.lazyViewModel(this, ClassReference.of(BandwidthViewModel.class), new n1_2(6, this), new ExtrasProducer(this, 1), new n1_2(7, this));
        this.constraintSet = new LayoutConstraints();
    }

    /**
     * Static and public, taking the fragment as a parameter. A null state or mode returns without
     * touching any view. The mode decides which of the select frame and the auto-select panel is
     * visible, the state sets the status text and colour, and some states also animate the root
     * constraint layout to another target.
     */
    public static final void applyConnectState(HomeFragment fragment, ConnectState state, ConnectMode mode) {
        // Every view touched below is read through binding, so this call has to come between E and
        // G, the only span in which binding holds views.
        if (state != null && mode != null) {
            uq current;
            // CONNECTED overrides the mode: the select frame is shown and the auto-select panel
            // hidden, whatever mode is stored.
            if (state == ConnectState.CONNECTED) {
                current = fragment.binding;
                Support.checkNonNull(current);
                ((FrameLayout) ((SelectLayoutBinding) current.H).rootFrame).setVisibility(0);
                current = fragment.binding;
                Support.checkNonNull(current);
                ((FrameLayout) ((PanelBinding) current.A).rootView).setVisibility(8);
            } else {
                // WhenMappings turns the mode's ordinal into case 1 or 2, and a mode with no
                // mapping falls to default and leaves both views as they were. For example, a mode
                // mapped to 1 hides the select frame, shows the panel and ticks its switch.
                switch (WhenMappings.$SwitchMap$com$ash$core$share$data$store$ConnectMode[mode.ordinal()]) {
                    case 1: {
                        current = fragment.binding;
                        Support.checkNonNull(current);
                        ((FrameLayout) ((SelectLayoutBinding) current.H).rootFrame).setVisibility(8);
                        current = fragment.binding;
                        Support.checkNonNull(current);
                        ((FrameLayout) ((PanelBinding) current.A).rootView).setVisibility(0);
                        current = fragment.binding;
                        Support.checkNonNull(current);
                        ((SwitchCompat) ((PanelBinding) current.A).lastView).setChecked(true);
                        break;
                    }
                    case 2: {
                        current = fragment.binding;
                        Support.checkNonNull(current);
                        ((FrameLayout) ((SelectLayoutBinding) current.H).rootFrame).setVisibility(0);
                        current = fragment.binding;
                        Support.checkNonNull(current);
                        ((FrameLayout) ((PanelBinding) current.A).rootView).setVisibility(8);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Runs for every non-null pair, so the label always matches the state before the
            // colour and layout below are changed.
            current = fragment.binding;
            Support.checkNonNull(current);
            ((TextView) ((SelectLayoutBinding) current.H).statusText).setText(state.label);
            // On every state change, updates the bandwidth view model with the boolean from
            // checking against o_2.RESUMED.
            fragment.getBandwidthViewModel().setResumed(fragment.n0.d.a(o_2.RESUMED));
            // Dispatches on the state's position in its enum. Ordinals 1 and 3 only recolour the
            // text (1 also starts the connect animation), 2 switches to the select layout, and 0
            // and 4 share the tail after this if-chain that returns to the root layout. Any larger
            // ordinal returns with only the mode handling and the label applied.
            int ordinal = state.ordinal();
            LayoutConstraints constraints = fragment.constraintSet;
            if (ordinal != 0) {
                if (ordinal == 1) {
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    TextView status = (TextView) ((SelectLayoutBinding) current.H).statusText;
                    Context context = fragment.V();
                    Object lock = ContextAccess.lock;
                    status.setTextColor(ColorResolver.resolve(context, R.color.global_accent_text));
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    ((ConnectView) ((ConnectLayoutBinding) current.C).connectView).animator.start();
                    return;
                }
                // Ordinal 2 also forces the select frame visible, overriding the mode switch
                // above. For example, with a mode mapped to case 1 the frame is first hidden and
                // then shown again here.
                if (ordinal == 2) {
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    ((FrameLayout) ((SelectLayoutBinding) current.H).rootFrame).setVisibility(0);
                    Context context = fragment.V();
                    Object lock = ContextAccess.lock;
                    ColorResolver.resolve(context, R.color.txt_success);
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    ((TextView) ((SelectLayoutBinding) current.H).statusText).setTextColor(ColorResolver.resolve(fragment.V(), R.color.txt_success));
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    ConnectView connectView = (ConnectView) ((ConnectLayoutBinding) current.C).connectView;
                    // progress is zeroed and a redraw posted before cancel(), so the next frame
                    // draws the view at zero progress.
                    connectView.progress = 0.0F;
                    connectView.postInvalidateOnAnimation();
                    connectView.animator.cancel();
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    // The constraint change runs in a fixed order: copy the live constraints,
                    // begin a delayed transition on the same layout, select the target, apply it,
                    // then clear the layout's own constraint set and request a layout pass.
                    constraints.cloneFrom((ConstraintLayout) current.G);
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    DelayedTransitions.begin((ConstraintLayout) current.G, null);
                    // Constraint targets are chosen by view id. R.id.selectLayout here and
                    // R.id.root in the tail are the only two targets used.
                    constraints.select(R.id.selectLayout);
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    ConstraintLayout layout = (ConstraintLayout) current.G;
                    constraints.applyTo(layout);
                    layout.setConstraintSet(null);
                    layout.requestLayout();
                    return;
                }
                // Ordinal 3 changes only the text colour; visibility, animation and layout stay as
                // earlier states left them.
                if (ordinal == 3) {
                    current = fragment.binding;
                    Support.checkNonNull(current);
                    TextView status = (TextView) ((SelectLayoutBinding) current.H).statusText;
                    Context context = fragment.V();
                    Object lock = ContextAccess.lock;
                    status.setTextColor(ColorResolver.resolve(context, R.color.global_accent_text));
                    return;
                }
                // Ordinals above 4 stop here. Ordinal 0 reaches the tail because it skipped this
                // whole block.
                if (ordinal != 4) {
                    return;
                }
            }
            // Shared tail for ordinals 0 and 4: the accent colour, then a delayed transition back
            // to the R.id.root target. Here the transition is begun before cloneFrom, the opposite
            // order from the ordinal 2 branch.
            current = fragment.binding;
            Support.checkNonNull(current);
            TextView status = (TextView) ((SelectLayoutBinding) current.H).statusText;
            Context context = fragment.V();
            Object lock = ContextAccess.lock;
            status.setTextColor(ColorResolver.resolve(context, R.color.global_accent_text));
            current = fragment.binding;
            Support.checkNonNull(current);
            DelayedTransitions.begin((ConstraintLayout) current.G, null);
            current = fragment.binding;
            Support.checkNonNull(current);
            constraints.cloneFrom((ConstraintLayout) current.G);
            constraints.select(R.id.root);
            current = fragment.binding;
            Support.checkNonNull(current);
            ConstraintLayout layout = (ConstraintLayout) current.G;
            constraints.applyTo(layout);
            layout.setConstraintSet(null);
            layout.requestLayout();
        }
    }

    @Override
    public final void C(final Context context) {
        Support.checkParameter("context", context);
        super.C(context);
        // The host activity has to implement ActivityHost.
        final ActivityHost host = (ActivityHost) context;
    }

    @Override
    public final void D(final Bundle bundle) {
        super.D(bundle);
        n0.a(getBandwidthViewModel());
        ((FetchConfigViewModel) this.fetchConfigViewModel.getValue()).fetchConfig();
        // The endpoint manager is required here. When it was not injected, throwUninitialized
        // names it and throw null still ends the method if that call returns.
        final ApiEndpointSwitchManager manager = this.apiEndpointSwitchManager;
        if (manager == null) {
            Support.throwUninitialized("apiEndpointSwitchManager");
            throw null;
        }
        final c0_2 endpointData = manager.source.endpointData;
        // The callback is bound to the manager and wrapped in an ObserverAdapter. It is registered
        // through f, which takes no owner argument, unlike the e(owner, …) calls in P.
        final k_2 callback = new k_2(4, manager);
        endpointData.f(new ObserverAdapter(1, callback));
    }

    @Override
    public final View E(final LayoutInflater inflater, final ViewGroup group) {
        Support.checkParameter("inflater", inflater);
        // attachToRoot is false, so inflate returns the layout's own root rather than group; the
        // cast to NestedScrollView further down relies on that.
        final View view = inflater.inflate(R.layout.fragment_home, group, false);
        // Each lookup fails with the resource name of the first missing view.
        View autoSelectRoot = Support.findView(view, R.id.autoSelectLayout);
        if (autoSelectRoot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.autoSelectLayout)));
        }
        // Children are searched under their own section root, not under view, so each lookup stays
        // inside its section.
        ConstraintLayout autoSelectContainer = (ConstraintLayout) Support.findView(autoSelectRoot, R.id.auto_select_container);
        if (autoSelectContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(autoSelectRoot.getResources().getResourceName(R.id.auto_select_container)));
        }
        ImageView autoSelectImage = (ImageView) Support.findView(autoSelectRoot, R.id.auto_select_img);
        if (autoSelectImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(autoSelectRoot.getResources().getResourceName(R.id.auto_select_img)));
        }
        TextView autoSelectSubtitle = (TextView) Support.findView(autoSelectRoot, R.id.auto_select_subtitle);
        if (autoSelectSubtitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(autoSelectRoot.getResources().getResourceName(R.id.auto_select_subtitle)));
        }
        TextView autoSelectTitle = (TextView) Support.findView(autoSelectRoot, R.id.auto_select_title);
        if (autoSelectTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(autoSelectRoot.getResources().getResourceName(R.id.auto_select_title)));
        }
        SwitchCompat switchButton = (SwitchCompat) Support.findView(autoSelectRoot, R.id.switchButton);
        if (switchButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(autoSelectRoot.getResources().getResourceName(R.id.switchButton)));
        }
        PanelBinding autoSelectBinding = new PanelBinding((FrameLayout) autoSelectRoot, autoSelectContainer, autoSelectImage, autoSelectSubtitle, autoSelectTitle, switchButton, 4);

        // The configure section is looked up under the fragment root and cast to FrameLayout;
        // ConfigureLayoutBinding keeps only this frame, which P uses as a click target.
        View configureRoot = Support.findView(view, R.id.configureLayout);
        if (configureRoot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.configureLayout)));
        }
        ConfigureLayoutBinding configureBinding = new ConfigureLayoutBinding((FrameLayout) configureRoot);

        View connectRoot = Support.findView(view, R.id.connectLayout);
        if (connectRoot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.connectLayout)));
        }
        View connectBackground = Support.findView(connectRoot, R.id.connect_background);
        if (connectBackground == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectRoot.getResources().getResourceName(R.id.connect_background)));
        }
        ConnectView connectView = (ConnectView) Support.findView(connectRoot, R.id.connect_view);
        if (connectView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectRoot.getResources().getResourceName(R.id.connect_view)));
        }
        ImageView connectIcon = (ImageView) Support.findView(connectRoot, R.id.connect_view_icon);
        if (connectIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectRoot.getResources().getResourceName(R.id.connect_view_icon)));
        }
        TextView connectName = (TextView) Support.findView(connectRoot, R.id.connect_view_name);
        if (connectName == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectRoot.getResources().getResourceName(R.id.connect_view_name)));
        }
        // The ConnectView in this binding is the one that applyConnectState animates and resets
        // and that P makes clickable.
        ConnectLayoutBinding connectBinding = new ConnectLayoutBinding((ConstraintLayout) connectRoot, connectBackground, connectView, connectIcon, connectName);

        View connectedRoot = Support.findView(view, R.id.connectedLayout);
        if (connectedRoot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.connectedLayout)));
        }
        // configureLayout is looked up a second time, now as a LinearLayout. Searching from
        // connectedRoot keeps the lookup inside the connected section.
        LinearLayout connectedConfigure = (LinearLayout) Support.findView(connectedRoot, R.id.configureLayout);
        if (connectedConfigure == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.configureLayout)));
        }
        TextView disconnectText = (TextView) Support.findView(connectedRoot, R.id.connected_disconnect);
        if (disconnectText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_disconnect)));
        }
        View downloadBackground = Support.findView(connectedRoot, R.id.connected_download_background);
        if (downloadBackground == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_download_background)));
        }
        ImageView downloadIcon = (ImageView) Support.findView(connectedRoot, R.id.connected_download_icon);
        if (downloadIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_download_icon)));
        }
        TextView downloadRate = (TextView) Support.findView(connectedRoot, R.id.connected_download_rate);
        if (downloadRate == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_download_rate)));
        }
        TextView downloadTitle = (TextView) Support.findView(connectedRoot, R.id.connected_download_title);
        if (downloadTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_download_title)));
        }
        TextView downloadTotal = (TextView) Support.findView(connectedRoot, R.id.connected_download_total);
        if (downloadTotal == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_download_total)));
        }
        View uploadBackground = Support.findView(connectedRoot, R.id.connected_upload_background);
        if (uploadBackground == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_upload_background)));
        }
        ImageView uploadIcon = (ImageView) Support.findView(connectedRoot, R.id.connected_upload_icon);
        if (uploadIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_upload_icon)));
        }
        TextView uploadRate = (TextView) Support.findView(connectedRoot, R.id.connected_upload_rate);
        if (uploadRate == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_upload_rate)));
        }
        TextView uploadTitle = (TextView) Support.findView(connectedRoot, R.id.connected_upload_title);
        if (uploadTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_upload_title)));
        }
        TextView uploadTotal = (TextView) Support.findView(connectedRoot, R.id.connected_upload_total);
        if (uploadTotal == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.connected_upload_total)));
        }
        TextView testResult = (TextView) Support.findView(connectedRoot, R.id.server_real_test_result);
        if (testResult == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(connectedRoot.getResources().getResourceName(R.id.server_real_test_result)));
        }
        // Arguments follow the constructor's parameter order. Eight of them are TextViews, so
        // swapping two of those would still compile.
        ConnectedLayoutBinding connectedBinding = new ConnectedLayoutBinding((ConstraintLayout) connectedRoot, connectedConfigure, disconnectText, downloadBackground, downloadIcon, downloadRate, downloadTitle, downloadTotal, uploadBackground, uploadIcon, uploadRate, uploadTitle, uploadTotal, testResult);

        View helpRoot = Support.findView(view, R.id.help);
        if (helpRoot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.help)));
        }
        // The ids background, icon_img, sub_title and title appear in both the help and the
        // pull-server sections; each is found under its own section root.
        BoarderLoadingView helpBackground = (BoarderLoadingView) Support.findView(helpRoot, R.id.background);
        if (helpBackground == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(helpRoot.getResources().getResourceName(R.id.background)));
        }
        // helpLayout is passed twice, as the root and as the third argument, just as
        // pullServerLayout is below.
        ConstraintLayout helpLayout = (ConstraintLayout) helpRoot;
        ImageView helpIcon = (ImageView) Support.findView(helpRoot, R.id.icon_img);
        if (helpIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(helpRoot.getResources().getResourceName(R.id.icon_img)));
        }
        TextView helpSubtitle = (TextView) Support.findView(helpRoot, R.id.sub_title);
        if (helpSubtitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(helpRoot.getResources().getResourceName(R.id.sub_title)));
        }
        TextView helpTitle = (TextView) Support.findView(helpRoot, R.id.title);
        if (helpTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(helpRoot.getResources().getResourceName(R.id.title)));
        }
        PanelBinding helpBinding = new PanelBinding(helpLayout, helpBackground, helpLayout, helpIcon, helpSubtitle, helpTitle, 3);

        // The pull-server section has the same four shared ids as help plus a refresh image, and
        // is wrapped in c3 instead of PanelBinding.
        View pullServerRoot = Support.findView(view, R.id.pull_server);
        if (pullServerRoot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.pull_server)));
        }
        BoarderLoadingView pullServerBackground = (BoarderLoadingView) Support.findView(pullServerRoot, R.id.background);
        if (pullServerBackground == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(pullServerRoot.getResources().getResourceName(R.id.background)));
        }
        ConstraintLayout pullServerLayout = (ConstraintLayout) pullServerRoot;
        ImageView pullServerIcon = (ImageView) Support.findView(pullServerRoot, R.id.icon_img);
        if (pullServerIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(pullServerRoot.getResources().getResourceName(R.id.icon_img)));
        }
        ImageView pullServerRefresh = (ImageView) Support.findView(pullServerRoot, R.id.pull_server_refresh);
        if (pullServerRefresh == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(pullServerRoot.getResources().getResourceName(R.id.pull_server_refresh)));
        }
        TextView pullServerSubtitle = (TextView) Support.findView(pullServerRoot, R.id.sub_title);
        if (pullServerSubtitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(pullServerRoot.getResources().getResourceName(R.id.sub_title)));
        }
        TextView pullServerTitle = (TextView) Support.findView(pullServerRoot, R.id.title);
        if (pullServerTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(pullServerRoot.getResources().getResourceName(R.id.title)));
        }
        c3 pullServerBinding = new c3(pullServerLayout, pullServerBackground, pullServerLayout, pullServerIcon, pullServerRefresh, pullServerSubtitle, pullServerTitle);

        // R.id.root is also the constraint target that applyConnectState selects for ordinals 0
        // and 4.
        ConstraintLayout rootLayout = (ConstraintLayout) Support.findView(view, R.id.root);
        if (rootLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.root)));
        }
        // R.id.selectLayout is also the constraint target selected for ordinal 2.
        View selectRoot = Support.findView(view, R.id.selectLayout);
        if (selectRoot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.selectLayout)));
        }
        ConstraintLayout addressContainer = (ConstraintLayout) Support.findView(selectRoot, R.id.address_select_container);
        if (addressContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(selectRoot.getResources().getResourceName(R.id.address_select_container)));
        }
        Group addressGroup = (Group) Support.findView(selectRoot, R.id.address_select_group);
        if (addressGroup == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(selectRoot.getResources().getResourceName(R.id.address_select_group)));
        }
        ImageView addressImage = (ImageView) Support.findView(selectRoot, R.id.address_select_img);
        if (addressImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(selectRoot.getResources().getResourceName(R.id.address_select_img)));
        }
        ImageView addressMore = (ImageView) Support.findView(selectRoot, R.id.address_select_more);
        if (addressMore == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(selectRoot.getResources().getResourceName(R.id.address_select_more)));
        }
        TextView addressNone = (TextView) Support.findView(selectRoot, R.id.address_select_none);
        if (addressNone == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(selectRoot.getResources().getResourceName(R.id.address_select_none)));
        }
        TextView addressStatus = (TextView) Support.findView(selectRoot, R.id.address_select_status);
        if (addressStatus == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(selectRoot.getResources().getResourceName(R.id.address_select_status)));
        }
        TextView addressSubtitle = (TextView) Support.findView(selectRoot, R.id.address_select_subtitle);
        if (addressSubtitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(selectRoot.getResources().getResourceName(R.id.address_select_subtitle)));
        }
        TextView addressTitle = (TextView) Support.findView(selectRoot, R.id.address_select_title);
        if (addressTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(selectRoot.getResources().getResourceName(R.id.address_select_title)));
        }
        // Nine views in order. applyConnectState reads this binding's rootFrame and statusText,
        // and P reads its container.
        SelectLayoutBinding selectBinding = new SelectLayoutBinding((FrameLayout) selectRoot, addressContainer, addressGroup, addressImage, addressMore, addressNone, addressStatus, addressSubtitle, addressTitle);

        // Needs fragment_home's root to be a NestedScrollView. The same view is passed as both the
        // first and the last argument.
        final NestedScrollView scrollView = (NestedScrollView) view;
        // binding is set only here, after every lookup has succeeded, so a missing view leaves
        // binding as it was.
        this.binding = new uq(scrollView, autoSelectBinding, configureBinding, connectBinding, connectedBinding, helpBinding, pullServerBinding, rootLayout, selectBinding, scrollView);
        final NestedScrollView trueRoot = (NestedScrollView) this.binding.I;
        // checkExpression guards the value read back from the binding before it is returned as the
        // fragment's view.
        Support.checkExpression("binding.trueRoot", trueRoot);
        return trueRoot;
    }

    @Override
    public final void G() {
        c0 = true;
        this.binding = null;
    }

    @Override
    public final void P(final View view) {
        Support.checkParameter("view", view);
        // HomeObserver indices 0 to 5 and HomeClickListener indices 0 to 9 are each used exactly
        // once below.
        final FeatureFlagRepository flagRepository = this.featureFlagRepository;
        if (flagRepository == null) {
            Support.throwUninitialized("featureFlagRepository");
            throw null;
        }
        // Feature flags are read from a repository that has no getter, so the null check is done
        // inline.
        final c0_2 flags = flagRepository.flags;
        final m1_2 flagsOwner = this.t();
        final HomeObserver flagsObserver = new HomeObserver(this, 0);
        flags.e(flagsOwner, new ObserverAdapter(8, flagsObserver));
        // VPN status, state and events all come from the VPN core, and getVpnCore fails on a
        // missing injection before each of those observers is added.
        final c0_2 statusData = this.getVpnCore().statusData;
        final m1_2 statusOwner = this.t();
        final HomeObserver statusObserver = new HomeObserver(this, 1);
        statusData.e(statusOwner, new ObserverAdapter(8, statusObserver));
        final c0_2 stateData = this.getVpnCore().stateData;
        final m1_2 stateOwner = this.t();
        // The connection state gets its own VpnStateObserver instead of a HomeObserver.
        final VpnStateObserver stateObserver = new VpnStateObserver(this);
        stateData.e(stateOwner, new ObserverAdapter(8, stateObserver));
        final ServerConfigRepository serverRepository = this.getServerConfigRepository();
        final m1_2 serverOwner = this.t();
        final HomeObserver serverObserver = new HomeObserver(this, 2);
        final ObserverAdapter serverAdapter = new ObserverAdapter(8, serverObserver);
        serverRepository.serverState.e(serverOwner, serverAdapter);
        // Reads configStatus from the fetch view model that D already resolved and told to fetch.
        final c0_2 configStatus = ((FetchConfigViewModel) this.fetchConfigViewModel.getValue()).configStatus;
        final m1_2 configOwner = this.t();
        final FetchConfigObserver configObserver = new FetchConfigObserver(this);
        configStatus.e(configOwner, new ObserverAdapter(8, configObserver));
        final ServerConfigRepository eventsRepository = this.getServerConfigRepository();
        final m1_2 eventsOwner = this.t();
        final HomeObserver eventsObserver = new HomeObserver(this, 3);
        final ObserverAdapter eventsAdapter = new ObserverAdapter(8, eventsObserver);
        // Server events and server state both come from the server config repository, fetched
        // through its checked getter each time.
        eventsRepository.serverEvents.e(eventsOwner, eventsAdapter);
        final c0_2 eventData = this.getVpnCore().eventData;
        final m1_2 eventOwner = this.t();
        final HomeObserver eventObserver = new HomeObserver(this, 4);
        // VPN core events get HomeObserver 4.
        eventData.e(eventOwner, new ObserverAdapter(8, eventObserver));
        final c0_2 settings = this.getSettingsRepository().settings;
        final m1_2 settingsOwner = this.t();
        final HomeObserver settingsObserver = new HomeObserver(this, 5);
        // Settings changes get HomeObserver 5, the last of the six HomeObserver registrations.
        settings.e(settingsOwner, new ObserverAdapter(8, settingsObserver));
        // Both blocks are launched after all observers are registered, in the scope tied to t().
        Launcher.launch(Support.scopeOf(this.t()), null, new ViewCollectBlock(this, null), 3);
        Launcher.launch(Support.scopeOf(this.t()), null, new ViewLaunchBlock(this, null), 3);
        // Listeners are attached last, after the observers and coroutines are in place.
        uq current = this.binding;
        Support.checkNonNull(current);
        ((ImageView) ((c3) current.F).E).setOnClickListener(new HomeClickListener(this, 0));
        current = this.binding;
        Support.checkNonNull(current);
        ((ConstraintLayout) ((SelectLayoutBinding) current.H).container).setOnClickListener(new HomeClickListener(this, 1));
        current = this.binding;
        Support.checkNonNull(current);
        ((ConnectView) ((ConnectLayoutBinding) current.C).connectView).setOnClickListener(new HomeClickListener(this, 2));
        current = this.binding;
        Support.checkNonNull(current);
        ((TextView) ((ConnectedLayoutBinding) current.D).actionText).setOnClickListener(new HomeClickListener(this, 3));
        current = this.binding;
        Support.checkNonNull(current);
        ((BoarderLoadingView) ((c3) current.F).z).setOnClickListener(new HomeClickListener(this, 4));
        current = this.binding;
        Support.checkNonNull(current);
        ((ConstraintLayout) ((PanelBinding) current.E).rootView).setOnClickListener(new HomeClickListener(this, 5));
        current = this.binding;
        Support.checkNonNull(current);
        ((TextView) ((ConnectedLayoutBinding) current.D).detailText).setOnClickListener(new HomeClickListener(this, 6));
        current = this.binding;
        Support.checkNonNull(current);
        ((SwitchCompat) ((PanelBinding) current.A).lastView).setOnClickListener(new HomeClickListener(this, 7));
        current = this.binding;
        Support.checkNonNull(current);
        ((FrameLayout) ((ConfigureLayoutBinding) current.B).rootFrame).setOnClickListener(new HomeClickListener(this, 8));
        current = this.binding;
        Support.checkNonNull(current);
        ((LinearLayout) ((ConnectedLayoutBinding) current.D).panel).setOnClickListener(new HomeClickListener(this, 9));
        this.T().m(this);
    }

    @Override
    public final boolean onItemSelected(final MenuItem menuItem) {
        Support.checkParameter("menuItem", menuItem);
        switch (menuItem.getItemId()) {
            // Share needs packageHelper before the intent is built.
            case R.id.menu_item_share: {
                final PackageHelper helper = this.packageHelper;
                if (helper == null) {
                    Support.throwUninitialized("packageHelper");
                    throw null;
                }
                // Builds a plain-text send intent that carries the share text, an empty email
                // extra and a subject read from the app's string resources; the chooser has no
                // title.
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", helper.shareText);
                final AppInfo info = helper.appInfo;
                intent.putExtra("android.intent.extra.EMAIL", "");
                final String string = ((AndroidAppInfo) info).app.getString(R.string.share_invite_subject);
                Support.checkExpression("app.getString(R.string.share_invite_subject)", string);
                intent.putExtra("android.intent.extra.SUBJECT", string);
                intent.setType("text/plain");
                final Intent chooser = Intent.createChooser(intent, null);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets startActivity run from
                // helper.context even when that context is not an Activity.
                chooser.addFlags(268435456);
                helper.context.startActivity(chooser);
                // The analytics event is logged only after startActivity returns without throwing.
                Analytics.logEvent(this.Z(), "ui_home_top_share_click");
                break;
            }
            // Opens a fixed external link through packageHelper, then logs its own analytics
            // event.
            case R.id.menu_item_telegram: {
                final PackageHelper helper = this.packageHelper;
                if (helper == null) {
                    Support.throwUninitialized("packageHelper");
                    throw null;
                }
                helper.openUrl("https://t.me/example_channel");
                Analytics.logEvent(this.Z(), "ui_home_top_tg_click");
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the VPN connection, first going through the system permission request when the stored
     * proxy manager type is VPN.
     */
    public final void startConnection() {
        // Fails early when the VPN core has not been injected.
        this.getVpnCore();
        final PreferenceStore store = AppGraph.preferences();
        final PropertyRef property = PreferenceStore.properties[8];
        // VPN mode needs the system VPN permission before connecting.
        if (Support.isEqual((String) store.proxyManagerType.getValue(property), "VPN")) {
            // VpnService.prepare returns null when this app may already run a VPN, so connect runs
            // at once. Otherwise it returns the consent intent, which is launched, and this call
            // ends without connecting.
            final Intent prepare = VpnService.prepare(this.V());
            if (prepare == null) {
                this.getVpnCore().connect(this.V(), this.getServerConfigRepository());
            }
            else {
                this.permissionLauncher.a(prepare);
            }
        }
        else {
            this.getVpnCore().connect(this.V(), this.getServerConfigRepository());
        }
    }

    @Override
    public final void onCreateMenu(final Menu menu, final MenuInflater menuInflater) {
        Support.checkParameter("menu", menu);
        Support.checkParameter("menuInflater", menuInflater);
        menu.clear();
        menuInflater.inflate(R.menu.menu_home, menu);
    }

    /**
     * Resolves the holder through getValue(), so the first call obtains the view model.
     */
    public final BandwidthViewModel getBandwidthViewModel() {
        return (BandwidthViewModel) this.bandwidthViewModel.getValue();
    }

    /**
     * Same pattern as the settings and VPN core getters: return the injected field, or name it in
     * throwUninitialized. throw null ensures the method never returns null even if that call
     * returns.
     */
    public final ServerConfigRepository getServerConfigRepository() {
        final ServerConfigRepository repository = this.serverConfigRepository;
        if (repository == null) {
            Support.throwUninitialized("serverConfigRepository");
            throw null;
        }
        return repository;
    }

    public final SettingsRepository getSettingsRepository() {
        final SettingsRepository repository = this.settingsRepository;
        if (repository == null) {
            Support.throwUninitialized("settingsRepository");
            throw null;
        }
        return repository;
    }

    public final VpnCore getVpnCore() {
        final VpnCore core = this.vpnCore;
        if (core == null) {
            Support.throwUninitialized("vpnCore");
            throw null;
        }
        return core;
    }
}
