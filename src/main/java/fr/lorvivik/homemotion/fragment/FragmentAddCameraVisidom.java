/*
 * Form for adding a camera by a three-part identifier and a password, with a looping progress
 * animation while a connection is tried. submitAddCamera shows progress and starts the
 * CameraConnector with this fragment as its callback; the connector is created in onStart and
 * stopped in onStop. Its callbacks are posted to the UI thread. A start opens the naming fragment
 * with the same identifier and password. An invalid identifier, a wrong password, an already
 * registered camera or a failed connection bring the form back with a toast. showProgress and
 * showContent start and stop the animation, and text changes move focus between the identifier
 * fields as each one fills.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import app.camera.listener.CameraCallback;
import app.item.ItemParcel;
import com.api.apiCamera.manager.CameraConnector;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.dialog.AddCameraDialog;

public class FragmentAddCameraVisidom extends FragmentAlarmRefresh implements TextWatcher, TextView.OnEditorActionListener, CameraCallback {
    @BindView(R.id.button_continue_add_camera)
    protected Button mButtonContinue;
    @BindView(R.id.edit_text_first_did_part)
    protected EditText mEditTextFirstDid;
    @BindView(R.id.edit_text_second_did_part)
    protected EditText mEditTextSecondDid;
    @BindView(R.id.edit_text_third_did_part)
    protected EditText mEditTextThirdDid;
    @BindView(R.id.edit_text_password_camera)
    protected EditText mEditTextPassword;
    @BindView(R.id.textView_conseil)
    TextView mTextViewConseil;
    @BindView(R.id.fragment_add_camera_form)
    View mViewForm;

    /**
     * Found by id in onViewCreated rather than bound, and moved by the four chained animations.
     */
    View progressView;

    /**
     * Created and shown in onViewCreated; onClick handles its button's id by cancelling and
     * dismissing it.
     */
    private AddCameraDialog progressDialog;

    /**
     * Horizontal offset in pixels for the side position, one less than the limit_left_progress
     * dimension; set in onViewCreated.
     */
    private int limitLeft;
    /**
     * Vertical travel in pixels for the two vertical legs, taken from
     * height_line_progress_vertical.
     */
    private int progressHeight;

    private CameraConnector cameraConnector;

    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_add_camera_visidom;
    }

    @Override
    protected int getProgressLayoutId() {
        return R.layout.progress_add_camera;
    }

    /**
     * Goes from y = -progressHeight back to 0 while held at x = limitLeft, then hands over to the
     * centring leg.
     */
    private void animateProgressUp() {
        TranslateAnimation animate = new TranslateAnimation(limitLeft, limitLeft, -progressHeight, 0);
        animate.setDuration(350);
        animate.setInterpolator(new LinearInterpolator());
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateProgressToCenter();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressView.startAnimation(animate);
    }

    /**
     * Slides from x = limitLeft back to 0 in 1000 ms, then starts the aside leg again.
     */
    private void animateProgressToCenter() {
        TranslateAnimation animate = new TranslateAnimation(limitLeft, 0, 0, 0);
        animate.setDuration(1000);
        animate.setInterpolator(new LinearInterpolator());
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateProgressAside();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressView.startAnimation(animate);
    }

    /**
     * First leg of the loop, where showProgress starts it; each leg starts the next one when it
     * ends. The order is aside (x 0 to limitLeft, 1000 ms), down (y 0 to -progressHeight, 350 ms),
     * up (back to 0, 350 ms) and centre (x back to 0, 1000 ms), so one cycle lasts 2700 ms.
     */
    private void animateProgressAside() {
        TranslateAnimation animate = new TranslateAnimation(0, limitLeft, 0, 0);
        animate.setDuration(1000);
        animate.setInterpolator(new LinearInterpolator());
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateProgressDown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressView.startAnimation(animate);
    }

    /**
     * Goes from y = 0 to -progressHeight while held at x = limitLeft, then starts the up leg.
     */
    private void animateProgressDown() {
        TranslateAnimation animate = new TranslateAnimation(limitLeft, limitLeft, 0, -progressHeight);
        animate.setDuration(350);
        animate.setInterpolator(new LinearInterpolator());
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateProgressUp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressView.startAnimation(animate);
    }

    @Override
    public void onCameraStart() {
        // Every camera callback switches to the UI thread before touching views, and does nothing
        // when getActivity() returns null.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openNameFragment();
                }
            });
        }
    }

    /**
     * The three form errors share one shape: replace progress with content, make the form visible
     * again and toast the message.
     */
    public void showDidError() {
        showContent();
        mViewForm.setVisibility(View.VISIBLE);
        showErrorMessage(getString(R.string.erreur_camera_did_incorrect));
    }

    public void showAlreadyRegisteredError() {
        showContent();
        mViewForm.setVisibility(View.VISIBLE);
        showErrorMessage(getString(R.string.camera_add_error_camera_is_register));
    }

    public void showPasswordError() {
        showContent();
        mViewForm.setVisibility(View.VISIBLE);
        showErrorMessage(getString(R.string.erreur_camera_password_incorrect));
    }

    /**
     * Shows an error of the form, in a toast.
     */
    protected void showErrorMessage(String message) {
        showToast(message);
    }

    public String getDid() {
        // Each part is upper-cased and the parts are joined with hyphens. For example, "ab", "cd",
        // "ef" gives "AB-CD-EF"; empty parts keep their hyphens, so all parts empty gives "--".
        return mEditTextFirstDid.getText().toString().toUpperCase() + "-"
                + mEditTextSecondDid.getText().toString().toUpperCase() + "-"
                + mEditTextThirdDid.getText().toString().toUpperCase();
    }

    public String getPassword() {
        return mEditTextPassword.getText().toString();
    }

    public void submitAddCamera() {
        // Progress, and with it the animation loop, starts before the connector; the error
        // callbacks end it through showContent.
        showProgress(null);
        String did = getDid();
        String password = getPassword();
        // This fragment receives the outcome through its CameraCallback methods.
        cameraConnector.start(did, password, null, this);
    }

    public void cancelAddCamera() {
        // progressDialog is set in onViewCreated, so this needs the view to have been created.
        progressDialog.cancel();
        progressDialog.dismiss();
    }

    public void openNameFragment() {
        // The identifier and password are read from the fields again here, so they are the values
        // on screen when the start callback runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.container, FragmentAddCameraNameVisidom.newInstance(getDid(), getPassword()));
        // Added to the back stack, so going back pops the naming step and returns to this form
        // with the reverse animations.
        transaction.addToBackStack("name_camera");
        transaction.commit();
    }

    @Override
    public void onStart() {
        // cameraConnector exists only from onStart() on. submitAddCamera or onStop() before that would
        // dereference null.
        cameraConnector = new CameraConnector(getContext());
        super.onStart();
    }

    @Override
    public void onStop() {
        cameraConnector.stop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the three identifier fields are watched, for the focus moves in onTextChanged; the
        // password field ends the form through onEditorAction.
        mButtonContinue.setOnClickListener(this);
        mEditTextFirstDid.addTextChangedListener(this);
        mEditTextSecondDid.addTextChangedListener(this);
        mEditTextThirdDid.addTextChangedListener(this);

        // The first part is fixed: its text is set here and a null key listener stops keyboard
        // input, so focus starts on the second part.
        mEditTextFirstDid.setText("CGSF");
        mEditTextFirstDid.setKeyListener(null);
        mEditTextSecondDid.requestFocus();
        mEditTextPassword.setOnEditorActionListener(this);

        progressView = view.findViewById(R.id.progress_add_camera_imageview_animation);

        String conseil = getActivity().getString(R.string.camera_add_conseil);
        String conseilOrange = getActivity().getString(R.string.camera_add_conseil_orange_text);
        String conseilFormatted = String.format(conseil, conseilOrange);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(conseilFormatted);
        int orangeColor = ContextCompat.getColor(mContext, R.color.lorvivik_orange);
        strBuilder.setSpan(new ForegroundColorSpan(orangeColor), conseilFormatted.indexOf(conseilOrange), conseilFormatted.indexOf(conseilOrange) + conseilOrange.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTextViewConseil.setText(strBuilder);

        limitLeft = getResources().getDimensionPixelSize(R.dimen.limit_left_progress) - 1;
        progressHeight = getResources().getDimensionPixelSize(R.dimen.height_line_progress_vertical);

        // A new dialog is shown through the activity's framework fragment manager each time the
        // view is created.
        progressDialog = AddCameraDialog.newInstance(this);
        progressDialog.show(getActivity().getFragmentManager(), "dialog");
    }

    @Override
    public void onInvalidDid() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An event posted before the form was left reaches no destroyed view.
                    if (getView() != null) {
                        showDidError();
                    }
                }
            });
        }
    }

    @Override
    public void onError() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This callback maps to the already-registered message.
                    showAlreadyRegisteredError();
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(final int status, final int code) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike the other errors, the form's visibility is left unchanged. The status
                    // and the P2P error code are shown in the message. An event posted before the form was
                    // left reaches no destroyed view.
                    if (getView() != null) {
                        showContent();
                        String message = getString(R.string.erreur_camera_connection_fail, status, code);
                        showErrorMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void onWrongPassword() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An event posted before the form was left reaches no destroyed view.
                    if (getView() != null) {
                        showPasswordError();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog's button cancels the dialog; the continue button submits the form.
        if (v.getId() == R.id.dialog_fragment_add_camera_button) {
            cancelAddCamera();
        } else if (v.getId() == R.id.button_continue_add_camera) {
            submitAddCamera();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Enter key or the Done action submits the form; returning false lets the default
        // action run too.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || actionId == EditorInfo.IME_ACTION_DONE) {
            submitAddCamera();
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, final int count) {
        // Only the focused field is checked, so text set on a field without focus moves nothing.
        // Reaching 4, 6 or 5 characters in the first, second or third part moves focus to the next
        // field. Posting the move defers it until this text event has finished.
        if (getActivity().getCurrentFocus() == mEditTextFirstDid) {
            if (mEditTextFirstDid.getText().length() == 4) {
                mEditTextSecondDid.post(new Runnable() {
                    public void run() {
                        mEditTextSecondDid.requestFocus();
                    }
                });
            }
        } else if (getActivity().getCurrentFocus() == mEditTextSecondDid) {
            if (mEditTextSecondDid.getText().length() == 6) {
                mEditTextThirdDid.post(new Runnable() {
                    public void run() {
                        mEditTextThirdDid.requestFocus();
                    }
                });
            }
        } else if (getActivity().getCurrentFocus() == mEditTextThirdDid) {
            if (mEditTextThirdDid.getText().length() == 5) {
                mEditTextPassword.post(new Runnable() {
                    public void run() {
                        mEditTextPassword.requestFocus();
                    }
                });
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onCameraInfo(ItemParcel item) {
    }

    @Override
    protected void showContent() {
        super.showContent();
        // Runs after the parent's update, stopping the progress loop started by showProgress. The
        // running leg loses its listener first: clearing it ends it, and its end starts the next.
        if (progressView.getAnimation() != null) {
            progressView.getAnimation().setAnimationListener(null);
        }
        progressView.clearAnimation();
    }

    @Override
    protected void showProgress(String message) {
        super.showProgress(message);
        // Every showProgress call restarts the loop from the aside leg, after the parent's update.
        animateProgressAside();
    }
}
