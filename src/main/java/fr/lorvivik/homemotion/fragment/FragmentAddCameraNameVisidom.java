/*
 * Last step of adding a camera: it shows two highlighted confirmation texts and a name field, then
 * stores the camera and closes the activity. newInstance puts did and password in the arguments,
 * and onViewCreated reads them back. submitCameraName builds an ItemParcel from them and the typed
 * name, saves it through CameraStore, logs analytics and finishes the host with RESULT_OK. The OK
 * button and the keyboard's Enter or Done both submit.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.item.ItemParcel;
import app.camera.protocol.CameraStore;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

/**
 * Fragment to confirm the added camera then name it
 *
 */
public class FragmentAddCameraNameVisidom extends AbstractFragmentAlarm
        implements TextView.OnEditorActionListener {
    @BindView(R.id.textview_confirm_add_camera)
    TextView mTextViewConfirmAddCamera;
    @BindView(R.id.textview_info_name_camera)
    TextView mTextViewInfoName;
    @BindView(R.id.button_ok_name_camera)
    Button mButtonOk;
    @BindView(R.id.edit_text_name_camera)
    EditText mEditTextName;

    /**
     * Read from the arguments in onViewCreated; null until then.
     */
    private String did;
    private String password;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_add_camera_name;
    }

    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }

    /**
     * did and password are kept in the arguments bundle, so that the instance the system recreates
     * has them too.
     */
    public static FragmentAddCameraNameVisidom newInstance(String did, String password) {
        FragmentAddCameraNameVisidom fragment = new FragmentAddCameraNameVisidom();
        Bundle args = new Bundle();
        args.putString("password", password);
        args.putString("did", did);
        fragment.setArguments(args);

        return fragment;
    }

    private void submitCameraName() {
        // The name is used exactly as typed.
        ItemParcel item = new ItemParcel(did, password, mEditTextName.getText().toString());
        CameraStore.updateCamera(getContext(), item);
        AnalyticsEvents.logVisidomCameraAdded(mContext);
        // RESULT_OK is set before finish() so the activity that started this one receives it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        did = getArguments().getString("did");
        password = getArguments().getString("password");

        String confirmAddCamera = getActivity().getString(R.string.camera_name_confirm_add);
        String confirmAddCameraOrange = getActivity().getString(R.string.camera_name_orange_text_confirm_add);
        // The highlighted text fills the template's format placeholder, and is then located again
        // so it can be coloured.
        String confirmAddCameraFormatted = String.format(confirmAddCamera, confirmAddCameraOrange);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(confirmAddCameraFormatted);
        int orangeColor = ContextCompat.getColor(mContext, R.color.lorvivik_orange);
        // The span covers the first occurrence. For example, if the formatted text were "Camera X
        // added" and the highlighted text "X", indexOf gives 7 and the span runs from 7 to 8.
        strBuilder.setSpan(new ForegroundColorSpan(orangeColor), confirmAddCameraFormatted.indexOf(confirmAddCameraOrange), confirmAddCameraFormatted.indexOf(confirmAddCameraOrange) + confirmAddCameraOrange.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextViewConfirmAddCamera.setText(strBuilder);

        String infoName = getActivity().getString(R.string.camera_name_info);
        String infoNameOrange = getActivity().getString(R.string.camera_name_orange_text_info);
        String infoNameFormatted = String.format(infoName, infoNameOrange);
        strBuilder = new SpannableStringBuilder(infoNameFormatted);
        // The same highlighting, in the same orange colour, applied to the naming hint.
        strBuilder.setSpan(new ForegroundColorSpan(orangeColor), infoNameFormatted.indexOf(infoNameOrange), infoNameFormatted.indexOf(infoNameOrange) + infoNameOrange.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextViewInfoName.setText(strBuilder);

        mButtonOk.setOnClickListener(this);

        mEditTextName.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by id, so any view with this id submits; other clicks go to the parent.
        if (v.getId() == R.id.button_ok_name_camera) {
            submitCameraName();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A key event carrying Enter, or the Done action, submits; returning false leaves the
        // event to the default handling as well.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || actionId == EditorInfo.IME_ACTION_DONE) {
            submitCameraName();
        }
        return false;
    }
}
