/*
 * Lets the user edit a five-by-six grid of card codes, backed by a JSON string in the alarm
 * preferences. After the view is created, each grid field gets this fragment as its text watcher.
 * onActivityCreated then parses the stored JSON and fills the grid, and onPause reads every field
 * back, serialises the grid and stores it. An options-menu item opens a confirmation dialog whose
 * positive button refills the grid with CodeTable.CODE_TABLE. Each text change rechecks every
 * field and shows the error label while any field holds fewer than four characters.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.CodeTable;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentSettingsCardAuth extends AbstractFragmentAlarm implements TextWatcher {

    /**
     * Holds the grid's EditTexts row by row once onViewCreated has run; onTextChanged iterates
     * over it, so it must hold only the fields of the current view.
     */
    private List<EditText> cardEditTexts = new ArrayList<>();

    @BindView(R.id.textview_code_error)
    protected TextView mTextViewErrorCode;

    /**
     * Rows are indexed first and columns second. Every loop takes the column count from row 0, so
     * all rows must keep the same length (six), or the loops skip fields or overrun them.
     */
    private static int[][] cardFieldIds = new int[][]{
    {
        R.id.settings_carte_EditText_0_0,
        R.id.settings_carte_EditText_0_1,
        R.id.settings_carte_EditText_0_2,
        R.id.settings_carte_EditText_0_3,
        R.id.settings_carte_EditText_0_4,
        R.id.settings_carte_EditText_0_5,
    },
            {
                    R.id.settings_carte_EditText_1_0,
                    R.id.settings_carte_EditText_1_1,
                    R.id.settings_carte_EditText_1_2,
                    R.id.settings_carte_EditText_1_3,
                    R.id.settings_carte_EditText_1_4,
                    R.id.settings_carte_EditText_1_5,
            },

            {
                    R.id.settings_carte_EditText_2_0,
                    R.id.settings_carte_EditText_2_1,
                    R.id.settings_carte_EditText_2_2,
                    R.id.settings_carte_EditText_2_3,
                    R.id.settings_carte_EditText_2_4,
                    R.id.settings_carte_EditText_2_5,

            },

            {
                    R.id.settings_carte_EditText_3_0,
                    R.id.settings_carte_EditText_3_1,
                    R.id.settings_carte_EditText_3_2,
                    R.id.settings_carte_EditText_3_3,
                    R.id.settings_carte_EditText_3_4,
                    R.id.settings_carte_EditText_3_5,

            },

            {
                    R.id.settings_carte_EditText_4_0,
                    R.id.settings_carte_EditText_4_1,
                    R.id.settings_carte_EditText_4_2,
                    R.id.settings_carte_EditText_4_3,
                    R.id.settings_carte_EditText_4_4,
                    R.id.settings_carte_EditText_4_5,

            }};

    @Override
    protected int getContentLayoutId() {
        return R.layout.settings_carte;
    }

    public static FragmentSettingsCardAuth newInstance() {
        return new FragmentSettingsCardAuth();
    }

    /**
     * Only the fields change here; the new values reach the preferences when onPause next saves
     * the grid. Each setText also fires onTextChanged, so the error label follows the default
     * codes.
     */
    @DebugLog
    private void resetToDefault() {

        fillCardFields(CodeTable.CODE_TABLE);
        AnalyticsEvents.logAuthCardReset(mContext);
    }

    private void showResetDialog() {

        // The wrapper applies dialog_style to a dialog built from the activity context.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.dialog_style));
        String title = getString(R.string.reglages_auth_card_dialog_title_confirmation);
        String message = getString(R.string.reglages_auth_card_dialog_message_confirmation);
        View dialogView = null;

        // From API level 14 the title and message go into the custom dialog_message layout; below
        // that, the builder's own title and message are used.
        if (Build.VERSION.SDK_INT >= 14) {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            dialogView = inflater.inflate(R.layout.dialog_message, null, false);
            builder.setView(dialogView);
            TextView mTextViewTitle = (TextView) dialogView.findViewById(R.id.dialog_message_title);
            TextView mTextViewMessage = (TextView) dialogView.findViewById(R.id.dialog_message_message);

            mTextViewTitle.setText(title);
            mTextViewMessage.setText(message);
        } else {
            builder.setTitle(title);
            builder.setMessage(message);
        }

        // Cancelable, so back closes the dialog without resetting, as the negative button does.
        builder.setCancelable(true);
        builder.setPositiveButton(getActivity().getString(R.string.reglages_auth_card_dialog_action_confirmer),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resetToDefault();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getString(R.string.generic_annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Returns values[row][column] in the same order as cardFieldIds; an entry is null when its id
     * is not found in the view. It must be called while getView() is non-null.
     */
    public String[][] collectCardValues() {
        String[][] values = new String[cardFieldIds.length][cardFieldIds[0].length];

        for (int j = 0; j < cardFieldIds.length; j++) {
            for (int i = 0; i < cardFieldIds[0].length; i++) {
                values[j][i] = getFieldText(cardFieldIds[j][i]);
            }
        }
        return values;
    }

    public String getFieldText(int id) {

        String text = null;
        TextView textWidget = (TextView) getView().findViewById(id);
        if (textWidget != null) {
            text = textWidget.getText().toString();
        }
        return text;
    }

    /**
     * fillCardFields reads a value for all thirty cells, so the parsed table must have at least
     * five rows of at least six entries, or an ArrayIndexOutOfBoundsException follows.
     */
    public void loadCardAuth() {
        String json = HelperAlarmPreference.getCardAuth(mContext);
        String[][] codes = CodeTable.parseCodeTable(json);

        fillCardFields(codes);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.settings_cardauth, menu);
    }

    public void fillCardFields(String[][] values) {

        for (int i = 0; i < cardFieldIds.length; i++) {
            for (int j = 0; j < cardFieldIds[0].length; j++) {
                setFieldText(cardFieldIds[i][j], values[i][j]);

            }
        }
    }

    /**
     * A missing id is skipped silently, but a null getView() throws a NullPointerException.
     */
    public void setFieldText(int id, String text) {

        TextView textWidget = (TextView) getView().findViewById(id);
        if (textWidget != null) {
            textWidget.setText(text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // This item is handled here and consumed by returning true; any other item goes to the
        // parent implementation.
        if (id == R.id.menu_action_defaultcard) {
            showResetDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Saves before super.onPause, while the view still exists, because collectCardValues reads
     * from getView(). Leaving the screen in any way therefore stores the grid, empty or short
     * fields included.
     */
    @Override
    public void onPause() {

        String[][] cardAuth = collectCardValues();
        String json = CodeTable.toJson(cardAuth);
        HelperAlarmPreference.setCardAuth(mContext, json);

        super.onPause();
    }

    /**
     * Checks all fields, not just the one that changed, and stops at the first field that is empty
     * or shorter than four characters. For example, one field holding "12" (length 2) keeps the
     * error label visible even when the other twenty-nine are valid.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        boolean allLengthsValid = true;

        for (EditText editText : cardEditTexts) {
            String s = editText.getText().toString();
            if (TextUtils.isEmpty(s) || s.length() < 4) {
                allLengthsValid = false;
                break;
            }
        }

        if (allLengthsValid) {
            mTextViewErrorCode.setVisibility(View.GONE);
        } else {
            mTextViewErrorCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fields of an earlier view are dropped, so the list holds this view's fields only.
        cardEditTexts.clear();
        for (int i = 0; i < cardFieldIds.length; i++) {
            for (int j = 0; j < cardFieldIds[0].length; j++) {
                // Each id must resolve to an EditText, or this cast or the next line fails.
                EditText mEditText = (EditText) view.findViewById(cardFieldIds[i][j]);
                mEditText.addTextChangedListener(this);
                cardEditTexts.add(mEditText);
            }
        }

        AnalyticsEvents.logAuthCard(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated has added the text watchers, so filling the grid here also sets
        // the error label for the loaded codes.
        loadCardAuth();
    }
}
