/*
 * Payload of type ERROR whose constructor cleans the code and keeps the text that ErrorCodes
 * returns for it, and hasCode0902 tests for one specific code.
 */
package fr.lorvivik.homemotion.model;

import android.text.TextUtils;

import fr.lorvivik.homemotion.utils.ErrorCodes;
import hugo.weaving.DebugLog;

public class DataError implements Payload {
    private String textError;
    private String errorCode;

    public DataError(String textError, String errorCode) {
        // A null or empty code leaves errorCode null, and ErrorCodes receives that null; otherwise
        // parentheses are stripped, so "(0x0902)" becomes "0x0902".
        if (!TextUtils.isEmpty(errorCode)) {
            this.errorCode = errorCode.replace("(", "").replace(")", "");
        }

        this.textError = ErrorCodes.getErrorMessage(this.errorCode, textError);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getTextError() {
        return textError;
    }

    @DebugLog
    public boolean hasCode0902() {
        // True only when the text is non-empty and the code contains "0x0902". No code gives false.
        return !TextUtils.isEmpty(textError) && errorCode != null && errorCode.contains("0x0902");
    }

    @Override
    public MessageType getType() {
        return MessageType.ERROR;
    }

    @Override
    public String toString() {
        return "DataError{" +
                "mTextError='" + textError + '\'' +
                '}';
    }
}
