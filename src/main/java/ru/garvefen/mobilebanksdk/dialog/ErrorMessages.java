/*
 * Turns a numeric result code from a server response into user-facing text and into a numeric
 * category. getErrorText prefers the response's own description and otherwise looks up a string
 * resource chosen by mapToStringRes, resolving it through the application context held by
 * BaseBankApplication. getErrorType is separate from the text mapping and sorts codes into
 * categories 1 to 4, with 1 for any unlisted code. Both public methods are static and keep no
 * state.
 */
package ru.garvefen.mobilebanksdk.dialog;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

public class ErrorMessages {

    /**
     * Returns a string resource id, and several codes share one: 101 and 102 both give
     * errorCode101. Any unlisted code, including 0, falls to errorGeneric.
     */
    private static int mapToStringRes(int result) {
        switch (result) {
            case 3:
                return StringIds.errorCode3;
            case 5:
                return StringIds.errorCode5;
            case 101:
            case 102:
                return StringIds.errorCode101;
            case 103:
                return StringIds.errorCode103;
            case 104:
                return StringIds.errorCode104;
            case 105:
                return StringIds.errorCode105;
            case 106:
                return StringIds.errorCode106;
            case 107:
                return StringIds.errorCode107;
            case 108:
                return StringIds.errorCode108;
            case 109:
                return StringIds.errorCode109;
            case 110:
                return StringIds.errorCode110;
            case 111:
                return StringIds.errorCode111;
            case 115:
                return StringIds.errorCode115;
            case 116:
                return StringIds.errorCode116;
            case 118:
                return StringIds.errorCode118;
            case 119:
                return StringIds.errorCode119;
            case 120:
                return StringIds.errorCode120;
            case 121:
                return StringIds.errorCode121;
            case 122:
                return StringIds.errorCode122;
            case 123:
                return StringIds.errorCode123;
            case 124:
                return StringIds.errorCode124;
            case 125:
                return StringIds.errorCode125;
            case 127:
                return StringIds.errorCode127;
            case 128:
                return StringIds.errorCode128;
            case 131:
                return StringIds.errorCode131;
            case 133:
                return StringIds.errorCode133;
            case 134:
                return StringIds.errorCode134;
            case 135:
                return StringIds.errorCode135;
            case 150:
                return StringIds.errorCode150;
            case 151:
                return StringIds.errorCode151;
            case 203:
                return StringIds.errorCode203;
            case 209:
                return StringIds.errorCode209;
            case 309:
                return StringIds.errorCode309;
            // 1404 has no resource of its own and reuses the message for 115.
            case 1404:
                return StringIds.errorCode115;
            case -101:
                return StringIds.errorCodeMinus101;
            default:
                return StringIds.errorGeneric;
        }
    }

    /**
     * A non-empty description always wins. A response with result 104 and description "" yields
     * the errorCode104 text, while one with description "Limit exceeded" returns that string
     * unchanged; resp itself must not be null.
     */
    public static String getErrorText(MainResponse resp) {
        if (resp.getDescription() != null && !resp.getDescription().isEmpty()) {
            return resp.getDescription();
        } else {
            // The result code matters only on this branch, and the application context must
            // already be available.
            return BaseBankApplication.getAppContext().getResources().getString(mapToStringRes(resp.getResult()));
        }
    }

    /**
     * -101, 101 and 102 give 3, 5 gives 4, the listed group gives 2, and everything else gives 1.
     * The set of codes here differs from mapToStringRes, so a code with its own text can still be
     * type 1; 105 is an example.
     */
    public static int getErrorType(int result) {
        int resultType;
        switch (result) {
            // -101 gets the same type 3 as 101 and 102, although it sits in a separate case group.
            case -101:
                resultType = 3;
                break;
            case 3:
            case 103:
            case 104:
            case 109:
            case 111:
            case 116:
            case 118:
            case 120:
            case 121:
            case 122:
            case 125:
            case 127:
            case 131:
            case 133:
            case 150:
                resultType = 2;
                break;
            case 5:
                resultType = 4;
                break;
            case 101:
            case 102:
                resultType = 3;
                break;
            default:
                resultType = 1;
        }
        return resultType;
    }

}
