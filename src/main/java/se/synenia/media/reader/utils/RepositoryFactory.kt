/*
 * Creates the single RepositoryImpl lazily and keeps it in RepositoryImpl.instance; create wires
 * in this package's providers, a session preferences file, and one package info provider shared by
 * two of them.
 */
package se.synenia.media.reader.utils

import android.content.Context
import se.synenia.domain.model.Repository
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.database.RepositoryIssueCacheProvider
import unnamed.ApiConfigs
import unnamed.RepositoryImpl

/** Gives the app's one Repository, built on first use with the app's providers. */
object RepositoryFactory {

    /**
     * Double-checked: the first read skips the lock once an instance exists, and the second read
     * inside the lock stops two threads that both saw null from each creating one.
     */
    fun obtainRepo(): Repository = RepositoryImpl.instance ?: synchronized(RepositoryImpl.lock) {
        RepositoryImpl.instance ?: create(SyneniaReaderApplication.getInstance()).also { RepositoryImpl.instance = it }
    }

    private fun create(context: Context): RepositoryImpl {
        val packageInfo = RepositoryPackageInfoProvider(context)
        return RepositoryImpl(RepositoryIssueCacheProvider(), RepositoryStorageUtilsProvider(context),
            ReaderAnalyticsProvider(), RepositoryEventBusProvider(), packageInfo, RepositoryCacheProvider(),
            ApiConfigs(context, context.getSharedPreferences("session_info", Context.MODE_PRIVATE), packageInfo),
            RepositoryUserManagerProvider(context), RepositoryTitleStorageUtilsProvider())
    }
}
