package app.di;

import android.app.Application;

public final class ApplicationFactory implements t6.a_2<Application> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Application get() {
        // Delegates to the static path, so both routes give the same result.
        return provideApplication(module);
    }

    /**
     * Static so callers can get the value without building a factory.
     */
    public static Application provideApplication(AppModule module) {
        return n5.b_2.b(module.provideApplication());
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }
}
