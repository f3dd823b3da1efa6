/*
 * Records per issue whether it was read, in a private preferences file keyed by the issue
 * identifier; changes are gathered on a Writer and saved together by commit.
 */
package se.synenia.media.reader.utils

import android.content.Context
import se.synenia.domain.model.IssueInfo
import se.synenia.media.reader.activity.SyneniaReaderApplication

object IssueInfoUtil {
    private const val READ_ISSUES = "read_issues"

    fun getWriter(info: IssueInfo): Writer = Writer(info)

    /** Changes to an issue's stored state (whether it was opened to read), kept once committed. */
    class Writer(private val info: IssueInfo) {
        // Null until setRead is called; commit then writes nothing.
        private var read: Boolean? = null

        fun setRead(read: Boolean): Writer {
            this.read = read
            return this
        }

        fun commit() {
            // apply updates memory at once and the disk later.
            read?.let { preferences().edit().putBoolean(info.identifier.toString(), it).apply() }
        }
    }

    private fun preferences() =
        SyneniaReaderApplication.getInstance().getSharedPreferences(READ_ISSUES, Context.MODE_PRIVATE)
}
