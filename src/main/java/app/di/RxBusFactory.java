package app.di;

import com.solvino.luci.utils.RxBus;

public final class RxBusFactory implements t6.a_2<RxBus> {
    private final AppModule module;

    public RxBusFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public RxBus get() {
        // Calls the module on every get(), so each call yields a new bus.
        return provideRxBus(module);
    }

    public static RxBus provideRxBus(AppModule module) {
        return n5.b_2.b(module.provideRxBus());
    }

    public static RxBusFactory create(AppModule module) {
        return new RxBusFactory(module);
    }
}
