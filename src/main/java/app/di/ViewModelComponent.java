/*
 * Holds one SavedStateHandle and twelve SwitchingProviders, with indices 0 to 11. Each provider is
 * bound to this component, so every view model it creates reads this handle. getHiltViewModelMap
 * exposes the providers under class names, which must match the name set built in
 * ServiceComponent.a().
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import com.google.common.collect.ImmutableMap;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import java.util.Map;
import javax.inject.Provider;

/**
 * ViewModelComponent - index 0~11의 ViewModel 공급자(SwitchingProvider)를 보관
 */
public final class ViewModelComponent implements HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.android.components.ViewModelComponent, GeneratedComponent {

    /**
     * Passed in at construction; SwitchingProvider reads this field in every case of get().
     */
    public final SavedStateHandle lifecycleOwner;
    /**
     * provider0 through provider11 differ only in index; providerN builds the view model in case N
     * of SwitchingProvider.get().
     */
    public final SwitchingProvider provider0;
    public final SwitchingProvider provider1;
    public final SwitchingProvider provider2;
    public final SwitchingProvider provider3;
    public final SwitchingProvider provider4;
    public final SwitchingProvider provider5;
    public final SwitchingProvider provider6;
    public final SwitchingProvider provider7;
    public final SwitchingProvider provider8;
    public final SwitchingProvider provider9;
    public final SwitchingProvider provider10;
    public final SwitchingProvider provider11;

    public ViewModelComponent(
            AppComponent singletonComponent,
            ModuleComponent moduleComponent,
            SavedStateHandle lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        // Passing this during construction works because SwitchingProvider only stores the
        // reference and reads lifecycleOwner later, in get().
        this.provider0 = new SwitchingProvider(singletonComponent, this, 0);
        this.provider1 = new SwitchingProvider(singletonComponent, this, 1);
        this.provider2 = new SwitchingProvider(singletonComponent, this, 2);
        this.provider3 = new SwitchingProvider(singletonComponent, this, 3);
        this.provider4 = new SwitchingProvider(singletonComponent, this, 4);
        this.provider5 = new SwitchingProvider(singletonComponent, this, 5);
        this.provider6 = new SwitchingProvider(singletonComponent, this, 6);
        this.provider7 = new SwitchingProvider(singletonComponent, this, 7);
        this.provider8 = new SwitchingProvider(singletonComponent, this, 8);
        this.provider9 = new SwitchingProvider(singletonComponent, this, 9);
        this.provider10 = new SwitchingProvider(singletonComponent, this, 10);
        this.provider11 = new SwitchingProvider(singletonComponent, this, 11);
    }

    /** Each view model's provider under its class name, as the keys of ServiceComponent.a(). */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Builds a new map on each call; build() throws IllegalArgumentException on a repeated
        // key. For example, "app.config.ServerConfigViewModel" maps to provider4, which runs case
        // 4 and returns a new ServerConfigViewModel.
        return ImmutableMap.<String, Provider<ViewModel>>builder()
                .put("app.config.SelectionViewModel", provider0)
                .put("app.config.SpeedTestViewModel", provider1)
                .put("app.config.InviteViewModel", provider2)
                .put("app.config.SpeedTestViewModel2", provider3)
                .put("app.config.ServerConfigViewModel", provider4)
                .put("app.config.ServerConfigViewModel2", provider5)
                .put("app.config.GoogleSubscriptionViewModel", provider6)
                .put("app.config.ServerConfigImportViewModel", provider7)
                .put("app.config.PremiumViewModel", provider8)
                .put("app.config.AppListViewModel", provider9)
                .put("app.config.ServerListViewModel", provider10)
                .put("app.config.NetworkMonitorViewModel", provider11)
                .build();
    }
}
