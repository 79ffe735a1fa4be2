/*
 * Provides RxBus instances from AppModule through get or statically. The module creates a new bus
 * per call, so two calls to get return two different buses.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.solvino.luci.utils.RxBus;

public final class RxBusFactory implements Provider<RxBus> {
    private final AppModule module;

    public RxBusFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public RxBus get() {
        return provideRxBus(module);
    }

    public static RxBus provideRxBus(AppModule module) {
        // A null bus from the module fails here with NullPointerException.
        return Preconditions.checkNotNull(module.provideRxBus());
    }

    public static RxBusFactory create(AppModule module) {
        return new RxBusFactory(module);
    }
}
