/*
 * Central list of SharedPreferences settings, each a Pair of key and default value, read and
 * written through typed static helpers on the default shared preferences. Callers pass a Pair to
 * getInt, getLong, getString or getBoolean, which return the stored value or the Pair's default.
 * They pass it to the set or put methods to write under the Pair's key. The Pairs are built once
 * in the static block, and the instance getters only expose them, for example through INSTANCE as
 * LocaleContextWrapper does with the language key.
 */
package app.ui.util;

import android.content.Context;
import android.preference.PreferenceManager;

import kotlin.Pair;

public final class AppPreferences {
   /**
    * Single instance used to reach the non-static getters; the constructor is private, so no other
    * instance exists.
    */
   public static final AppPreferences INSTANCE = new AppPreferences();
   /**
    * Each field pairs the stored key with the value returned when nothing is saved; the generic
    * type decides which get and set helper accepts it.
    */
   public static final Pair<String, Boolean> reminderAwake;
   public static final Pair<String, Integer> reminderAwakeAmount;
   public static final Pair<String, Integer> reminderAwakeStartHour;
   public static final Pair<String, Integer> reminderAwakeStartMinute;
   public static final Pair<String, Integer> reminderAwakeEndHour;
   public static final Pair<String, Integer> reminderAwakeEndMinute;
   public static final Pair<String, Long> reminderAwakeMute;
   public static final Pair<String, String> awakeSound;
   public static final Pair<String, Boolean> reminderJournal;
   public static final Pair<String, Integer> reminderJournalHour;
   public static final Pair<String, Integer> reminderJournalMinute;
   public static final Pair<String, Boolean> reminderJournalAuto;
   public static final Pair<String, Long> reminderJournalMute;
   public static final Pair<String, Long> lastEdited;
   public static final Pair<String, Long> lastSynced;
   public static final Pair<String, Boolean> shownWelcomeScreen;
   public static final Pair<String, Boolean> shownCalendarMessage;
   public static final Pair<String, Boolean> shownBatteryManager;
   public static final Pair<String, Boolean> shownRequestReview;
   public static final Pair<String, Boolean> recordSnoring;
   public static final Pair<String, Boolean> recordTalking;
   public static final Pair<String, Boolean> sync;
   public static final Pair<String, Boolean> privacyMode;
   public static final Pair<String, Boolean> privacyModeCustom;
   public static final Pair<String, String> privacyModeCode;
   public static final Pair<String, Long> privacyModeLastFailed;
   public static final Pair<String, Boolean> syncMedia;
   public static final Pair<String, String> language;
   public static final Pair<String, String> microphoneSensitivity;
   public static final Pair<String, String> audioSaveLocation;

   public final Pair<String, Integer> getReminderJournalMinute() {
      return reminderJournalMinute;
   }

   public final Pair<String, Long> getReminderJournalMute() {
      return reminderJournalMute;
   }

   /**
    * Unlike the other getters this one is static, so it is called on the class rather than on
    * INSTANCE.
    */
   public static Pair<String, Boolean> getShownBatteryManager() {
      return shownBatteryManager;
   }

   public final Pair<String, Boolean> getShownCalendarMessage() {
      return shownCalendarMessage;
   }

   public final Pair<String, Boolean> getShownRequestReview() {
      return shownRequestReview;
   }

   public final Pair<String, Boolean> getShownWelcomeScreen() {
      return shownWelcomeScreen;
   }

   public final Pair<String, Boolean> getSync() {
      return sync;
   }

   public final Pair<String, Boolean> getSyncMedia() {
      return syncMedia;
   }

    /**
     * Each setter writes under field.getFirst() with commit, which saves synchronously before
     * returning; the boolean that commit returns is not checked.
     */
    public static void setInt(Context context, Pair<String, Integer> field, int value) {
      PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(field.getFirst(), value).commit();
   }

   public static void setLong(Context context, Pair<String, Long> field, long value) {
      PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(field.getFirst(), value).commit();
   }

   public static void setString(Context context, Pair<String, String> field, String value) {
      PreferenceManager.getDefaultSharedPreferences(context).edit().putString(field.getFirst(), value).commit();
   }

   public static void setBoolean(Context context, Pair<String, Boolean> field, boolean value) {
      PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(field.getFirst(), value).commit();
   }

   /**
    * A null context skips storage and returns the Pair's default, so callers without a Context
    * still get a value.
    */
   public static int getInt(Context context, Pair<String, Integer> field) {
      return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getInt(field.getFirst(), field.getSecond()) : field.getSecond();
   }

   /**
    * Reads a long; if that read throws, for example when the key holds an int, it rereads the key
    * as an int with the default cast to int.
    */
   public static long getLong(Context context, Pair<String, Long> field) {
      long value;
      if (context != null) {
         try {
            value = PreferenceManager.getDefaultSharedPreferences(context).getLong(field.getFirst(), field.getSecond());
         } catch (Exception e) {
            // the value may have been stored as an int
            int intValue = getInt(context, new Pair<>(field.getFirst(), (int) field.getSecond().longValue()));
            // A stored int 0 is treated as unset and yields the long default; e.g. a stored int 5
            // returns 5L, while a stored 0 returns field.getSecond().
            value = intValue == 0 ? field.getSecond() : intValue;
         }
      } else {
         value = field.getSecond();
      }

      return value;
   }

   public static String getString(Context context, Pair<String, String> field) {
      return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(field.getFirst(), field.getSecond()) : field.getSecond();
   }

   public static boolean getBoolean(Context context, Pair<String, Boolean> field) {
      return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(field.getFirst(), field.getSecond()) : field.getSecond();
   }

   /**
    * The instance getters below return the shared static Pairs, so every caller sees the same key
    * and default.
    */
   public final Pair<String, String> getAudioSaveLocation() {
      return audioSaveLocation;
   }

   public final Pair<String, String> getLanguage() {
      return language;
   }

   public final Pair<String, Long> getLastEdited() {
      return lastEdited;
   }

   public final Pair<String, Long> getLastSynced() {
      return lastSynced;
   }

   public final Pair<String, String> getMicrophoneSensitivity() {
      return microphoneSensitivity;
   }

   public final Pair<String, Boolean> getPrivacyMode() {
      return privacyMode;
   }

   public final Pair<String, String> getPrivacyModeCode() {
      return privacyModeCode;
   }

   public final Pair<String, Boolean> getPrivacyModeCustom() {
      return privacyModeCustom;
   }

   public final Pair<String, Long> getPrivacyModeLastFailed() {
      return privacyModeLastFailed;
   }

   public final Pair<String, Boolean> getRecordSnoring() {
      return recordSnoring;
   }

   public final Pair<String, Boolean> getRecordTalking() {
      return recordTalking;
   }

   public final Pair<String, Boolean> getReminderAwake() {
      return reminderAwake;
   }

   public final Pair<String, Integer> getReminderAwakeAmount() {
      return reminderAwakeAmount;
   }

   public final Pair<String, Integer> getReminderAwakeEndHour() {
      return reminderAwakeEndHour;
   }

   public final Pair<String, Integer> getReminderAwakeEndMinute() {
      return reminderAwakeEndMinute;
   }

   public final Pair<String, Long> getReminderAwakeMute() {
      return reminderAwakeMute;
   }

   public final Pair<String, String> getAwakeSound() {
      return awakeSound;
   }

   public final Pair<String, Integer> getReminderAwakeStartHour() {
      return reminderAwakeStartHour;
   }

   public final Pair<String, Integer> getReminderAwakeStartMinute() {
      return reminderAwakeStartMinute;
   }

   public final Pair<String, Boolean> getReminderJournal() {
      return reminderJournal;
   }

   public final Pair<String, Boolean> getReminderJournalAuto() {
      return reminderJournalAuto;
   }

   public final Pair<String, Integer> getReminderJournalHour() {
      return reminderJournalHour;
   }

   // The names callers also use for the same setters.
   public static void putLong(Context context, Pair<String, Long> field, long value) {
      setLong(context, field, value);
   }

   public static void putBoolean(Context context, Pair<String, Boolean> field, boolean value) {
      setBoolean(context, field, value);
   }

   private AppPreferences() {
   }

   static {
      // Defaults are fixed here when the class loads; changing one changes what every getter
      // returns for a key that was never saved.
      Boolean falseValue = false;
      reminderAwake = new Pair<>("reminderAwake", false);
      // Awake reminder defaults: amount 4, start 10:00 and end 21:00, with hour and minute kept
      // under separate int keys.
      reminderAwakeAmount = new Pair<>("reminderAwakeAmount", 4);
      reminderAwakeStartHour = new Pair<>("reminderAwakeStartHour", 10);
      reminderAwakeStartMinute = new Pair<>("reminderAwakeStartMinute", 0);
      reminderAwakeEndHour = new Pair<>("reminderAwakeEndHour", 21);
      reminderAwakeEndMinute = new Pair<>("reminderAwakeEndMinute", 0);
      // Mute and timestamp keys are longs defaulting to 0L; read them with getLong, which also
      // copes with an int stored under the same key.
      reminderAwakeMute = new Pair<>("reminderAwakeMute", 0L);
      // Null defaults mean getString returns null until a value is saved.
      awakeSound = new Pair<>("awakeSound", null);
      reminderJournal = new Pair<>("reminderJournal", falseValue);
      // The journal reminder time defaults to 08:00.
      reminderJournalHour = new Pair<>("reminderJournalHour", 8);
      reminderJournalMinute = new Pair<>("reminderJournalMinute", 0);
      reminderJournalAuto = new Pair<>("reminderJournalAuto", falseValue);
      reminderJournalMute = new Pair<>("reminderJournalMute", 0L);
      lastEdited = new Pair<>("lastEdited", 0L);
      lastSynced = new Pair<>("lastSynced", 0L);
      shownWelcomeScreen = new Pair<>("shownWelcomeScreen", falseValue);
      shownCalendarMessage = new Pair<>("shownCalendarMessage", falseValue);
      shownBatteryManager = new Pair<>("shownBatteryManager", falseValue);
      shownRequestReview = new Pair<>("shownRequestReview", falseValue);
      Boolean trueValue = true;
      // These two are the only boolean settings here that default to true.
      recordSnoring = new Pair<>("recordSnoring", trueValue);
      recordTalking = new Pair<>("recordTalking", trueValue);
      sync = new Pair<>("sync", falseValue);
      privacyMode = new Pair<>("privacyMode", falseValue);
      privacyModeCustom = new Pair<>("privacyModeCustom", falseValue);
      privacyModeCode = new Pair<>("privacyModeCode", "");
      privacyModeLastFailed = new Pair<>("privacyModeLastFailed", 0L);
      syncMedia = new Pair<>("syncMedia", falseValue);
      // LocaleContextWrapper treats the language value "default", in any letter case, as keeping
      // the system locale; other values are resource-style tags such as "pt-rBR".
      language = new Pair<>("language", "default");
      // Microphone sensitivity is kept as a String, so it is read and written with getString and
      // setString.
      microphoneSensitivity = new Pair<>("microphoneSensitivity", "0");
      audioSaveLocation = new Pair<>("audioSaveLocation", null);
   }

   // Other names callers use for the same keys; declared after the static block that sets them.
   public static final Pair<String, Boolean> RECORD_SNORING = recordSnoring;
   /**
    * These aliases read recordSnoring, recordTalking and sync during class initialization, which
    * runs in textual order; placed above the static block they would capture null.
    */
   public static final Pair<String, Boolean> RECORD_TALKING = recordTalking;
   public static final Pair<String, Boolean> syncEnabled = sync;
}
