package app.di;

import com.google.gson.Gson;

public final class GsonFactory implements t6.a_2<Gson> {
    private final AppModule module;

    public GsonFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return provideGson(module);
    }

    public static Gson provideGson(AppModule module) {
        // Each call builds a new Gson with the Exclude-aware strategy.
        return n5.b_2.b(module.provideGson());
    }

    public static GsonFactory create(AppModule module) {
        return new GsonFactory(module);
    }
}
