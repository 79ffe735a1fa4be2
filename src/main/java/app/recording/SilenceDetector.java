/*
 * Decides whether a short buffer of 16-bit samples is a sound event using three measures: the mean
 * neighbouring-sample difference, the 75th-percentile magnitude and the mean magnitude. Each
 * measure is compared with a fixed threshold scaled by a sensitivity level and with the spread of
 * earlier background measures. isSoundEvent sets the thresholds and computes the measures. At most
 * once every two seconds it stores a rejected buffer's measures as background, so only non-events
 * shape the baseline. The three histories are appended together, and only the energies history is
 * checked for size.
 */
package app.recording;

import com.solvino.luci.utils.recording.MovingLinkedList;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;


/**
 * A class that detects non-silent events based on the
 * base background noise level in the given area.
 * <p>
 * This learns the average energy (volume) of an area
 * and calculates the variance between 'events'. Any
 * events which are above the average and beyond a deviation
 * may be considered as significant events.
 * <p>
 * This should learn over time and adjust accordingly to
 * the sound level of the ambient background.
 */
public final class SilenceDetector {

    private MovingLinkedList<Integer> energies = new MovingLinkedList(120);
    private MovingLinkedList<Integer> peaks = new MovingLinkedList(120);
    private MovingLinkedList<Integer> averages = new MovingLinkedList(120);
    private float gain;
    /**
     * Starts at zero, so the first call passes the two-second check.
     */
    private long lastBackgroundTime;
    // how often we should make a new energy sample
    private final long sampleInterval = TimeUnit.SECONDS.toMillis(2);
    private int averageThreshold;
    private int peakThreshold;
    private int varianceThreshold;

    private int meanAbs(short[] data) {
        Collection collection = new ArrayList<>(data.length);
        // Math.abs on a short widens to int, so -32768 becomes 32768 without overflow.
        for (short sample : data) {
            collection.add(Math.abs(sample));
        }
        return (int) CollectionsKt.averageOfInt(collection);
    }

    private int percentile75(short[] data) {
        Collection collection = new ArrayList<>(data.length);
        for (short sample : data) {
            collection.add(Math.abs(sample));
        }
        // Index is (int)(0.75 * n) into sorted's result, e.g. 750 for 1000 samples.
        return ((Number) CollectionsKt.sorted(collection).get((int) (0.75 * data.length))).intValue();
    }

    /**
     * Averages the change in magnitude between neighbouring samples, so n samples give n - 1
     * differences; e.g. [0, 100, -50] gives (100 + 50) / 2 = 75.
     */
    private int meanAbsDiff(short[] data) {
        Iterable indices = RangesKt.until(0, data.length - 1);
        Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            int i = ((IntIterator) iterator).nextInt();
            collection.add(Math.abs(Math.abs(data[i]) - Math.abs(data[i + 1])));
        }
        return (int) CollectionsKt.averageOfInt(collection);
    }

    /**
     * Both fixed thresholds must be passed, and both values must stand out from their own history.
     */
    private boolean isAboveBackground(int peak, int avg) {
        boolean aboveEnergies;
        aboveEnergies = peak > peakThreshold;
        aboveEnergies = aboveEnergies && avg > averageThreshold;
        aboveEnergies = aboveEnergies && isOutlier(peaks, peak);
        aboveEnergies = aboveEnergies && isOutlier(averages, avg);
        return aboveEnergies;
    }

    /**
     * Computes the mean and sample standard deviation (dividing by size - 1) of the history and
     * requires value > mean + gain * stddev; e.g. mean 200, stddev 20 and gain 1.5 need a value
     * above 230.
     */
    private <T extends Number> boolean isOutlier(MovingLinkedList<T> list, T value) {
        Iterator<T> iterator = list.iterator();
        double avgE = 0.0;
        while (iterator.hasNext()) {
            avgE += iterator.next().doubleValue();
        }
        avgE = avgE / list.size();
        double s = 0.0;
        Iterator<T> deviations = list.iterator();
        while (deviations.hasNext()) {
            s += Math.pow(deviations.next().doubleValue() - avgE, 2.0);
        }
        double stddev = Math.sqrt(s / (list.size() - 1));
        boolean isOutlier = value.doubleValue() > (avgE + gain * stddev);
        return isOutlier;
    }

    private boolean isVarianceAboveBackground(int value) {
        boolean accepted;
        accepted = value > varianceThreshold;
        accepted = accepted && isOutlier(energies, value);
        return accepted;
    }

    private boolean isIntervalElapsed() {
        return System.currentTimeMillis() - lastBackgroundTime > sampleInterval;
    }

    /**
     * The factor is 1 - 0.3 * level: level 0 gives thresholds 100, 150 and 200 with gain 1.5, and
     * each higher level lowers all four by 30% of those level-0 values.
     */
    private void updateThresholds(int level) {
        double factor = 1 - level * 0.3;
        varianceThreshold = (int) (100 * factor);
        peakThreshold = (int) (150 * factor);
        averageThreshold = (int) (200 * factor);
        gain = (float) (1.5 * factor);
    }

    public boolean isSoundEvent(short[] data, int level) {
        updateThresholds(level);

        int variance = meanAbsDiff(data);
        int peak = percentile75(data);
        int average = meanAbs(data);

        // Needs more than ten background samples before anything is accepted, which also keeps the
        // standard deviation's size - 1 denominator positive.
        boolean accepted = energies.size() > 10
                && isVarianceAboveBackground(variance)
                && isAboveBackground(peak, average);

        // Only rejected buffers become background samples, and only when more than two seconds
        // have passed since the last one, so a run of accepted events leaves the baseline as it
        // was.
        if (isIntervalElapsed() && !accepted) {
            if (energies.size() % 10 == 0) {
                System.out.println("RECORD: ADDING BACKGROUND SAMPLE " + energies.size() + " VAR=" + variance + " PEAK=" + peak + " AVG=" + average);
            }

            energies.add(variance);
            peaks.add(peak);
            averages.add(average);
            lastBackgroundTime = System.currentTimeMillis();
        }

        return accepted;
    }
}
