/*
 * Translates error codes of the form "0x0901" into user-facing text. getErrorMessages maps each
 * code to a name, and getErrorMessage looks that name up as a string resource of the app. It falls
 * back to the caller's message only when the code has no entry. getKnownErrorCodes returns a
 * separate list of codes, and not all of them have a name in the map.
 */
package fr.lorvivik.homemotion.utils;

import android.text.TextUtils;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorCodes {

    /**
     * Builds a new list on every call, so a caller may change it without affecting others.
     * Matching against it is exact and case-sensitive, so "0x060b" would not match "0x060B".
     */
    public static List<String> getKnownErrorCodes() {
        List<String> errorCodes = new ArrayList<>();
        errorCodes.add("0x0605");
        errorCodes.add("0x0606");
        errorCodes.add("0x0607");
        errorCodes.add("0x0608");
        errorCodes.add("0x060B");
        errorCodes.add("0x060C");
        // This code has no name in getErrorMessages, so getErrorMessage returns the caller's
        // message for it unchanged.
        errorCodes.add("0x0812");
        errorCodes.add("0x0900");
        errorCodes.add("0x0901");
        errorCodes.add("0x0903");
        errorCodes.add("0x0904");
        errorCodes.add("0x0905");
        errorCodes.add("0x0A03");
        errorCodes.add("0x0A04");
        errorCodes.add("0x0A07");
        errorCodes.add("0x0A08");
        errorCodes.add("0x0A0A");
        errorCodes.add("0x0B00");
        errorCodes.add("0x0902");
        return errorCodes;
    }

    /**
     * Rebuilt on every call. The values are resource names, not display text; getErrorMessage
     * resolves them through the string resources.
     */
    private static Map<String, String> getErrorMessages() {
        Map<String, String> errorMessage = new HashMap<String, String>();
        errorMessage.put("0x0101", "TIMER2_ERROR_MAX_REACHED");
        errorMessage.put("0x0102", "TIMER2_ERROR_BAD_PARAM");
        errorMessage.put("0x0301", "UART_ERROR_BAD_PARAM");
        errorMessage.put("0x0302", "UART_ERROR_FIFO_EMPTY");
        errorMessage.put("0x0303", "UART_ERROR_FIFO_FULL");
        errorMessage.put("0x0304", "UART_ERROR_TIMEOUT");
        errorMessage.put("0x0401", "RX_ERROR_BAD_PARAM");
        errorMessage.put("0x0402", "RX_ERROR_NO_TERM_INFO");
        errorMessage.put("0x0404", "RX_ERROR_TIMEOUT");
        errorMessage.put("0x0501", "TX_ERROR_BAD_PARAM");
        errorMessage.put("0x0502", "TX_ERROR_TX_PENDING");
        errorMessage.put("0x0504", "TX_ERROR_TIMEOUT");
        errorMessage.put("0x0601", "PARAM_ERROR_BAD_PARAM");
        errorMessage.put("0x0602", "PARAM_ERROR_NOT_CONNECTED");
        errorMessage.put("0x0603", "PARAM_ERROR_TRANSFERT_TIME_OUT");
        errorMessage.put("0x0604", "PARAM_ERROR_WAITING_FOR_REPLY");
        errorMessage.put("0x0605", "PARAM_ERROR_INCORRECT_ACCESS_RIGHT");
        errorMessage.put("0x0606", "PARAM_ERROR_UNKNOWN_PARAM");
        errorMessage.put("0x0607", "PARAM_ERROR_INCORRECT_MESSAGE_LEN");
        errorMessage.put("0x0608", "PARAM_ERROR_BAD_VALUE");
        errorMessage.put("0x0609", "PARAM_ERROR_INCORRECT_PARAM_LEN");
        errorMessage.put("0x060A", "PARAM_ERROR_PARAM_DESACT_IMPOSSIBLE");
        errorMessage.put("0x060B", "PARAM_ERROR_EXISTING_ACCESS_CODE");
        errorMessage.put("0x060C", "PARAM_ERROR_ACTION_REFUSED");
        errorMessage.put("0x060D", "PARAM_ERROR_UNKNOW_COMMAND");
        errorMessage.put("0x060E", "PARAM_ERROR_BAD_CHECKSUM");
        errorMessage.put("0x061F", "PARAM_ERROR_BAD_LEN");
        errorMessage.put("0x0610", "PARAM_ERROR_BAD_ACCESS_RIGHT");
        errorMessage.put("0x0611", "PARAM_ERROR_NOT_SPECIFIED");
        errorMessage.put("0x0612", "PARAM_ERROR_NOT_A_DATA_ERROR_CODE");
        errorMessage.put("0x0613", "PARAM_ERROR_UNKNOW_REPLY");
        errorMessage.put("0x0614", "PARAM_ERROR_NOT_CACHED");
        errorMessage.put("0x0700", "DATA_ERROR_BAD_PARAM");
        errorMessage.put("0x0701", "DATA_ERROR_TX_PENDING");
        errorMessage.put("0x0800", "COM_ERROR_BAD_PARAM");
        errorMessage.put("0x0801", "COM_ERROR_STRING_NOT_FOUND");
        errorMessage.put("0x0802", "COM_ERROR_ACCESS_RIGHT");
        errorMessage.put("0x0803", "COM_ERROR_IN_PROGRESS");
        errorMessage.put("0x0804", "COM_ERROR_NO_REPLY_TIMEOUT");
        errorMessage.put("0x0805", "COM_ERROR_ASK_CONNECTION_TIMEOUT");
        errorMessage.put("0x0806", "COM_ERROR_END_WAKEUP_TIMEOUT");
        errorMessage.put("0x0807", "COM_ERROR_READ_SOFTWARE_VERSION");
        errorMessage.put("0x0808", "COM_ERROR_READ_SERIAL_VERSION");
        errorMessage.put("0x0809", "COM_ERROR_READ_TIME_AND_DATE");
        errorMessage.put("0x0810", "COM_ERROR_SWITCH_TO_DATA");
        errorMessage.put("0x0900", "SESSION_ERROR_BAD_LOGIN");
        errorMessage.put("0x0901", "SESSION_ERROR_BAD_PASSWORD");
        errorMessage.put("0x0902", "SESSION_ERROR_BAD_SESSION_ID");
        errorMessage.put("0x0903", "SESSION_ERROR_BAD_SESSION_LEVEL");
        errorMessage.put("0x0904", "SESSION_ERROR_MAX_TRY_REACHED");
        errorMessage.put("0x1000", "PAGE_ERROR_POST_NOT_YET_SUPPORTED");
        errorMessage.put("0x1001", "PAGE_ERROR_POST_IN_PROGRESS");
        errorMessage.put("0x1002", "PAGE_ERROR_POST_TIMEOUT");
        errorMessage.put("0x1003", "PAGE_ERROR_POST_UNKNOW_PARAMETER");
        errorMessage.put("0x1004", "PAGE_ERROR_POST_BAD_PARAMETER");
        errorMessage.put("0x1005", "PAGE_ERROR_RIGHT_NOT_DEF");
        errorMessage.put("0x1006", "PAGE_ERROR_ITEM_COUNT_TOO_HIGH");
        errorMessage.put("0x1007", "PAGE_ERROR_ITEM_NOT_FOUND");
        errorMessage.put("0x1100", "SECURITY_ERROR_MAX_TRY_REACHED");
        errorMessage.put("0x1101", "SECURITY_ERROR_BAD_KEY");
        return errorMessage;
    }

    public static String getErrorMessage(String errorcode, String msg) {
        // Exact key lookup; an unknown code or a null errorcode gives null here.
        String keyMessage = getErrorMessages().get(errorcode);
        // unknown error codes keep the given message
        String finalErrorMessage = msg;
        if (!TextUtils.isEmpty(keyMessage)) {
            // From here on, a known code yields null unless a usable translation is found, even
            // when msg is non-empty.
            finalErrorMessage = null;
            // getIdentifier finds the string resource whose name equals the map value. It returns
            // 0 when there is none, and then null is returned.
            int resourceId = HomeMotionApp.getInstance().getResources()
                    .getIdentifier(keyMessage, "string",
                            HomeMotionApp.getInstance().getPackageName());
            if (resourceId != 0) {
                // This code is shown with a retry hint built from msg. With an empty msg the
                // result stays null.
                if (keyMessage.equals("SESSION_ERROR_MAX_TRY_REACHED")) {
                    if (!msg.isEmpty()) {
                        String msgs[] = msg.split(" ");
                        // The last space-separated word of msg fills the
                        // R.string.home_erreur_retry template. For example, a msg ending in " 3"
                        // passes "3".
                        String lastWord = msgs[msgs.length - 1];
                        finalErrorMessage = HomeMotionApp.getInstance().getString(resourceId) + "\n" + HomeMotionApp.getInstance().getString(R.string.home_erreur_retry, lastWord);
                    }
                } else {
                    finalErrorMessage = HomeMotionApp.getInstance().getString(resourceId);
                }
                // A translation identical to its resource name counts as untranslated and also
                // yields null.
                if (!TextUtils.isEmpty(finalErrorMessage) && finalErrorMessage.equals(keyMessage)) {
                    finalErrorMessage = null;
                }
            }
        }
        return finalErrorMessage;
    }
}
