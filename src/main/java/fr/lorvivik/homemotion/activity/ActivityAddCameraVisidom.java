package fr.lorvivik.homemotion.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.fragment.FragmentAddCameraVisidom;

/**
 * Adds a camera: the DID and password form, then the naming screen it pushes over it. Finishes
 * with RESULT_OK once the camera is named.
 *
 * @see FragmentAddCameraVisidom
 */
public class ActivityAddCameraVisidom extends HomeUpActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, ActivityAddCameraVisidom.class);
    }

    @Override
    public Fragment createFragment() {
        return new FragmentAddCameraVisidom();
    }
}
