/*
 * Base for failure replies on the bus. Each keeps its request, whether retrying makes sense, a
 * user-facing message, and a handled flag that subscribers can set once they have dealt with the
 * error. The shorter constructors chain to the full one, defaulting to retriable and to the app's
 * default error string.
 */
package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.events.request.BaseRequest;

import java.io.Serializable;

/**
 * Base class for error response messages.
 *
 */
public abstract class BaseErrorResponse extends BaseResponse implements Serializable {

    protected boolean retriable;
    protected final String errorMessage;
    protected boolean handled = false;

    public BaseErrorResponse(BaseRequest request) {
        this(request, true);
    }

    public BaseErrorResponse(BaseRequest request, boolean retriable) {
        // Reads the string through the application singleton, so CustomApplication must already
        // exist when any error reply is built.
        this(request, retriable, CustomApplication.getInstance().getApplicationContext().getString(R.string.default_error_message));
    }

    public BaseErrorResponse(BaseRequest request, boolean retriable, String errorMessage) {
        super(request);
        this.retriable = retriable;
        this.errorMessage = errorMessage;
    }

    public boolean isRetriable() {
        return retriable;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public String toString() {
        // For a message m on a NetworkErrorResponse this gives "m @ NetworkErrorResponse".
        return String.format("%s @ %s", getErrorMessage(), this.getClass().getSimpleName());
    }
}
