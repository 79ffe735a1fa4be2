/*
 * Classifies a buffer of 16-bit audio samples as talking, snoring, unknown or nothing by running a
 * TensorFlow graph loaded from the app's assets. classify slides a two-second window across the
 * buffer and feeds each window to runModel. It weights each window's scores by its loudness
 * relative to the loudest window and sums them. It then passes the sums through softmax and lets
 * toActivity pick the winning label. The sample rate comes from WavWriter, so the window length
 * matches recordings written there.
 */
package app.recording;

import android.app.Application;
import android.content.res.AssetManager;

import com.solvino.luci.model.entity.recording.RecordingActivityType;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public final class AudioClassifier {

    private int sampleRate;
    private int windowMs;
    private int windowSamples;
    private TensorFlowInferenceInterface inferenceInterface;
    private String modelPath;
    private String inputName;
    private String sampleRateInputName;
    private String outputName;
    private ArrayList<String> labels;
    private int hopSamples;

    public AudioClassifier(Application application) {
        sampleRate = WavWriter.INSTANCE.getSampleRate();
        windowMs = 2000;
        // At 44100 Hz, 44100 * 2000 / 1000 gives 88200 samples per window.
        windowSamples = sampleRate * windowMs / 1000;
        modelPath = "file:///android_asset/model.pb";
        inputName = "decoded_sample_data:0";
        sampleRateInputName = "decoded_sample_data:1";
        outputName = "labels_softmax";
        // Scores are matched to these labels by position, so index 2 of every score array is read
        // as snoring.
        labels = CollectionsKt.arrayListOf(new String[]{"_silence_", "_unknown_", "snoring", "talking"});
        // Consecutive windows start 88200 / 5 = 17640 samples apart, so each overlaps the next by
        // four fifths.
        hopSamples = windowSamples / 5;
        AssetManager assets = application.getApplicationContext().getAssets();
        String path = modelPath;
        TensorFlowInferenceInterface inference = new TensorFlowInferenceInterface(assets, path);
        inferenceInterface = inference;
    }

    /**
     * Feeds the sample rate and one window of normalized samples, runs the graph up to the output
     * node and copies one score per label into a new array; data must hold at least windowSamples
     * values.
     */
    private float[] runModel(float[] data) {
        float[] result = new float[labels.size()];
        new HashMap<Integer, Object>().put(0, result);
        inferenceInterface.feed(sampleRateInputName, new int[]{sampleRate});
        inferenceInterface.feed(inputName, data, windowSamples, 1L);
        inferenceInterface.run(new String[]{outputName});
        inferenceInterface.fetch(outputName, result);
        return result;
    }

    /**
     * Each value becomes exp(value) divided by the sum of all exponentials, e.g. [0, ln 3] becomes
     * [0.25, 0.75].
     */
    private float[] softmax(float[] arr) {
        List<Double> exponentiated = new ArrayList(arr.length);
        for (float value : arr) {
            exponentiated.add(Math.exp(value));
        }
        double sum = CollectionsKt.sumOfDouble(exponentiated);
        List<Float> result;
        result = new ArrayList(CollectionsKt.collectionSizeOrDefault(exponentiated, 10));
        for (Double it : exponentiated) {
            result.add((float) (it / sum));
        }
        return CollectionsKt.toFloatArray(result);
    }

    /**
     * Takes the highest score and the first position holding it. A winning score at or above
     * minScore maps its label to an activity, with null for silence and unknown, while a lower
     * winning score yields UNKNOWN with that score. E.g. scores [0.1, 0.1, 0.2, 0.6] with minScore
     * 0.5 give TALKING, 0.6.
     */
    private Pair<RecordingActivityType, Float> toActivity(float[] scores, double minScore) {
        float maxScore = ArraysKt.maxOrThrow(scores);
        int maxLabel = ArraysKt.toList(scores).indexOf(maxScore);
        if (maxLabel < 0) {
            return null;
        }
        String maxScoreLabel = labels.get(maxLabel);

        if (maxScore >= minScore) {
            switch (maxScoreLabel) {
                case "_unknown_":
                case "_silence_":
                    return null;
                case "talking":
                    return new Pair<>(RecordingActivityType.TALKING, maxScore);
                case "snoring":
                    return new Pair<>(RecordingActivityType.SNORING, maxScore);
            }
            throw new RuntimeException("Unknown class " + maxScoreLabel);
        } else {
            return new Pair<>(RecordingActivityType.UNKNOWN, maxScore);
        }
    }

    public Pair<RecordingActivityType, Float> classify(short[] inputBuffer, double minScore) {
        try {

        // Buffers shorter than one window are divided by Short.MAX_VALUE and zero-padded to full
        // length, since new float arrays start at zero. They are then classified in one pass with
        // no weighting or softmax.
        if (inputBuffer.length < windowSamples) {
            float[] padded = new float[windowSamples];
            for (int i = 0, length = inputBuffer.length; i < length; i++) {
                padded[i] = inputBuffer[i] / (float) Short.MAX_VALUE;
            }
            return toActivity(runModel(padded), minScore);
        }

        // Largest energy of any window, used to scale each window's weight
        int buffers = (int) (Math.floor((inputBuffer.length - windowSamples) / (double) hopSamples) + 1);
        double maxEnergy = 0;
        int y = 0;
        while (y < buffers) {
            int x = y * hopSamples;
            Iterable range = RangesKt.until(0, windowSamples);
            Collection energy = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator iterator = range.iterator();

            while (iterator.hasNext()) {
                int index = ((IntIterator) iterator).nextInt();

                // Energy here is the mean absolute normalized amplitude over the window starting
                // at x.
                energy.add(Math.abs(inputBuffer[index + x] / (float) Short.MAX_VALUE));
            }

            maxEnergy = Math.max(maxEnergy, CollectionsKt.averageOfFloat(energy));
            y++;
        }

        float[] classes = new float[labels.size()];
        // The panel array is reused for each window, and every slot is overwritten before the
        // model sees it.
        float[] panel = new float[windowSamples];
        y = 0;
        while (y < buffers) {
            int x = y * hopSamples;
            int i = 0;
            for (int count = windowSamples; i < count; i++) {
                panel[i] = (inputBuffer[x+i] / (float) Short.MAX_VALUE);
            }

            Collection panelEnergies = new ArrayList<>(panel.length);
            for (int k = 0, length = panel.length; k < length; k++) {
                panelEnergies.add(Math.abs(panel[k]));
            }
            // Each window's weight is its averageOfFloat result divided by maxEnergy, so the
            // strongest window weighs 1.0. When every window is silent, each weighs 1.0.
            float panelEnergy = (float) (maxEnergy == 0 ? 1 : CollectionsKt.averageOfFloat(panelEnergies) / maxEnergy);

            float[] scores = runModel(panel);
            for (int k = 0, count = scores.length; k < count; k++) {
                // Weighted scores accumulate across windows, so louder windows dominate the totals
                // that go into softmax.
                classes[k] += scores[k] * panelEnergy;
            }

            y++;
        }

        float[] softMax = softmax(classes);

        y = 0;
        for (Object it : labels) {
            int labelIndex = y;
            ++y;
            if (labelIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String label = (String) it;

            // Only labels above 5% after softmax are logged; this loop does not change the result.
            if (softMax[labelIndex] > 0.05) {
                System.out.println("RECORD SCORE " + label + " = " + softMax[labelIndex]);
            }
        }

        return toActivity(softMax, minScore);

            } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from any step is reported as UNKNOWN with a fixed score
            // of 0.5 instead of propagating.
            e.printStackTrace();
            return new Pair<RecordingActivityType, Float>(RecordingActivityType.UNKNOWN, 0.5f);
        }
    }

}
