// Stand-in for the push messaging module (its push service can't be had here): registering only
// tells the backend (the content server) that this device takes push messages, or no longer does.
package se.synenia.media.reader.pushmessages

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import se.synenia.domain.model.Repository
import se.synenia.media.reader.event.NotificationStatusChangedEvent
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.utils.Preferences

/** Registers this device for push messages in the backend, or unregisters it. */
class PushDispatcherInstanceHolder(private val repository: Repository) {

    fun registerForPushMessages() = change(true) { repository.registerPush() }

    fun unRegisterForPushMessages() = change(false) { repository.unregisterPush() }

    private fun change(enable: Boolean, call: () -> Unit) {
        Completable.fromAction { call() }.subscribeOn(Schedulers.io()).subscribe({
            Preferences.setNotificationsActivated(enable)
            EventBus.getDefault().post(NotificationStatusChangedEvent(enable, true))
        }, { })
    }

    companion object {
        fun pushMessagesDispatcher(repository: Repository) = PushDispatcherInstanceHolder(repository)
    }
}
