package se.synenia.media.reader.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
