/*
 * Keeps a text log in an app-private file: appendEntry stamps each message with weekday and time,
 * appends it to the file and echoes it to Logcat. LogFileStore does the file reading, appending
 * and overwriting. The logger trims the file only when constructed, cutting it to its last 300
 * lines once it passes 600. readTrimmedContent returns the whole log without surrounding
 * whitespace, and a missing or unreadable file reads as empty.
 */
package app.ui.util;

import android.content.Context;
import android.util.Log;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import kotlin.text.Regex;

public final class LucidLogger {
   public static final LucidLogger.Companion companion = new LucidLogger.Companion((DefaultConstructorMarker)null);
   private static final String DEFAULT_FILE_NAME = "lucid_log.txt";
   private String fileName;
   private final LucidLogger.LogFileStore store;

   /**
    * The constructor trims right away, so the file argument is assigned before trimToRecentLines
    * runs; the DEFAULT_FILE_NAME assignment is overwritten.
    */
   public LucidLogger(Context context, String file) {
      this.fileName = DEFAULT_FILE_NAME;
      this.store = new LucidLogger.LogFileStore(context);
      this.fileName = file;
      this.trimToRecentLines();
   }

   public static final String getDefaultFileName() {
      return DEFAULT_FILE_NAME;
   }

   // Once the log exceeds 600 lines, keep only the last 300.
   private final void trimToRecentLines() {
      String content = this.readTrimmedContent();
      // countOccurrences returns -1 for an empty log, so an empty file never triggers the trim.
      if (LucidLogger.Companion.countOccurrences(companion, content, "\n") > 600) {
         Regex regex = new Regex("\n");
         List<String> lines = regex.split(content, 0);
         // drop trailing empty lines
         Collection<String> keepLines = null;
         if (!lines.isEmpty()) {
            ListIterator<String> iterator = lines.listIterator(lines.size());

            // Walks back from the end to the last non-empty line; after previous(), nextIndex() is
            // that line's index, so take keeps it and everything before it.
            while(iterator.hasPrevious()) {
               if (!(iterator.previous().length() == 0)) {
                  keepLines = CollectionsKt.take(lines, iterator.nextIndex() + 1);
                  break;
               }
            }
         }

         if (keepLines == null) {
            keepLines = CollectionsKt.emptyList();
         }
         String[] linesArray = keepLines.toArray(new String[0]);
         List<String> keepLinesList = Arrays.asList(Arrays.copyOf(linesArray, linesArray.length));
         List<String> kept = keepLinesList.subList(keepLinesList.size() - 300, keepLinesList.size());
         StringBuilder builder = new StringBuilder();

         for (String line : kept) {
            builder.append(line).append("\n");
         }

         try {
            this.store.writeFile(this.fileName, builder.toString());
         } catch (IOException e) {
         }
      }

   }

   public final void logMessage(String log) {
      this.appendEntry(log);
   }

   // Reads the log file and strips leading and trailing whitespace.
   public final String readTrimmedContent() {
      CharSequence content = this.store.readFile(this.fileName);
      int startIndex = 0;
      // Characters with code 32 or below count as whitespace; e.g. "  a b \n" yields "a b", and an
      // empty or all-whitespace file yields "".
      int endIndex = content.length() - 1;
      boolean startFound = false;

      // First advances startIndex to the first visible character, then moves endIndex back to the
      // last one; the loop also ends once the indexes cross.
      while(startIndex <= endIndex) {
         int index = !startFound ? startIndex : endIndex;
         boolean somethingElse = Intrinsics.compare(content.charAt(index), 32) <= 0;
         if (!startFound) {
            if (!somethingElse) {
               startFound = true;
            } else {
               ++startIndex;
            }
         } else {
            if (!somethingElse) {
               break;
            }

            --endIndex;
         }
      }

      return content.subSequence(startIndex, endIndex + 1).toString();
   }

   public final void appendEntry(String log) {
      Calendar cal = Calendar.getInstance();
      // Calendar fields give the short weekday name, the 24-hour hour and zero-padded minutes and
      // seconds, e.g. "Mon 9:05:07 - message"; the hour is not padded.
      String formattedEntry = cal.getDisplayName(7, 1, Locale.getDefault()) + ' ' + cal.get(11) + ':' + (cal.get(12) < 10 ? "0" : "") + cal.get(12) + ':' + (cal.get(13) < 10 ? "0" : "") + cal.get(13) + " - " + log;

      try {
         // An empty message writes a bare newline instead of a timestamp, giving a blank separator
         // line.
         if (Intrinsics.areEqual(log, "")) {
            formattedEntry = "";
         }

         this.store.appendFile(this.fileName, formattedEntry + "\n");
         Log.d("LOGGER", formattedEntry);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker){}

      public static final int countOccurrences(LucidLogger.Companion companion, String str, String substr) {
         return companion.countSubstring(str, substr);
      }

      // Counts occurrences of substr in str; -1 if either is empty.
      private final int countSubstring(String str, String substr) {
         int count = 0;
         if (str.length() != 0 && substr.length() != 0) {
            // Each search restarts one character after the last match, so overlapping matches
            // count; e.g. "aa" in "aaa" counts 2.
            int index = StringsKt.indexOf(str, substr, 0, false);
            if (StringsKt.contains(str, substr, false)) {
               count = 1;

               while(true) {
                  index = StringsKt.indexOf(str, substr, index + 1, false);
                  if (index == -1) {
                     return count;
                  }

                  ++count;
               }
            }

            return count;
         }

         return -1;
      }

      public final String getDefaultFileName() {
         return LucidLogger.getDefaultFileName();
      }
   }

   public static final class LogFileStore {
      public static final LucidLogger.LogFileStore.Companion companion = new LucidLogger.LogFileStore.Companion((DefaultConstructorMarker)null);
      private Context context;

      public LogFileStore(Context context) {
         // Keeps the application context instead of the one passed in, so the store does not hold
         // on to that context.
         this.context = context.getApplicationContext();
      }

      public final void appendFile(String name, String content) throws IOException {
         // Mode 32768 is Context.MODE_APPEND, so content goes to the end of the file, which is
         // created if missing; writeFile uses mode 0, MODE_PRIVATE, which replaces the contents.
         try (FileOutputStream fos = this.context.openFileOutput(name, 32768)) {
            byte[] bytes = content.getBytes(Charsets.UTF_8);
            fos.write(bytes);
            fos.flush();
         }
      }

      public final String readFile(String name) {
         FileInputStream fis;
         String text;
         try {
            fis = this.context.openFileInput(name);
            text = companion.readText(fis);
            fis.close();
         } catch (IOException e) {
            // Any IOException, including one for a file that does not exist yet, makes the read
            // return an empty string.
            return "";
         }

         return text;
      }

      public final void writeFile(String name, String content) throws IOException {
         try (FileOutputStream fos = this.context.openFileOutput(name, 0)) {
            byte[] bytes = content.getBytes(Charsets.UTF_8);
            fos.write(bytes);
            fos.flush();
         }
      }

      public static final class Companion {
         public Companion(DefaultConstructorMarker marker){}

         public final String readText(InputStream inputStream) {
            InputStreamReader streamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
            BufferedReader reader;
            if ((Object)streamReader instanceof BufferedReader) {
               reader = (BufferedReader)(Object)streamReader;
            } else {
               // An InputStreamReader is never a BufferedReader, so this branch always wraps it
               // with an 8192-character buffer.
               reader = new BufferedReader(streamReader, 8192);
            }

            String text;
            try {
               text = TextStreamsKt.readText(reader);
            } catch (Throwable e) {
               CloseableKt.closeFinally(reader, e);
               throw e;
            }
            // Closing the reader also closes the underlying stream, on the success path here and
            // on the failure path before rethrowing.
            CloseableKt.closeFinally(reader, null);
            return text;
         }
      }
   }
}
