/*
 * Tests the clipboard wrapper without a browser. Each test calls the clipboard and takes the
 * script it queued on the current UI's JavaScript extension. It then checks the script text and
 * plays the browser's answer by calling the script's onComplete callback through the callback RPC
 * proxy. Listener output is collected in call order. setUp must install a UI before any clipboard
 * call, since JavaScript.getCurrent depends on it.
 */
package com.vaadin.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.server.ClientMethodInvocation;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.UI;

import elemental.json.Json;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VaadinClipboardImplTest {

    private final VaadinClipboard clipboard = VaadinClipboardImpl.GetInstance();

    /**
     * Each listener adds one string, and the assertions compare the list's toString, so order
     * matters.
     */
    private final List<String> results = new ArrayList<>();

    private JavaScript js;

    @Before
    public void setUp() {
        // JavaScript.getCurrent reads the extension of UI.getCurrent, so a current UI with an
        // empty init is enough.
        UI.setCurrent(new UI() {
            @Override
            protected void init(VaadinRequest request) {
            }
        });
        js = JavaScript.getCurrent();
    }

    @After
    public void tearDown() {
        // Clears the thread-local current UI so it does not carry over into later tests.
        UI.setCurrent(null);
    }

    private String sentScript() {
        List<ClientMethodInvocation> calls = js.retrievePendingRpcCalls();
        // The first parameter of the newest pending call is the text of the most recently sent
        // script.
        return (String) calls.get(calls.size() - 1).getParameters()[0];
    }

    private void reply(String script, String jsonArguments) {
        // The first identifier in the script that starts with onComplete is taken as the callback
        // name. The JSON array is passed as its arguments, as the browser would.
        Matcher function = Pattern.compile("onComplete\\w+").matcher(script);
        assertTrue(script, function.find());
        ServerRpcManager.getRpcProxy(js, JavaScript.JavaScriptCallbackRpc.class)
                .call(function.group(), Json.instance().parse(jsonArguments));
    }

    @Test
    public void copyWritesEscapedTextAndReportsSuccess() {
        clipboard.copyToClipboard("say \"hi\"\nbye", success -> results.add("copy " + success));
        String script = sentScript();
        // The quotes and the newline are escaped inside a string literal, so say "hi" and a line
        // break become "say \"hi\"\nbye".
        assertTrue(script, script.startsWith("var text = \"say \\\"hi\\\"\\nbye\";\n"));
        assertTrue(script, script.contains("navigator.clipboard.writeText(text)"));
        reply(script, "[\"success\"]");
        assertEquals("[copy true]", results.toString());
    }

    @Test
    public void readReportsClipboardText() {
        clipboard.getFromClipboard((success, text) -> results.add(success + " " + text));
        String script = sentScript();
        assertTrue(script.startsWith("navigator.clipboard.readText()"));
        // A read reply carries the clipboard text first and the status second.
        reply(script, "[\"pasted\", \"success\"]");
        assertEquals("[true pasted]", results.toString());
    }

    @Test
    public void cleanWritesEmptyText() {
        clipboard.cleanClipboard(success -> results.add("clean " + success));
        String script = sentScript();
        assertTrue(script.startsWith("var text = \"\";\n"));
        reply(script, "[\"success\"]");
        assertEquals("[clean true]", results.toString());
    }

    @Test
    public void copyReportsFalseOnFailOrUnreadableReply() {
        clipboard.copyToClipboard("x", success -> results.add("copy " + success));
        reply(sentScript(), "[\"fail\"]");
        clipboard.copyToClipboard("x", success -> results.add("copy " + success));
        // Both a "fail" status and an empty argument array yield false.
        reply(sentScript(), "[]");
        assertEquals("[copy false, copy false]", results.toString());
    }

    @Test
    public void failedReadReportsNullText() {
        clipboard.getFromClipboard((success, text) -> results.add(success + " " + text));
        // On failure the text reaches the listener as null, even though an empty string was sent.
        reply(sentScript(), "[\"\", \"fail\"]");
        assertEquals("[false null]", results.toString());
    }

    @Test
    public void pendingCopyReportsToItsOwnListener() {
        clipboard.copyToClipboard("first", success -> results.add("first " + success));
        String firstCopy = sentScript();
        clipboard.copyToClipboard("second", success -> results.add("second " + success));
        reply(sentScript(), "[\"success\"]");
        // The first script is answered after the second, yet its answer still reaches the first
        // listener. This shows each call registers its own callback name.
        reply(firstCopy, "[\"fail\"]");
        assertEquals("[second true, first false]", results.toString());
    }
}
