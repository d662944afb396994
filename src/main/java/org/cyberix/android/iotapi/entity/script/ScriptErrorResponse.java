/*
 * Exception carrying a list of validation errors. Only the first error's message is reported,
 * through getErrorMessage, hasError and toString.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.ArrayList;
import java.util.List;

public class ScriptErrorResponse extends Exception {

    private String message;
    private List<ValidationError> errors;

    public static class ValidationError {

        private String message;
        private String errorCode;
        private String path;

        public String getMessage() {
            return message != null ? message : "";
        }

    }
    
    public boolean hasError() {
        return !getErrorMessage().isEmpty();
    }

    /**
     * A null or empty error list yields "", which makes hasError false; the top-level message
     * field is never read.
     */
    public String getErrorMessage() {
        return (errors != null ? errors : new ArrayList<ValidationError>()).isEmpty() ? "" :
                (errors != null ? errors : new ArrayList<ValidationError>()).get(0).getMessage();
    }


    @Override
    public String toString() {
        return "ScriptErrorResponse: message='" + 
                getErrorMessage() + "'";
    }
    
    
}
