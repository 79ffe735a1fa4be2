/*
 * Stand-in for TensorFlow's org.tensorflow.contrib.android.TensorFlowInferenceInterface, with the
 * calls app.recording.AudioClassifier makes (constructor, feed of the samples and the sample rate,
 * run, fetch). The real class needs TensorFlow's native library, which does not load on the JVM,
 * and the app's model.pb is absent, so no graph is read. Instead run() scores the fed audio with a
 * plain signal heuristic, in the model's label order: _silence_, _unknown_, snoring, talking.
 *
 * The heuristic, over one window of samples in [-1, 1]:
 *  - loudness L: the RMS level mapped from -50 dBFS (0) to -20 dBFS (1);
 *  - low: the share of energy under about 200 Hz, mapped from 0.3 (0) to 0.7 (1): snoring is a
 *    low rumble, while speech carries most of its energy in the formants above;
 *  - periodicity p: how strongly 40 ms frames repeat at a 60-400 Hz pitch (a voice).
 * Scores: silence 1 - L, snoring L*low, talking L*(1-low)*p, unknown L*(1-low)*(1-p); they sum to
 * one, like the model's softmax output.
 */
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

public class TensorFlowInferenceInterface {

    private final String model;
    private final Map<String, float[]> floatFeeds = new HashMap<>();
    private final Map<String, int[]> intFeeds = new HashMap<>();
    private final Map<String, float[]> outputs = new HashMap<>();

    public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
        this.model = model;
    }

    public void feed(String inputName, float[] src, long... dims) {
        floatFeeds.put(inputName, src.clone());
    }

    public void feed(String inputName, int[] src, long... dims) {
        intFeeds.put(inputName, src.clone());
    }

    /** Scores the fed samples (the float input) at the fed sample rate (the int input). */
    public void run(String[] outputNames) {
        if (floatFeeds.size() != 1 || intFeeds.size() != 1) {
            throw new IllegalArgumentException(
                    model + " takes one sample input and one sample-rate input");
        }
        float[] samples = floatFeeds.values().iterator().next();
        int sampleRate = intFeeds.values().iterator().next()[0];
        float[] scores = score(samples, sampleRate);
        for (String name : outputNames) {
            outputs.put(name, scores);
        }
        floatFeeds.clear();
        intFeeds.clear();
    }

    public void fetch(String outputName, float[] dst) {
        float[] scores = outputs.get(outputName);
        if (scores == null) {
            throw new IllegalArgumentException("Output " + outputName + " was not run");
        }
        System.arraycopy(scores, 0, dst, 0, Math.min(scores.length, dst.length));
    }

    private static float[] score(float[] x, int sampleRate) {
        double sumSquares = 0;
        for (float v : x) {
            sumSquares += v * v;
        }
        double rms = Math.sqrt(sumSquares / x.length);
        double loudness = clamp((20 * Math.log10(rms + 1e-9) + 50) / 30);

        // Averaged down to about 11 kHz: enough for pitch and the low band, and cheaper.
        int step = Math.max(1, sampleRate / 11025);
        int rate = sampleRate / step;
        double[] y = new double[x.length / step];
        for (int i = 0; i < y.length; i++) {
            for (int k = 0; k < step; k++) {
                y[i] += x[i * step + k] / step;
            }
        }
        double low = clamp((lowBandShare(y, rate) - 0.3) / 0.4);
        double periodicity = periodicity(y, rate);

        float silence = (float) (1 - loudness);
        float snoring = (float) (loudness * low);
        float talking = (float) (loudness * (1 - low) * periodicity);
        float unknown = (float) (loudness * (1 - low) * (1 - periodicity));
        return new float[]{silence, unknown, snoring, talking};
    }

    /** Share of the energy that passes two one-pole low-pass filters at 200 Hz. */
    private static double lowBandShare(double[] y, int rate) {
        double a = 1 - Math.exp(-2 * Math.PI * 200 / rate);
        double first = 0;
        double second = 0;
        double energy = 0;
        double lowEnergy = 0;
        for (double v : y) {
            first += a * (v - first);
            second += a * (first - second);
            energy += v * v;
            lowEnergy += second * second;
        }
        return energy == 0 ? 0 : lowEnergy / energy;
    }

    /**
     * Pitch strength: in each 40 ms frame the highest normalised autocorrelation at a 60-400 Hz
     * pitch, averaged over the frames weighted by their energy (a voice's pitch moves, so it is
     * looked for frame by frame).
     */
    private static double periodicity(double[] y, int rate) {
        int frame = rate / 25;
        double weighted = 0;
        double total = 0;
        for (int start = 0; start + frame + rate / 60 <= y.length; start += frame) {
            double energy = 0;
            for (int i = start; i < start + frame; i++) {
                energy += y[i] * y[i];
            }
            if (energy == 0) {
                continue;
            }
            double best = 0;
            for (int lag = rate / 400; lag <= rate / 60; lag++) {
                double sum = 0;
                double lagEnergy = 0;
                for (int i = start; i < start + frame; i++) {
                    sum += y[i] * y[i + lag];
                    lagEnergy += y[i + lag] * y[i + lag];
                }
                if (lagEnergy > 0) {
                    best = Math.max(best, sum / Math.sqrt(energy * lagEnergy));
                }
            }
            weighted += best * energy;
            total += energy;
        }
        return total == 0 ? 0 : clamp(weighted / total);
    }

    private static double clamp(double value) {
        return Math.max(0, Math.min(1, value));
    }
}
