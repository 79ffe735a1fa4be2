/*
 * Declares one accessor that hands out a ComponentBuilder.
 */
package app.di;

import luci.di.AppComponent.ComponentBuilder;

public interface AppComponent {
    ComponentBuilder componentBuilder();
}
