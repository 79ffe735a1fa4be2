/*
 * Provider that asks AppModule for a new AudioRecord on every get and throws through
 * Preconditions.checkNotNull if the module returns null.
 */
package luci.di;

import android.media.AudioRecord;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AudioRecordFactory implements Provider<AudioRecord> {
    private final AppModule module;

    public AudioRecordFactory(AppModule module) {
        this.module = module;
    }

    public static AudioRecordFactory create(AppModule module) {
        return new AudioRecordFactory(module);
    }

    /**
     * This static entry lets component code call the module without a factory instance.
     */
    public static AudioRecord proxyProvideAudioRecord(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideAudioRecord());
    }

    @Override
    public AudioRecord get() {
        return proxyProvideAudioRecord(module);
    }
}
