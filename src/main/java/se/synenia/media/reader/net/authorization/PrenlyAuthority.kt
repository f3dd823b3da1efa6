/*
 * Shows a login dialog over the current activity and checks the entered name and password against
 * the repository on a background thread. On success it closes the dialog and hands off to
 * loginSuccess. Logout asks the repository to end the session and then clears local state through
 * logoutSuccess.
 */
package se.synenia.media.reader.net.authorization

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.utils.RepositoryFactory

/** Username and password login: a dialog takes them, the content API checks them. */
class PrenlyAuthority : AuthorityBase() {

    override fun login(pOnSuccess: Runnable) {
        // With no current activity there is nowhere to show the dialog, so login returns at once
        // and pOnSuccess never runs.
        val activity = SyneniaReaderApplication.getCurrentActivity() ?: return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_login, null)
        val username = view.findViewById<EditText>(R.id.login_username)!!
        val password = view.findViewById<EditText>(R.id.login_password)!!
        val error = view.findViewById<TextView>(R.id.login_error)!!
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.login_dialog_title)
            .setView(view)
            .setPositiveButton(R.string.login_dialog_submit, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // The positive button gets a null listener in the builder and its own listener here,
        // because the default handler would dismiss the dialog on any click. getButton returns the
        // button only once the dialog has been shown.
        val submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // The dialog stays open until the login works, so a refused try can be corrected.
        submit.setOnClickListener {
            // The name is trimmed but the password is not, so spaces in a password count.
            val name = username.text.toString().trim()
            val secret = password.text.toString()
            if (name.isEmpty() || secret.isEmpty()) {
                error.setText(R.string.login_dialog_fields_empty)
                return@setOnClickListener
            }
            // Disabling the button blocks a second submit while the request is out; it is enabled
            // again on the main thread whatever the answer.
            submit.isEnabled = false
            Dispatch.async.bg {
                // authenticate runs on the background thread, and its response is handed to the
                // main thread once it returns.
                val response = RepositoryFactory.obtainRepo().authenticate(name, secret, true)
                Dispatch.async.main {
                    submit.isEnabled = true
                    if (response.indicatesSuccess()) {
                        dialog.dismiss()
                        loginSuccess(pOnSuccess)
                    } else {
                        // A refused login keeps the dialog open with the typed values and shows
                        // the credentials error.
                        error.setText(R.string.login_failed_credentials)
                    }
                }
            }
        }
    }

    /** Ends the token on the server, then logs out on this device whatever the server answered. */
    override fun logout() {
        // The emitted value is ignored; logoutSuccess runs on whatever thread the observable emits
        // on.
        RepositoryFactory.obtainRepo().logout().subscribe { _ -> logoutSuccess() }
    }
}
