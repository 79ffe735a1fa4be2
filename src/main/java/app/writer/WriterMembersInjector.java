/*
 * Static setters that each write one dependency straight into a field of a WriterFragment: the
 * attachments, speech and tag adapters, the logger and the presenter. None checks for null, and
 * calling a setter again overwrites the value stored before, so the fragment only sees what the
 * last call wrote.
 */
package app.writer;

import com.solvino.luci.ui.writer.AttachmentsAdapter;
import com.solvino.luci.ui.writer.SpeechAdapter;
import com.solvino.luci.ui.writer.TagAdapter;
import com.solvino.luci.ui.writer.WriterFragment;

import app.ui.util.LucidLogger;

public final class WriterMembersInjector {

    public static void injectAttachmentsAdapter(WriterFragment writerFragment, AttachmentsAdapter attachmentsAdapter) {
        writerFragment.adapter = attachmentsAdapter;
    }

    public static void injectLogger(WriterFragment writerFragment, LucidLogger lucidLogger) {
        writerFragment.logger = lucidLogger;
    }

    public static void injectPresenter(WriterFragment writerFragment, WriterContractPresenter writerPresenter) {
        writerFragment.presenter = writerPresenter;
    }

    public static void injectSpeechAdapter(WriterFragment writerFragment, SpeechAdapter speechAdapter) {
        writerFragment.speechAdapter = speechAdapter;
    }

    public static void injectTagAdapter(WriterFragment writerFragment, TagAdapter tagAdapter) {
        writerFragment.tagAdapter = tagAdapter;
    }
}
