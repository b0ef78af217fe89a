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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VaadinClipboardImplTest {

    private final VaadinClipboard clipboard = VaadinClipboardImpl.GetInstance();

    private final List<String> results = new ArrayList<>();

    private JavaScript js;

    @Before
    public void setUp() {
        UI.setCurrent(new UI() {
            @Override
            protected void init(VaadinRequest request) {
            }
        });
        js = JavaScript.getCurrent();
    }

    @After
    public void tearDown() {
        UI.setCurrent(null);
    }

    private String sentScript() {
        List<ClientMethodInvocation> calls = js.retrievePendingRpcCalls();
        return (String) calls.get(calls.size() - 1).getParameters()[0];
    }

    private void reply(String function, String jsonArguments) {
        ServerRpcManager.getRpcProxy(js, JavaScript.JavaScriptCallbackRpc.class)
                .call(function, Json.instance().parse(jsonArguments));
    }

    @Test
    public void copyWritesEscapedTextAndReportsSuccess() {
        clipboard.copyToClipboard("say \"hi\"\nbye", success -> results.add("copy " + success));
        String script = sentScript();
        assertTrue(script, script.startsWith("var text = \"say \\\"hi\\\"\\nbye\";\n"));
        assertTrue(script, script.contains("navigator.clipboard.writeText(text)"));
        reply("onCompleteWrite", "[\"success\"]");
        assertEquals("[copy true]", results.toString());
    }

    @Test
    public void readReportsClipboardText() {
        clipboard.getFromClipboard((success, text) -> results.add(success + " " + text));
        assertTrue(sentScript().startsWith("navigator.clipboard.readText()"));
        reply("onCompleteRead", "[\"pasted\", \"success\"]");
        assertEquals("[true pasted]", results.toString());
    }

    @Test
    public void cleanWritesEmptyText() {
        clipboard.cleanClipboard(success -> results.add("clean " + success));
        assertTrue(sentScript().startsWith("var text = \"\";\n"));
        reply("onCompleteWrite", "[\"success\"]");
        assertEquals("[clean true]", results.toString());
    }

    @Test
    public void copyReportsFalseOnFailOrUnreadableReply() {
        clipboard.copyToClipboard("x", success -> results.add("copy " + success));
        reply("onCompleteWrite", "[\"fail\"]");
        reply("onCompleteWrite", "[]");
        assertEquals("[copy false, copy false]", results.toString());
    }

    @Test
    public void failedReadReportsNullText() {
        clipboard.getFromClipboard((success, text) -> results.add(success + " " + text));
        reply("onCompleteRead", "[\"\", \"fail\"]");
        assertEquals("[false null]", results.toString());
    }

    @Test
    public void pendingCopyReportsToNewestListener() {
        clipboard.copyToClipboard("first", success -> results.add("first " + success));
        clipboard.copyToClipboard("second", success -> results.add("second " + success));
        reply("onCompleteWrite", "[\"success\"]");
        assertEquals("[second true]", results.toString());
    }
}
