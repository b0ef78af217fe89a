/*
 * Bridges server code to the browser's async Clipboard API. Each request registers a uniquely
 * named server callback and sends a script that calls navigator.clipboard. The script answers
 * through that callback with a success or fail token, which is turned into a call on the caller's
 * listener. All work goes through JavaScript.getCurrent(), so calls must run where a current page
 * exists.
 */
package com.vaadin.component;

import com.vaadin.ui.JavaScript;
import com.vaadin.ui.Notification;

import elemental.json.Json;

import java.util.concurrent.atomic.AtomicLong;

public class VaadinClipboardImpl implements VaadinClipboard {

    static final String WRITE_LISTENER_FUNCTION_NAME = "onCompleteWrite";

    static final String READ_LISTENER_FUNCTION_NAME = "onCompleteRead";

    static final String SUCCESS_TOKEN = "success";

    static final String FAIL_TOKEN = "fail";

    private static VaadinClipboardImpl vaadinClipboard;

    /**
     * Shared by reads and writes, so callback names never repeat, e.g. onCompleteWrite1 then
     * onCompleteRead2.
     */
    private static final AtomicLong callCount = new AtomicLong();

    private VaadinClipboardImpl() {

    }

    /**
     * Creates the single instance on first call and returns that same instance afterwards.
     */
    public static VaadinClipboardImpl GetInstance() {
        if (vaadinClipboard == null) {
            vaadinClipboard = new VaadinClipboardImpl();
        }
        return vaadinClipboard;
    }

    @Override
    public void copyToClipboard(String word, CopyCompleteListener listener) {

        // Each call gets its own callback, removed on its reply, so a copy still pending from an
        // earlier call reports to its own listener.
        String functionName = WRITE_LISTENER_FUNCTION_NAME + callCount.incrementAndGet();
        JavaScript.getCurrent().addFunction(functionName,
                arguments -> {
                    // Each callback is used once and unregistered before the listener runs, so a
                    // finished request leaves no stale function on the page.
                    JavaScript.getCurrent().removeFunction(functionName);
                    String message;
                    try {
                        message = arguments.getString(0);
                        if (message.equals(SUCCESS_TOKEN)) {
                            listener.onComplete(true);
                        } else {
                            listener.onComplete(false);
                        }
                    } catch (Exception e) {
                        Notification.show("Error: " + e.getMessage());
                        listener.onComplete(false);
                    }
                });

        // the text is embedded as an escaped JSON string literal
        String jsBuilder = "var text = "
                + Json.create(String.valueOf(word)).toJson() + ";\n"
                + "navigator.clipboard.writeText(text).then(function() {\n"
                + "  console.log('Async: Copying to clipboard was successful!');\n"
                + functionName + "('" + SUCCESS_TOKEN + "');\n"
                + "}, function(err) {\n"
                + "  console.error('Async: Could not copy text: ', err);\n"
                + functionName + "('" + FAIL_TOKEN + "');\n"
                + "});";
        // Returns at once; the listener runs later, when the browser's promise settles and calls
        // back.
        JavaScript.getCurrent().execute(jsBuilder);
    }

    @Override
    public void getFromClipboard(ReadCompleteListener listener) {

        String functionName = READ_LISTENER_FUNCTION_NAME + callCount.incrementAndGet();
        JavaScript.getCurrent().addFunction(functionName,
                arguments -> {
                    JavaScript.getCurrent().removeFunction(functionName);
                    // The script always sends two arguments: the text, or '' on failure, then the
                    // token.
                    String readText = arguments.getString(0);
                    String result = arguments.getString(1);
                    if (result.equals(SUCCESS_TOKEN)) {
                        listener.onComplete(true, readText);
                    } else {
                        // The empty text from a failed read is not passed on; the listener gets
                        // null.
                        listener.onComplete(false, null);
                    }
                });
        String jsBuilder = "navigator.clipboard.readText().then(text => {\n"
                + " console.log('Async: Copying to clipboard was successful!');\n"
                + functionName
                + "(text, '" + SUCCESS_TOKEN + "');\n}).catch(err => {\n"
                + "  console.error('Async: Could not copy text: ', err);\n"
                + functionName + "('', '" + FAIL_TOKEN + "');\n"
                + "});";
        JavaScript.getCurrent().execute(jsBuilder);
    }

    @Override
    public void cleanClipboard(CopyCompleteListener listener) {
        // Produces the script literal "", so the clipboard ends up holding an empty string.
        copyToClipboard("", listener);
    }

}
