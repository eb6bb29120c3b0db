/*
 * A small note pad built on this application framework. Launching runs startup, which asks the
 * context for the action map and hangs its groups on a menu bar, a toolbar and a popup menu, so
 * the visible controls come from the annotated methods and the class's resources. Simple actions
 * edit the text area directly, while save hands its work to a background task. The lineWrap and
 * find actions are tied to bean properties that the actions read through isLineWrap and
 * getFindField. Status messages go through showStatus, which formats resource strings into the
 * bottom label.
 */
package org.jdesktop.application.example;

import java.awt.BorderLayout;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.application.Action;
import org.jdesktop.application.ActionGroup;
import org.jdesktop.application.ActionGroups;
import org.jdesktop.application.ActionMenuBar;
import org.jdesktop.application.ActionPopupMenu;
import org.jdesktop.application.ActionToolBar;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationAction;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.MessageIcon;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;

/**
 * A note pad whose menus, toolbar and popup menu are built from the action groups of its resources.
 */
@ActionGroups({"menuBar", "file", "edit", "insert", "help", "toolBar", "popup"})
public class ExampleApplication extends Application {
    // A preferred size of 15 rows by 50 columns, which frame.pack() in startup uses to size the
    // window.
    private final JTextArea textArea = new JTextArea(15, 50);
    private final JTextField findField = new JTextField(10);
    private final JLabel status = new JLabel();
    // Assigned only in startup; preferences and about use it as the parent of their dialogs.
    private JFrame frame;

    public static void main(String[] args) {
        Application.launch(ExampleApplication.class, args);
    }

    @Override
    protected void startup() {
        ApplicationActionMap actions = getContext().getActionMap();
        // Setting the action on a text field makes Enter in the field run find; the same action
        // also offers this field as its component through the findField property.
        findField.setAction(actions.get("find"));
        // These casts hold because popup, toolBar and menuBar are named in @ActionGroups, which
        // makes the action map store an ActionGroup under each of those names.
        textArea.setComponentPopupMenu(new ActionPopupMenu((ActionGroup) actions.get("popup")));
        ActionToolBar toolBar = new ActionToolBar((ActionGroup) actions.get("toolBar"));
        toolBar.setRetainTexts(ActionToolBar.RETAIN_TEXT);
        frame = new JFrame(getContext().getResourceMap().getString("title"));
        frame.setJMenuBar(new ActionMenuBar((ActionGroup) actions.get("menuBar")));
        frame.add(toolBar, BorderLayout.NORTH);
        frame.add(new JScrollPane(textArea), BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
        showStatus(MessageIcon.Type.INFORMATION, "status.ready");
    }

    // The resource string for aKey is used as a String.format pattern, so its placeholders must
    // match anArguments; status.notFound, for example, receives the find text as its single
    // argument.
    private void showStatus(MessageIcon.Type aType, String aKey, Object... anArguments) {
        status.setIcon(getApplicationPlatform().getMessageIcon(aType, true));
        status.setText(String.format(getContext().getResourceMap().getString(aKey), anArguments));
    }

    // The action map gives the file group this method, and with it the FILE kind; the help method
    // below does the same for the help group, and both bodies do nothing.
    @Action(kind = ApplicationAction.Kind.FILE)
    public void file() {
    }

    @Action(kind = ApplicationAction.Kind.HELP)
    public void help() {
    }

    /**
     * Saves the text to the application's local storage, with the window blocked meanwhile.
     */
    @Action(block = Task.BlockingScope.WINDOW)
    public Task<Void, Void> save() {
        // The text is copied here, before the task exists, so doInBackground writes a fixed string
        // and does not read the text area itself.
        final String text = textArea.getText();
        return new Task<Void, Void>() {
            protected Void doInBackground() throws Exception {
                // Each save replaces notes.txt in local storage, and try-with-resources closes the
                // stream even when the write throws.
                try (OutputStream out = getContext().getLocalStorage().openOutputStream("notes.txt")) {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                }
                return null;
            }

            protected void done() {
                try {
                    get();
                    showStatus(MessageIcon.Type.INFORMATION, "status.saved");
                } catch (Exception e) {
                    showStatus(MessageIcon.Type.ERROR, "status.failed", e.getCause());
                }
            }
        };
    }

    @Action(kind = ApplicationAction.Kind.PREFERENCES)
    public void preferences() {
        JOptionPane.showMessageDialog(frame, getContext().getResourceMap().getString("preferences.message"));
    }

    @Action(kind = ApplicationAction.Kind.QUIT)
    public void quit() {
        System.exit(0);
    }

    @Action
    public void insertDate() {
        // replaceSelection overwrites the selected text, or inserts at the caret when nothing is
        // selected; the format is the default locale's date style.
        textArea.replaceSelection(DateFormat.getDateInstance().format(new Date()));
    }

    @Action
    public void insertTime() {
        textArea.replaceSelection(DateFormat.getTimeInstance().format(new Date()));
    }

    // When a check box or toggle button changes this action's selected state, the action writes it
    // to setLineWrap through the selected property; the method body adds nothing.
    @Action(selectedProperty = "lineWrap")
    public void lineWrap() {
    }

    // Read method of the lineWrap bean property, which the action reads again after each property
    // change.
    public boolean isLineWrap() {
        return textArea.getLineWrap();
    }

    public void setLineWrap(boolean aLineWrap) {
        textArea.setLineWrap(aLineWrap);
        // The old value is passed as the opposite of the new one, so the event always fires; the
        // action then reads isLineWrap, finds the value it already holds, and writes nothing back.
        firePropertyChange("lineWrap", !aLineWrap, aLineWrap);
    }

    /**
     * Selects the next place of the find field's text.
     */
    @Action(actionComponentProperty = "findField")
    public void find() {
        // Searching starts at the selection end, so repeated finds move forward: in "abcabc" with
        // "bc" they select 1..3, then 4..6, and then report not found, because the search never
        // wraps around.
        int start = textArea.getText().indexOf(findField.getText(), textArea.getSelectionEnd());
        if (start >= 0) {
            textArea.select(start, start + findField.getText().length());
        } else {
            showStatus(MessageIcon.Type.WARNING, "status.notFound", findField.getText());
        }
    }

    // This getter makes findField a bean property; without it the find action's lookup of that
    // property throws IllegalArgumentException when the action map is built.
    public JTextField getFindField() {
        return findField;
    }

    @Action(kind = ApplicationAction.Kind.ABOUT)
    public void about() {
        ResourceMap resources = getContext().getResourceMap();
        // The about action's own text resource doubles as the dialog title.
        JOptionPane.showMessageDialog(frame, resources.getString("about.message"), resources.getString("about.Action.text"),
            JOptionPane.INFORMATION_MESSAGE, getApplicationPlatform().getMessageIcon(MessageIcon.Type.INFORMATION, false));
    }
}
