package app.di;

import luci.di.AppComponent.ComponentBuilder;

public interface AppComponent {
    /**
     * Returns a ComponentBuilder, not a settings object.
     */
    ComponentBuilder provideSettings();
}
