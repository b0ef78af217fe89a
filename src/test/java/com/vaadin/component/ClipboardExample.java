/*
 * Serves one Vaadin UI from an embedded Jetty server, with three buttons wired to the clipboard's
 * copy, read and clean calls. Each call's callback writes its outcome into a single label.
 */
package com.vaadin.component;

import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example page for trying the library in a browser: copy, read and clean the clipboard, each
 * answer shown in the label below the buttons. Run it with the command in README.md.
 */
public class ClipboardExample extends UI {

    @Override
    protected void init(VaadinRequest request) {
        VaadinClipboard clipboard = VaadinClipboardImpl.GetInstance();
        TextField field = new TextField("Text");
        Label result = new Label();
        // A fixed id lets the label be found in the rendered page.
        result.setId("result");
        // The field's value is read when the button is clicked, not when the UI is built.
        Button copy = new Button("Copy", e -> clipboard.copyToClipboard(field.getValue(),
                success -> result.setValue("copy: " + success)));
        // On a failed read the text is null, so the label shows "paste: false null".
        Button paste = new Button("Paste", e -> clipboard.getFromClipboard(
                (success, text) -> result.setValue("paste: " + success + " " + text)));
        Button clean = new Button("Clean", e -> clipboard.cleanClipboard(
                success -> result.setValue("clean: " + success)));
        setContent(new VerticalLayout(field, copy, paste, clean, result));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(8080);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        // The UI init parameter tells the servlet, which is mapped to every path, which UI class
        // to create for each browser window.
        ServletHolder servlet = context.addServlet(VaadinServlet.class, "/*");
        servlet.setInitParameter("UI", ClipboardExample.class.getName());
        server.setHandler(context);
        server.start();
        // Blocks main until the server stops.
        server.join();
    }
}
