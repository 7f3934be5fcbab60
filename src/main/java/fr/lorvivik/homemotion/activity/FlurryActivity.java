/*
 * Base for the app's activities. A Flurry session spans each activity from onCreate to onDestroy.
 * Pause, resume, stop and destroy each ask the shared EventBus to refresh the application state
 * with the application context, so that state follows activities appearing and disappearing.
 */
package fr.lorvivik.homemotion.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import fr.lorvivik.homemotion.EventBus;

/**
 * Base activity of the application, reporting its sessions
 * to Flurry and refreshing the application state on lifecycle changes.
 */
public abstract class FlurryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().refreshState(getApplicationContext());
        // Ends the session opened in onCreate, after the last state refresh.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().refreshState(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().refreshState(getApplicationContext());
    }

    @Override
    protected void onStart() {
        // Start triggers no refresh or tracking of its own.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().refreshState(getApplicationContext());
    }
}
